/*
 * Crop view that scales the picture so its shorter side fills the square frame, then lets the user
 * drag and pinch it. mMatrix holds the whole transform. fitImage sets the starting transform, and
 * the touch and scale handlers post changes to it. checkBorder pushes the image back so it always
 * covers the frame, and setImageMatrix applies the result. clip draws the view and cuts out the
 * frame square, using the same frame formula as ClipImageBorderView.
 */
package com.zenvito.ys.custom.photoclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、可两指缩放的图片，始终盖满裁切框；clip()返回框内的部分
 */
public class ClipZoomImageView extends ImageView {

	/** 最大放大倍数（相对于初始缩放） */
	private static final float MAX_SCALE = 4.0f;

	private int mHorizontalPadding;
	private Matrix mMatrix = new Matrix();
	private float[] mValues = new float[9];
	/** 图片刚好盖满裁切框时的缩放 */
	private float mInitScale = 1.0f;
	/**
	 * Set once fitImage has run for the current bitmap and size; a new bitmap or a changed layout
	 * clears it, so the next fit recomputes.
	 */
	private boolean mFitted = false;

	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getDrawable() == null) {
					return true;
				}
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// 缩放限制在初始缩放和最大倍数之间
				if (scale * factor < mInitScale) {
					// Example: at scale 1.5 with an initial scale of 1.0, a factor of 0.5 would
					// reach 0.75, so the factor becomes 1.0/1.5 ≈ 0.667 and the scale ends exactly
					// at 1.0.
					factor = mInitScale / scale;
				} else if (scale * factor > mInitScale * MAX_SCALE) {
					factor = mInitScale * MAX_SCALE / scale;
				}
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Scaling about the fingers' focus point can uncover an edge of the frame, so the
				// border check runs before the matrix is applied.
				checkBorder();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.mHorizontalPadding = horizontalPadding;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The flag is cleared so the new bitmap gets its own fit; if the view has no width yet,
		// fitImage returns and onLayout fits the image later.
		mFitted = false;
		fitImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a changed size forces a refit; unchanged layouts keep the user's zoom and pan.
		if (changed) {
			mFitted = false;
		}
		fitImage();
	}

	/**
	 * 图片的短边缩放到裁切框宽度，居中显示
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		// The method returns without fitting when there is nothing to measure, so a drawable with
		// no intrinsic size is never fitted.
		if (mFitted || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int frame = getWidth() - 2 * mHorizontalPadding;
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Taking the larger ratio makes the shorter side equal the frame: a 640 px frame and a
		// 1280x960 image give max(0.5, 0.667), so the height becomes 640 and the width about 853.
		mInitScale = Math.max(frame * 1.0f / dw, frame * 1.0f / dh);
		mMatrix.reset();
		// The image is first centered at its own size and then scaled about the view's center, so
		// it stays centered.
		mMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		mMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(mMatrix);
		mFitted = true;
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// Only the x scale is read; every scale posted here is uniform and nothing rotates, so
		// this one value is the whole zoom.
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * 移动后图片不能离开裁切框
	 */
	private void checkBorder() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		int frame = getWidth() - 2 * mHorizontalPadding;
		float left = mHorizontalPadding;
		float right = getWidth() - mHorizontalPadding;
		float top = (getHeight() - frame) / 2f;
		float bottom = top + frame;
		float dx = 0;
		float dy = 0;
		// Each axis moves at most one side: a left edge inside the frame is pulled back to the
		// frame's left, and otherwise a gap on the right is closed. The image is never smaller
		// than the frame, so fixing one side cannot open the other.
		if (rect.left > left) {
			dx = left - rect.left;
		} else if (rect.right < right) {
			dx = right - rect.right;
		}
		if (rect.top > top) {
			dy = top - rect.top;
		} else if (rect.bottom < bottom) {
			dy = bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// 多个手指时取中心点
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// Adding or lifting a finger makes the center point jump, so the last point is reset here
		// to keep that jump from being applied as a drag.
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = pointerCount;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (getDrawable() != null) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				checkBorder();
				setImageMatrix(mMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A zero count makes the first event of the next gesture reset the last point.
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 裁切：返回裁切框内的图片
	 */
	public Bitmap clip() {
		// The whole view is drawn into a bitmap of its own size, then the frame square is cut out,
		// so the result is frame by frame view pixels whatever the source resolution. The view
		// must be laid out and taller than the frame.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		int frame = getWidth() - 2 * mHorizontalPadding;
		return Bitmap.createBitmap(bitmap, mHorizontalPadding, (getHeight() - frame) / 2, frame, frame);
	}
}
