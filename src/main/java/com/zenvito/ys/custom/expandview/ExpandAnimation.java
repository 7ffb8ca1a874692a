/*
 * Animates a view's layout height from a start value to an end value by writing the interpolated
 * height into the view's LayoutParams on every frame and requesting a new layout. The listener is
 * kept in this class rather than handed to the superclass. Start and end callbacks fire at most
 * once each, when interpolatedTime reaches 0 and 1.
 */
package com.zenvito.ys.custom.expandview;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandAnimation extends Animation {
	private View view;
	private int start = 0;
	private int end;
	private ViewGroup.LayoutParams lp;
	
	private Animation.AnimationListener listener;
	private boolean animationStart = false;
	private boolean animationEnd = false;
	
	public ExpandAnimation(View view, int duration, int start, int end) {

		setDuration(duration);
		this.view = view;
		this.start = start;
		this.end = end;
		this.lp = view.getLayoutParams();
		// The view takes the start height as soon as the animation is built, before it runs.
		this.lp.height = start;
	}

	@Override
	public void setAnimationListener(Animation.AnimationListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		if (interpolatedTime == 0.0d && !animationStart) {
			animationStart = true;
			if (this.listener != null)
				this.listener.onAnimationStart(this);
		}
		// Heights are written only after a frame at time 0 has been seen, and stop once the end
		// frame is handled.
		if (animationStart && !animationEnd) {
			// Example: start 0, end 200, time 0.5 gives a height of 100.
			this.lp.height = (int) (start + (end - start) * interpolatedTime);
			this.view.requestLayout();
		}

		if (interpolatedTime == 1.0d && !animationEnd) {
			this.animationEnd = true;
			if (this.listener != null)
				this.listener.onAnimationEnd(this);
		}
	}
}
