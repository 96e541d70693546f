/*
 * Keeps no recycler: every adapter item becomes a laid-out child at once, placed edge to edge and
 * scrolled with the view's own scrollX. Data changes only set a flag and request layout. onLayout
 * rebuilds the children when the flag is set, then measures and places them all and records the
 * content width. That width bounds every scroll, drag and fling through clampScroll. Touch
 * handling is split between taking drags away from children and turning taps no child took into
 * item clicks.
 */
package com.garrenia.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：Adapter的条目从左到右排成一行，左右拖动滚动，点击条目回调OnItemClickListener。
 * 条目在Adapter数据变化时重建。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first layout builds the children.
	 */
	private boolean mDataChanged = true;
	/** 全部条目的总宽度 */
	private int mContentWidth;
	/**
	 * Holds the view type of each child in order, so a rebuild only passes an old child back as
	 * convertView when its type matches.
	 */
	private final List<Integer> mChildTypes = new ArrayList<Integer>();

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The rebuild is left to the next onLayout rather than done here.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Any running fling is stopped and scrolling is reset, since offsets of the old children
		// mean nothing for the new adapter.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	/**
	 * The list keeps no selection.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at position starts at the left edge, as far as the content allows.
	 */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			mScroller.forceFinished(true);
			// The position is used as a child index. It matches the adapter position because
			// rebuildChildren adds one child per item in order; before the first layout there are
			// no children and the call does nothing.
			scrollTo(clampScroll(getChildAt(position).getLeft()), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// Without an exact height, the list is as tall as its first item.
			View first = mAdapter.getView(0, null, this);
			LayoutParams lp = first.getLayoutParams();
			// A positive fixed height is used as is; otherwise the first item is measured at its
			// natural height.
			int childHeightSpec = (lp != null && lp.height > 0)
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			int wanted = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			// With padding 10 on each side and a first item 80 px tall, wanted is 100; an AT_MOST
			// limit of 60 gives 60, while UNSPECIFIED keeps 100.
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
					? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			removeAllViewsInLayout();
			mChildTypes.clear();
			mContentWidth = 0;
			return;
		}
		if (mDataChanged) {
			rebuildChildren();
			mDataChanged = false;
		}
		int childTop = getPaddingTop();
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed width is enforced; WRAP_CONTENT and MATCH_PARENT both measure
			// the child at its natural width.
			int widthSpec = lp.width > 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec;
			if (lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.MATCH_PARENT) {
				heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
			}
			child.measure(widthSpec, heightSpec);
			child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x + getPaddingRight();
		// Clamping again keeps the scroll inside the content when the content has shrunk, for
		// example after items are removed.
		scrollTo(clampScroll(getScrollX()), 0);
	}

	/**
	 * Asks the adapter for every row, handing back the old row at the same position as
	 * convertView when its view type is unchanged.
	 */
	private void rebuildChildren() {
		List<View> oldChildren = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			oldChildren.add(getChildAt(i));
		}
		List<Integer> oldTypes = new ArrayList<Integer>(mChildTypes);
		// The InLayout variants add and remove views without requesting another layout, since this
		// runs inside onLayout.
		removeAllViewsInLayout();
		mChildTypes.clear();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			int type = mAdapter.getItemViewType(i);
			View convertView = null;
			if (i < oldChildren.size() && oldTypes.get(i) == type) {
				convertView = oldChildren.get(i);
			}
			View child = mAdapter.getView(i, convertView, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Rows without layout params get their natural width and the list's full height.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			mChildTypes.add(type);
		}
	}

	private int clampScroll(int x) {
		int max = Math.max(0, mContentWidth - getWidth());
		// With content 300 px wide in a 250 px view the range is 0 to 50, so 80 becomes 50 and -10
		// becomes 0. Content narrower than the view allows no scroll.
		return Math.max(0, Math.min(x, max));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampScroll(mScroller.getCurrX()), 0);
			// Drives a fling: each frame moves to the scroller's next offset and asks for another
			// frame until the scroller finishes.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			// A touch during a fling stops it and starts a drag.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Only a move past the touch slop, or a touch that stopped a fling, takes the gesture from
		// the children, so plain taps still reach them.
		return mDragging;
	}

	/**
	 * A horizontal drag scrolls and a quick release flings. A tap that no child took reports the
	 * item under the finger to the OnItemClickListener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = x;
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				if (getParent() != null) {
					// Keeps parents such as a vertical ScrollView from taking the gesture once the
					// drag has started.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				// Moving the finger left lowers x, so mLastX - x is positive and scrollX grows;
				// with mLastX 200 and x 180 it grows by 20.
				scrollTo(clampScroll(getScrollX() + (int) (mLastX - x)), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// The velocity is negated because scrollX moves opposite to the finger, and
					// the fling is bounded by the same range as clampScroll.
					mScroller.fling(getScrollX(), 0, -velocity, 0, 0,
							Math.max(0, mContentWidth - getWidth()), 0, 0);
					postInvalidate();
				}
			} else {
				// Adding scrollX turns the view coordinate into the content coordinate used by the
				// children's bounds.
				performTap((int) x + getScrollX(), (int) ev.getY());
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			// The tracker is recycled after every gesture, and onTouchEvent obtains a fresh one on
			// the next.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void performTap(int contentX, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				// The child index is the adapter position; a tap in padding or outside every child
				// reports nothing.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
