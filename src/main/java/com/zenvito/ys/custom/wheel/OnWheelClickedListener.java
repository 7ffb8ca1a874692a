package com.zenvito.ys.custom.wheel;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called when an item is clicked during the wheel scrolling. Therefore, wheel must be in fixed (non scrolling mode) to register the click event
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
