/*
 * ListView with a pull-down refresh header and a footer that loads more on a pull up or a tap,
 * both added once in initWithContext. onTouchEvent tracks vertical movement. While the top is
 * visible it grows the header container's height; while the bottom is visible it grows the
 * footer's bottom margin, each by the finger distance divided by 1.8. On release it decides
 * whether to start a refresh or a load and calls IXListViewListener. mPullRefreshing and
 * mPullLoading stay true until stopRefresh or stopLoadMore, which blocks repeated triggers, and
 * every event still reaches ListView.
 */
package com.zenvito.ys.custom.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvito.zhiyeyaoshi.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部是第0行，数据项从第1行开始。
 */
public class XListView extends ListView {

	/** 拉动距离与手指移动距离之比的倒数 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离（dp）松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListener;
	/**
	 * -1 means there is no previous point; it is set on down and cleared on any action other than
	 * down or move.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderContainer;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The fixed height of the header content, taken from its layout params; pulling past it arms a
	 * refresh. It must be a fixed pixel height in the layout.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this list as parent so the root gets list layout params without being
		// attached; addHeaderView makes it row 0.
		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = headerView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = headerView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = headerView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// 头部内容固定高度，容器的高度就是拉出来的距离，开始时为0
		// （ListView把高度为0的行按内容的高度排版，所以不能设在头部这一行上）
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(headerView);

		View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		addFooterView(footerView);
		mFooterContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load more starts off: the footer row exists, but its content stays hidden until
		// setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden; the header row remains, and the flag is what stops the
		// pulling.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling or disabling also clears any running load and resets the footer text.
		mPullLoading = false;
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// Ignored when no refresh is running; otherwise the header collapses to 0 at once.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 设置头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped at 0, so pushing up past the top cannot give a negative height.
		mHeaderContainer.getLayoutParams().height = Math.max(0, height);
		mHeaderContainer.requestLayout();
	}

	private int getFooterBottomMargin() {
		// The footer content must sit in a LinearLayout, or this cast throws ClassCastException.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(0, margin);
		mFooterContent.requestLayout();
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// READY turns the arrow 180 degrees; NORMAL and LOADING reset it.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_NORMAL) {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// LOADING gets the normal text, but the hint is hidden in that state.
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// A load starts only when loading is enabled and none is running, so taps and pulls during
		// a load are ignored.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 50 dp in pixels: a density of 3 gives 150 px.
		int loadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Screen coordinates are used, so the deltas do not depend on the list's own position.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move seen without a prior down starts tracking here with zero delta.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is partly shown it also follows upward moves, so the user can push
			// it back.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一行可见时下拉：拉出头部
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// The list stays on its first row while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 最后一行可见时上拉：拉高底部
				setFooterBottomMargin(getFooterBottomMargin() - (int) (deltaY / OFFSET_RADIO));
				// Subtracting deltaY makes an upward move raise the margin; past 50 dp, for
				// example 100 px at density 2, the footer shows READY.
				setFooterState(getFooterBottomMargin() > loadMoreDelta ? STATE_READY : STATE_NORMAL);
			}
			break;
		// Any action other than down or move, including up, cancel and pointer events, ends the
		// pull.
		default:
			mLastY = -1;
			// While a refresh is running the header is left as it is; only an idle pulled header
			// is settled.
			if (getHeaderVisibleHeight() > 0 && !mPullRefreshing) {
				if (getHeaderVisibleHeight() > mHeaderHeight) {
					// 松开时超过头部高度：刷新，头部停在完整高度
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					// The header snaps to the full content height and stays there until
					// stopRefresh.
					setHeaderVisibleHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (getFooterBottomMargin() > 0) {
				// The decision is read before the margin is reset to 0.
				boolean load = getFooterBottomMargin() > loadMoreDelta;
				setFooterBottomMargin(0);
				if (load) {
					startLoadMore();
				} else {
					setFooterState(STATE_NORMAL);
				}
			}
			break;
		}
		// The event always goes on to ListView, so scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once when a release arms a refresh; the listener must call stopRefresh when done.
		 */
		public void onRefresh();

		/**
		 * Called on a release past 50 dp or on a tap of the footer, once per load; the listener
		 * must call stopLoadMore when done.
		 */
		public void onLoadMore();
	}
}
