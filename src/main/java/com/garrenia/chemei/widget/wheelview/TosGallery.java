package com.garrenia.chemei.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * A vertical gallery: one child per adapter item, stacked top to bottom, with the selected item
 * centered. Dragging scrolls the items, a quick release flings them, and the gallery always comes
 * to rest with an item in the center, which becomes the selection. Every child's tag is its
 * position, which is also its child index.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	/**
	 * How many rows a wrap_content gallery shows.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 200;

	private SpinnerAdapter mAdapter;
	/**
	 * Scroll position in rows: the row at this (fractional) position sits in the center.
	 */
	private float mScrollItems;
	private boolean mScrollCycle = true;
	private float mUnselectedAlpha = 1f;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mLastY;
	/**
	 * True while the scroller runs the snap to the nearest row that ends a movement.
	 */
	private boolean mSnapping;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildChildren();
		}

		@Override
		public void onInvalidated() {
			rebuildChildren();
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Builds every row at once, so getSelectedView works before the first layout. The first item
	 * is selected.
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScroller.forceFinished(true);
		setSelectedPosition(INVALID_POSITION);
		mScrollItems = 0;
		rebuildChildren();
	}

	private void rebuildChildren() {
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			child.setTag(i);
			addView(child);
		}
		if (count == 0) {
			mScrollItems = 0;
			setSelectedPosition(INVALID_POSITION);
		} else {
			int selected = Math.max(0, Math.min(mSelectedPosition, count - 1));
			mScrollItems = selected;
			setSelectedPosition(selected);
		}
		applyAlpha();
	}

	/**
	 * When false the gallery stops at its first and last items; when true scrolling past the last
	 * item goes on with the first, and the other way round.
	 */
	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	/**
	 * The alpha of every row but the selected one.
	 */
	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		applyAlpha();
	}

	@Override
	public View getSelectedView() {
		if (mSelectedPosition == INVALID_POSITION) {
			return null;
		}
		return getChildAt(mSelectedPosition);
	}

	@Override
	public void setSelection(int position) {
		setSelection(position, false);
	}

	/**
	 * Selects the item at once; with animate and a laid-out gallery the rows glide to it.
	 */
	public void setSelection(int position, boolean animate) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		int itemHeight = getItemHeight();
		mScroller.forceFinished(true);
		if (animate && itemHeight > 0 && getHeight() > 0) {
			float target = nearestEquivalent(position);
			mSnapping = true;
			mScroller.startScroll(0, (int) (mScrollItems * itemHeight), 0,
					(int) ((target - mScrollItems) * itemHeight), SNAP_DURATION);
		} else {
			mScrollItems = position;
		}
		setSelectedPosition(position);
		applyAlpha();
		positionChildren();
		invalidate();
	}

	/**
	 * With cycling, the copy of position closest to the current scroll, so the shortest way
	 * round is taken.
	 */
	private float nearestEquivalent(int position) {
		if (!mScrollCycle) {
			return position;
		}
		int count = getChildCount();
		float target = position;
		while (target - mScrollItems > count / 2f) {
			target -= count;
		}
		while (mScrollItems - target > count / 2f) {
			target += count;
		}
		return target;
	}

	/**
	 * The height of one row: the first child's fixed layout height, else its measured height.
	 */
	protected int getItemHeight() {
		if (getChildCount() == 0) {
			return 0;
		}
		View first = getChildAt(0);
		android.view.ViewGroup.LayoutParams lp = first.getLayoutParams();
		if (lp != null && lp.height > 0) {
			return lp.height;
		}
		return first.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {
			int wanted = getItemHeight() * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			height = mode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionChildren();
	}

	/**
	 * Places each row by its distance from the scroll position; the centered row sits in the
	 * middle of the gallery.
	 */
	private void positionChildren() {
		int count = getChildCount();
		int itemHeight = getItemHeight();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		float total = count * itemHeight;
		for (int i = 0; i < count; i++) {
			float dy = (i - mScrollItems) * itemHeight;
			if (mScrollCycle) {
				dy = ((dy % total) + total) % total;
				if (dy > total / 2) {
					dy -= total;
				}
			}
			int top = (int) (centerY - itemHeight / 2f + dy);
			View child = getChildAt(i);
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + itemHeight);
		}
	}

	private void applyAlpha() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == mSelectedPosition ? 1f : mUnselectedAlpha);
		}
	}

	/**
	 * The row nearest the scroll position; with cycling it wraps into the adapter's range.
	 */
	private int positionForScroll() {
		int count = getChildCount();
		int position = Math.round(mScrollItems);
		if (mScrollCycle) {
			return ((position % count) + count) % count;
		}
		return Math.max(0, Math.min(position, count - 1));
	}

	private float clampScroll(float scrollItems) {
		if (mScrollCycle) {
			return scrollItems;
		}
		return Math.max(0, Math.min(scrollItems, getChildCount() - 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int itemHeight = getItemHeight();
		if (getChildCount() == 0 || itemHeight == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mSnapping = false;
			mLastY = y;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollItems = clampScroll(mScrollItems + (mLastY - y) / itemHeight);
			mLastY = y;
			positionChildren();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			int velocity = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(velocity) > mMinFlingVelocity) {
				int startY = (int) (mScrollItems * itemHeight);
				int minY = mScrollCycle ? Integer.MIN_VALUE / 2 : 0;
				int maxY = mScrollCycle ? Integer.MAX_VALUE / 2 : (getChildCount() - 1) * itemHeight;
				mSnapping = false;
				mScroller.fling(0, startY, 0, -velocity, 0, 0, minY, maxY);
				invalidate();
			} else {
				snap();
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			snap();
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Glides to the nearest row, or settles at once when already on it.
	 */
	private void snap() {
		int itemHeight = getItemHeight();
		float target = Math.round(mScrollItems);
		int distance = (int) ((target - mScrollItems) * itemHeight);
		if (distance == 0) {
			mScrollItems = target;
			settle();
			return;
		}
		mSnapping = true;
		mScroller.startScroll(0, (int) (mScrollItems * itemHeight), 0, distance, SNAP_DURATION);
		invalidate();
	}

	private void settle() {
		int count = getChildCount();
		if (mScrollCycle && count > 0) {
			mScrollItems = ((mScrollItems % count) + count) % count;
		}
		positionChildren();
		setSelectedPosition(positionForScroll());
		applyAlpha();
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (getChildCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		if (mScroller.computeScrollOffset()) {
			mScrollItems = clampScroll(mScroller.getCurrY() / (float) itemHeight);
			positionChildren();
			postInvalidate();
			if (mScroller.isFinished()) {
				if (mSnapping) {
					mSnapping = false;
					mScrollItems = Math.round(mScrollItems);
					settle();
				} else {
					snap();
				}
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Layout parameters of a gallery row; only the height is used, every row fills the width.
	 */
	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
