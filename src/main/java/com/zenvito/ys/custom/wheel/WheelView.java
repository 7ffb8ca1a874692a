/*
 * Vertical picker that draws an adapter's item views around currentItem, shifted by
 * scrollingOffset. A drag calls doScroll, which turns pixels into whole steps through
 * setCurrentItem and keeps the rest as the offset. On release, a Scroller fling or justify's snap
 * is played by the animation Runnable, which posts itself every 16 ms on the Handler and also
 * feeds doScroll. justify ends in finishScrolling, which reports the scroll's end, while each step
 * is reported to the changed listeners. Item views are cached per index and dropped whenever the
 * adapter reports a change.
 */
package com.zenvito.ys.custom.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zenvito.ys.custom.wheel.adapters.WheelViewAdapter;

/**
 * 竖直滚轮：以当前项为中心画出适配器的项视图，拖动和快速滑动改变当前项
 */
public class WheelView extends View {

	/** 未设置可见项数目时的默认值 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 每帧间隔（毫秒） */
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached measured item height; 0 means not measured yet, and a new adapter resets it to 0.
	 */
	private int itemHeight = 0;
	/** 项视图相对于当前位置的偏移，正数表示向下 */
	private int scrollingOffset = 0;
	/**
	 * True from the first movement of a drag until finishScrolling; it gates the fling and makes
	 * each scroll report its start and its end exactly once.
	 */
	private boolean isScrollingPerformed = false;

	/** 项视图缓存，按索引存放 */
	private SparseArray<View> itemViews = new SparseArray<View>();
	/** 项视图的父布局，只用于生成布局参数 */
	private LinearLayout itemsLayout;
	private Paint linePaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private float lastTouchY;
	/**
	 * The Scroller position at the previous frame; flings and snaps start at 0, so the difference
	 * gives the pixels to move.
	 */
	private int lastScrollY;
	private Handler animationHandler = new Handler();

	/**
	 * A change and an invalidation are handled the same way: the cached views are discarded and
	 * the wheel redraws.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		linePaint.setColor(0xFFB0B0B0);
		linePaint.setStrokeWidth(2);
	}

	public void setVisibleItems(int count) {
		// A count of zero or less falls back to 5; layout is requested because the measured height
		// is the item height times this count.
		visibleItems = count > 0 ? count : DEF_VISIBLE_ITEMS;
		requestLayout();
	}

	/**
	 * 设置适配器，当前项回到第一项
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Unregistering from the old adapter stops its changes from clearing this wheel's cache.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The offset and cached height are reset along with the index, so the next measure reads
		// the new adapter's item height.
		currentItem = 0;
		scrollingOffset = 0;
		itemHeight = 0;
		invalidateWheel();
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，改变时通知每个OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		// With no adapter or no items the call is ignored entirely and currentItem keeps its
		// value.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes are clamped: -3 becomes 0, and 12 becomes 9 when there are 10
		// items.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		// The offset is cleared even when the index does not change; doScroll depends on this and
		// sets its own offset afterwards.
		scrollingOffset = 0;
		// Listeners are called only on a real change, once per call, with the old and the new
		// index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * 数据改变时丢掉缓存的项视图并重画
	 */
	private void invalidateWheel() {
		itemViews.clear();
		invalidate();
	}

