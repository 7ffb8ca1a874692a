/*
 * Overlay drawn over the clip image that dims everything outside a vertically centered square and
 * outlines the square in white. The square's side is the view width minus twice the horizontal
 * padding. The padding must match the one given to ClipZoomImageView, so both views agree on where
 * the frame is.
 */
package com.zenvito.ys.custom.photoclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁切框：正方形边框，框外变暗。
 * 框宽为视图宽度减去两边的水平边距，竖直居中。
 */
public class ClipImageBorderView extends View {

	private int mHorizontalPadding;
	private Paint mPaint = new Paint();

	public ClipImageBorderView(Context context) {
		super(context);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.mHorizontalPadding = horizontalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Example: width 720 and padding 40 give a 640 px frame; with height 1000, top is 180, so
		// the square spans x 40 to 680 and y 180 to 820.
		int frame = width - 2 * mHorizontalPadding;
		int top = (height - frame) / 2;
		// 框外半透明黑色
		mPaint.setColor(0xAA000000);
		mPaint.setStyle(Paint.Style.FILL);
		// Four rectangles cover the areas above, below, left and right of the square, so the
		// dimming never covers the frame's inside.
		canvas.drawRect(0, 0, width, top, mPaint);
		canvas.drawRect(0, top + frame, width, height, mPaint);
		canvas.drawRect(0, top, mHorizontalPadding, top + frame, mPaint);
		canvas.drawRect(width - mHorizontalPadding, top, width, top + frame, mPaint);
		// 白色边框
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		canvas.drawRect(mHorizontalPadding, top, width - mHorizontalPadding, top + frame, mPaint);
	}
}
