/*
 * Drives a pull by shifting every child vertically by mPullOffset in onLayout, so the header
 * slides in from above or the footer from below. onInterceptTouchEvent takes the gesture only once
 * startPullIfAllowed picks a direction; onTouchEvent then turns finger movement into offset
 * changes and, on release, either snaps back to zero or pins the offset at the indicator's height
 * and calls the listener. mRefreshing stays true from that release until a complete method runs,
 * and no new pull starts meanwhile.
 */
package com.garrenia.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：包住一个列表、网格或ScrollView。内容在顶部时下拉，
 * 拉过头部高度后松开即进入刷新并回调OnHeaderRefreshListener；内容在底部时上拉，
 * 拉过尾部高度后松开即进入加载并回调OnFooterRefreshListener。调用者处理完后调用
 * onHeaderRefreshComplete或onFooterRefreshComplete收回头部或尾部。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Pull direction for the current gesture: it leaves PULL_NONE once startPullIfAllowed picks a
	 * direction, and ACTION_DOWN in onInterceptTouchEvent resets it.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/**
	 * Header and footer are each a horizontal row built by buildIndicator, with the spinner at
	 * child index 0 and the label at index 1.
	 */
	private final LinearLayout mHeaderView;
	private final TextView mHeaderText;
	private final ProgressBar mHeaderProgress;
	private final LinearLayout mFooterView;
	private final TextView mFooterText;
	private final ProgressBar mFooterProgress;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	/**
	 * Gates only the footer pull; the header pull is gated just by a listener being set.
	 */
	private boolean mScrollUpEnabled = true;
	/**
	 * Set on a release past the threshold and cleared by finishRefresh; while set,
	 * startPullIfAllowed refuses to begin another pull.
	 */
	private boolean mRefreshing;

	/** 拉动方向 */
	private int mPullState = PULL_NONE;
	/** 内容下移的距离：下拉为正，上拉为负 */
	private int mPullOffset;
	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// onMeasure and onLayout find the header and footer by identity, not by index, so other
		// children may sit before or after them.
		mHeaderView = buildIndicator(context);
		mHeaderProgress = (ProgressBar) mHeaderView.getChildAt(0);
		mHeaderText = (TextView) mHeaderView.getChildAt(1);
		mHeaderText.setText("下拉刷新");
		addView(mHeaderView, 0);

		mFooterView = buildIndicator(context);
		mFooterProgress = (ProgressBar) mFooterView.getChildAt(0);
		mFooterText = (TextView) mFooterView.getChildAt(1);
		mFooterText.setText("上拉加载更多");
		addView(mFooterView);
	}

	private LinearLayout buildIndicator(Context context) {
		// 12dp in pixels, used for the indicator's top and bottom padding and for the gap between
		// spinner and label.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		LinearLayout indicator = new LinearLayout(context);
		indicator.setOrientation(HORIZONTAL);
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, padding, 0, padding);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		indicator.addView(progress);
		TextView text = new TextView(context);
		text.setTextColor(0xff999999);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(padding, 0, 0, 0);
		indicator.addView(text);
		return indicator;
	}

	/**
	 * A null listener stops downward pulls from starting at all.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 允许上拉加载 */
	public void enableScroolUp() {
		mScrollUpEnabled = true;
	}

	/** 禁止上拉加载 */
	public void disableScroolUp() {
		mScrollUpEnabled = false;
	}

	/**
	 * 头部和尾部提示文字的颜色
	 */
	public void setTextColor(int color) {
		mHeaderText.setTextColor(color);
		mFooterText.setTextColor(color);
	}

	/**
	 * Hides the header and makes the view ready for the next pull.
	 */
	public void onHeaderRefreshComplete() {
		mHeaderText.setText("下拉刷新");
		mHeaderProgress.setVisibility(View.GONE);
		finishRefresh();
	}

	/**
	 * Hides the footer and makes the view ready for the next pull.
	 */
	public void onFooterRefreshComplete() {
		mFooterText.setText("上拉加载更多");
		mFooterProgress.setVisibility(View.GONE);
		finishRefresh();
	}

	/**
	 * Clears the refreshing flag and direction, then moves the offset back to zero, which lays
	 * both indicators out off screen again whichever pull was active.
	 */
	private void finishRefresh() {
		mRefreshing = false;
		mPullState = PULL_NONE;
		setPullOffset(0);
	}

	/**
	 * Header and footer take their natural height; every other child is measured to the full
	 * size of this view, one on top of the other.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int indicatorWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int contentHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView || child == mFooterView) {
				// An UNSPECIFIED height lets each indicator take its natural height, and it is
				// left out of contentHeight, so the view's own height comes only from the content.
				child.measure(indicatorWidthSpec, unspecified);
			} else if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// Content children overlap rather than stack, so the tallest one plus its margins
				// sets the height.
				contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
		}
		setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec));
	}

	/**
	 * The header sits just above the top and the footer just below the bottom; pulling shifts
	 * everything by the pull offset so that one of them comes into view.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView) {
				// The header's bottom edge sits at mPullOffset: with an 80px header, offset 0 puts
				// it at -80..0 (hidden), offset 40 shows its lower half, offset 80 shows all of
				// it.
				int top = mPullOffset - child.getMeasuredHeight();
				child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			} else if (child == mFooterView) {
				// Mirrors the header: with a view height of 1000 and an offset of -80, an 80px
				// footer fills 920..1000.
				int top = height + mPullOffset;
				child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			} else if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int left = getPaddingLeft() + lp.leftMargin;
				int top = getPaddingTop() + lp.topMargin + mPullOffset;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	private void setPullOffset(int offset) {
		mPullOffset = offset;
		requestLayout();
		invalidate();
	}

	/**
	 * The scrolling content: the first child that is a list, grid or scroll view.
	 */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Other children are ignored; with no list, grid or scroll view, both the at-top and
			// at-bottom checks return true.
			if (child instanceof AbsListView || child instanceof ScrollView) {
				return child;
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) content;
			// An adapter view with no children counts as at the top, so an empty list can still be
			// pulled down.
			if (adapterView.getChildCount() == 0) {
				return true;
			}
			// At the top only when item 0 is the first visible one and its top has not scrolled
			// above the top padding.
			return adapterView.getFirstVisiblePosition() == 0
					&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		return true;
	}

	private boolean isContentAtBottom() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) content;
			int count = adapterView.getChildCount();
			if (count == 0) {
				return true;
			}
			View last = adapterView.getChildAt(count - 1);
			return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) content;
			View child = scrollView.getChildAt(0);
			// Example: a 1500px child in a 1000px ScrollView is at the bottom once scrollY reaches
			// 500.
			return child == null || child.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY();
		}
		return true;
	}

	/**
	 * Picks the pull direction once the finger has moved past the touch slop, and only when the
	 * content cannot scroll further that way.
	 */
	private boolean startPullIfAllowed(float y) {
		if (mRefreshing) {
			return false;
		}
		float dy = y - mDownY;
		// dy is measured from the down position, so with a slop of 16 a pull down starts only once
		// the finger is more than 16px below where it landed.
		if (dy > mTouchSlop && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullState = PULL_DOWN;
		} else if (dy < -mTouchSlop && mScrollUpEnabled && mOnFooterRefreshListener != null
				&& isContentAtBottom()) {
			mPullState = PULL_UP;
		}
		if (mPullState != PULL_NONE) {
			// Restarting the delta from here keeps the slop distance out of the offset.
			mLastY = y;
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			// Returning false on down lets the content receive the gesture first; interception can
			// only happen on a later move.
			mPullState = PULL_NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true the child gets ACTION_CANCEL and the rest of the gesture goes
			// to onTouchEvent.
			return mPullState != PULL_NONE || startPullIfAllowed(ev.getY());
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A move that cannot start a pull is consumed without changing the offset.
			if (mPullState == PULL_NONE && !startPullIfAllowed(y)) {
				return true;
			}
			// Half the finger's movement, so the pull feels heavier than a scroll.
			int delta = (int) ((y - mLastY) / 2);
			mLastY = y;
			if (mPullState == PULL_DOWN) {
				// Clamped at zero, so pushing back past the start stops with the header hidden
				// instead of revealing the footer; a 60px finger move gives delta 30.
				setPullOffset(Math.max(0, mPullOffset + delta));
				mHeaderText.setText(mPullOffset >= mHeaderView.getMeasuredHeight() ? "松开后刷新" : "下拉刷新");
			} else {
				setPullOffset(Math.min(0, mPullOffset + delta));
				mFooterText.setText(-mPullOffset >= mFooterView.getMeasuredHeight() ? "松开后加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing at or past the header's height pins the offset at exactly that height so
			// the whole header stays visible, then calls the listener, which is non-null because
			// startPullIfAllowed required it.
			if (mPullState == PULL_DOWN && mPullOffset >= mHeaderView.getMeasuredHeight()) {
				mRefreshing = true;
				mHeaderText.setText("正在刷新...");
				mHeaderProgress.setVisibility(View.VISIBLE);
				setPullOffset(mHeaderView.getMeasuredHeight());
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPullState == PULL_UP && -mPullOffset >= mFooterView.getMeasuredHeight()) {
				mRefreshing = true;
				mFooterText.setText("正在加载...");
				mFooterProgress.setVisibility(View.VISIBLE);
				setPullOffset(-mFooterView.getMeasuredHeight());
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else if (!mRefreshing) {
				mPullState = PULL_NONE;
				setPullOffset(0);
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * 下拉刷新回调
	 */
	public interface OnHeaderRefreshListener {
		/**
		 * Called once per qualifying release from onTouchEvent; the view stays in the refreshing
		 * state until onHeaderRefreshComplete.
		 */
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载回调
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
