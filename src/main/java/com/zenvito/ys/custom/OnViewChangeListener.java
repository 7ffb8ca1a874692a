package com.zenvito.ys.custom;

/**
 * 滑动监听器接口
 */
public interface OnViewChangeListener {

    /**
     * 滑动时会回调
     *
     * @param position 当前页
     */
    public void OnViewChange(int position);
}
