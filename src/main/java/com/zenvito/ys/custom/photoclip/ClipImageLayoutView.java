/*
 * Stacks a zoomable image view and a border overlay, both filling this layout. Both get the same
 * horizontal padding, converted from 20dp to pixels, so the two can share the same margins.
 * Setting the bitmap and clipping are both passed straight to the zoom view.
 */
package com.zenvito.ys.custom.photoclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 图片编辑主界面
 */
public class ClipImageLayoutView extends RelativeLayout {

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mImageBorderView;

    /**
     * 这里直接写死了边距，真正使用过程中，可以提取为自定义属性
     */
    private int mHorizontalPadding = 20;

    public ClipImageLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mZoomImageView = new ClipZoomImageView(context);
        mImageBorderView = new ClipImageBorderView(context);

        // The same match-parent params serve both children, so they overlap exactly.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(mZoomImageView, lp);
        // The border view is added second, so it draws above the image.
        this.addView(mImageBorderView, lp);

        // 计算padding的px
        mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
                        .getDisplayMetrics());
        // Both children must receive the same pixel value.
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mImageBorderView.setHorizontalPadding(mHorizontalPadding);

    }

    /**
     * 裁切图片
     * 
     * @return 裁切后的图片
     */
    public Bitmap clip() {
        // The clipped result comes entirely from the zoom view.
        return mZoomImageView.clip();
    }

    /**
     * 设置ZoomImageView的源图片（未实现）
     * 
     * @param path 图片地址
     */
    public void setZoomImage(String path) {
    }

    /**
     * The bitmap goes straight to the zoom view. The border is not affected.
     */
    public void setZoomImageBm(Bitmap bm) {
        mZoomImageView.setImageBitmap(bm);
    }
}