	/**
	 * Views are cached by index, including out-of-range indexes, which get the adapter's empty
	 * item. A null view is not cached, so it is asked for again on every draw. A non-null adapter
	 * is required.
	 */
	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			if (index >= 0 && index < viewAdapter.getItemsCount()) {
				view = viewAdapter.getItem(index, null, itemsLayout);
			} else {
				view = viewAdapter.getEmptyItem(null, itemsLayout);
			}
			if (view != null) {
				itemViews.put(index, view);
			}
		}
		return view;
	}

	/**
	 * 项高度取当前项视图的自然高度
	 */
	private int getItemHeight() {
		// The current item is measured unconstrained, so this is its natural height; every other
		// item is drawn at this same height.
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View view = getItemView(currentItem);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight();
		}
		if (itemHeight == 0) {
			// 没有项或项没有高度时按40dp计
			return (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 48 px items with 5 visible and 10 px padding at top and bottom give 260 px;
		// resolveSize still lets the parent constrain it.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The current item's slot is centered vertically; the lines drawn at top and at top + h
		// mark it.
		int top = (getHeight() - h) / 2;
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0 && width > 0) {
			// 当前项上下各画到边缘外一项
			int count = getHeight() / h / 2 + 1;
			for (int i = currentItem - count; i <= currentItem + count; i++) {
				View view = getItemView(i);
				if (view == null) {
					continue;
				}
				// Each view is measured and laid out at the slot size on every draw, because a
				// cached view can be drawn at any row.
				view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				view.layout(0, 0, width, h);
				canvas.save();
				// A row's y is its distance from the current item times h, plus scrollingOffset,
				// so a positive offset moves every item down.
				canvas.translate(getPaddingLeft(), top + (i - currentItem) * h + scrollingOffset);
				view.draw(canvas);
				canvas.restore();
			}
		}
		// 当前项的上下边线
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or empty leaves the event to other views.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// This stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops a running fling or snap by ending the Scroller and removing the
			// pending frame.
			scroller.forceFinished(true);
			animationHandler.removeCallbacks(animation);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only whole pixels are used; lastTouchY advances by that amount, so fractions carry
			// over to the next move.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The velocity is in pixels per second; the tracker is recycled here and a new one is
			// obtained on the next touch.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A fling needs an actual drag; a release without movement, or a slow one, goes to
			// justify.
			if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// The fling starts at 0 with an unbounded y range; the edge check in the animation
				// is what stops it.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				animationHandler.postDelayed(animation, FRAME_DELAY);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * 移动delta像素，每移过一项高度改变一次当前项
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int offset = scrollingOffset + delta;
		// Example: h 50, currentItem 4, offset 0 and delta 120 give pos 2 and a remaining offset
		// of 120-2*50 = 20. Division truncates toward zero, so a delta of -120 gives pos 6 and an
		// offset of -20.
		int pos = currentItem - offset / h;
		int last = viewAdapter.getItemsCount() - 1;
		pos = Math.max(0, Math.min(pos, last));
		offset -= (currentItem - pos) * h;
		// 第一项之上和最后一项之下不能再拉
		if (pos == 0 && offset > 0 || pos == last && offset < 0) {
			offset = 0;
		}
		// setCurrentItem zeros the offset, so the remainder is stored after the call.
		setCurrentItem(pos);
		scrollingOffset = offset;
		invalidate();
	}

	/**
	 * 滚到最近的一项上停住，停住后通知滚动结束
	 */
	private void justify() {
		int h = getItemHeight();
		int distance = -scrollingOffset;
		// An offset of more than half an item snaps to the neighbor: with h 50, an offset of 30
		// gives distance 20, which doScroll turns into one step toward the first item with offset
		// 0. An offset of 20 gives -20 and returns to the current item.
		if (scrollingOffset > h / 2) {
			distance = h - scrollingOffset;
		} else if (scrollingOffset < -h / 2) {
			distance = -h - scrollingOffset;
		}
		if (distance != 0) {
			lastScrollY = 0;
			// The snap is a 200 ms Scroller run from 0 to distance, played by the same frame
			// Runnable as a fling.
			scroller.startScroll(0, 0, 0, distance, 200);
			animationHandler.postDelayed(animation, FRAME_DELAY);
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		// Listeners hear that scrolling finished only if they were told it started.
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * 快速滑动和归位的动画，每帧按Scroller的位置移动
	 */
	private Runnable animation = new Runnable() {

		@Override
		public void run() {
			// computeScrollOffset moves the Scroller to the current time and reports whether it is
			// still running.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// 到了边缘就不再滑动
			boolean atEdge = scrollingOffset == 0
					&& (currentItem == 0 && delta > 0 || currentItem == viewAdapter.getItemsCount() - 1 && delta < 0);
			// When the wheel is held at an edge and still pushing outward, the fling ends early;
			// justify then settles the remaining offset and ends the scroll.
			if (more && !atEdge) {
				animationHandler.postDelayed(this, FRAME_DELAY);
			} else {
				scroller.forceFinished(true);
				justify();
			}
		}
	};
}
