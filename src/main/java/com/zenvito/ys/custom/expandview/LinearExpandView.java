/*
 * A LinearLayout that expands and collapses one child, named by the expandContent attribute,
 * between minHeight and either its natural height or a fixed height from setHeight.
 * onFinishInflate finds that child, and onMeasure stores the measure specs that the expand and
 * shrink animations later use to measure it. So startExpand only works once a measure pass has
 * run. isRunning blocks new toggles until the listener clears it at the animation's end, and
 * isExpanding records which way the next toggle goes.
 */
package com.zenvito.ys.custom.expandview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.zenvito.zhiyeyaoshi.R;

public class LinearExpandView extends LinearLayout {

	/**
	 * Collapsed height of the content child. A value of 0 also adds a fade-in when expanding.
	 */
	private int minHeight = 0;
	private int expandWidth ;
	private int expandHeight;
	private int content_ID;
	private int animationDuration = 200;
	private boolean isExpanding = false;
	private boolean isRunning = false;
	private View content;
	private AnimationSet expandAnimationSet = null;
	private AnimationSet shrinkAnimationSet = null;
	
	/**
	 * When nonzero, this is the expanded height in place of the content's measured height.
	 */
	private int setHeight = 0;
	
	public LinearExpandView(Context context, AttributeSet attrs) {

		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandView);
		// The expandContent attribute must name the content child. A value of 0 means it is
		// absent, and construction fails.
		int contentID = typedArray.getResourceId(R.styleable.ExpandView_expandContent, 0);
		if (contentID == 0)
			throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
		int duration = typedArray.getInt(R.styleable.ExpandView_animationDuration, 200);
		this.content_ID = contentID;
		this.animationDuration = duration;
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// This relies on onFinishInflate having already set content.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.content.getLayoutParams();
		// Example: width 400, padding 10 and 10, margins 5 and 5 leave 370 for the content.
		int localWidth = MeasureSpec.getSize(widthMeasureSpec) - (getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin);
		this.expandWidth = MeasureSpec.makeMeasureSpec(localWidth, MeasureSpec.getMode(widthMeasureSpec));
		// Content measured with an UNSPECIFIED spec reports its natural height.
		this.expandHeight = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
		// While the content's last measured height is at or below minHeight, the layout measures
		// itself with the unspecified height spec. Otherwise it uses the parent's spec.
		if (this.content.getMeasuredHeight() <= this.minHeight) {
			super.onMeasure(widthMeasureSpec, this.expandHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * This sets this layout's own height, not the content's, and only while collapsed.
	 */
	public void setMinHeight(int minHeight) {

		this.minHeight = minHeight;
		if (!this.isExpanding) {
			getLayoutParams().height = minHeight;
			requestLayout();
		}
	}
	
	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
		this.content = findViewById(this.content_ID);
		if (content == null)
			throw new IllegalArgumentException("The content attribute must refer to an existing child.");
		// The content starts collapsed at minHeight.
		this.content.getLayoutParams().height = this.minHeight;
	}

	/**
	 * Only the end event matters. Clearing isRunning lets startExpand accept the next toggle.
	 */
	private class ExpandAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

			LinearExpandView.this.isRunning = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	private final void expandAnimation() {

		this.isExpanding = true;
		isRunning = true;
		// Measuring with the stored specs makes getMeasuredHeight return the content's natural
		// height, which is the expand target when setHeight is 0.
		content.measure(expandWidth, expandHeight);
		expandAnimationSet = new AnimationSet(false);
		ExpandAnimation animation;
		if (setHeight != 0) {
			animation = new ExpandAnimation(content, animationDuration, minHeight, setHeight);
		} else {
			animation = new ExpandAnimation(content, animationDuration, minHeight, content.getMeasuredHeight());
		}
		if (minHeight == 0) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
			alphaAnimation.setDuration(animationDuration);
			alphaAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
			expandAnimationSet.addAnimation(alphaAnimation);
		}
		expandAnimationSet.addAnimation(animation);
		expandAnimationSet.setAnimationListener(new ExpandAnimationListener());
		content.startAnimation(expandAnimationSet);
	}

	private void shrinkAnimation() {

		this.isExpanding = false;
		this.isRunning = true;
		// The content is measured again so the shrink starts from its current natural height when
		// no fixed height is set.
		this.content.measure(this.expandWidth, this.expandHeight);
		this.shrinkAnimationSet = new AnimationSet(false);
		ExpandAnimation animation;
		if (this.setHeight == 0)
			animation = new ExpandAnimation(this.content, this.animationDuration, this.content.getMeasuredHeight(), this.minHeight);
		else
			animation = new ExpandAnimation(this.content, this.animationDuration, this.setHeight, this.minHeight);
		
		this.shrinkAnimationSet.addAnimation(animation);
		this.shrinkAnimationSet.setAnimationListener(new ExpandAnimationListener());
		this.content.startAnimation(this.shrinkAnimationSet);
	}

	/**
	 * Each call toggles between expand and shrink. Calls made while an animation runs are ignored.
	 */
	public final void startExpand() {

		if (!this.isRunning) {
			if (this.isExpanding) {
				shrinkAnimation();
			} else {
				expandAnimation();
				invalidate();
			}
		}
	}

	/**
	 * Passing 0 goes back to using the content's measured height.
	 */
	public void setHeight(int height) {

		this.setHeight = height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed while animating or expanded, and passed on only when collapsed and
		// idle.
		return isRunning || isExpanding;
	}

}
