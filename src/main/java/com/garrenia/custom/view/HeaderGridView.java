package com.garrenia.custom.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以添加头部的GridView：每个头部独占一整行，排在全部条目之前。
 * 头部占据的位置也计入位置编号（每个头部占一行的列数个位置），和ListView的头部一样；头部不可点击。
 */
public class HeaderGridView extends GridView {

	/**
	 * AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the SDK hides.
	 */
	private static final int ITEM_VIEW_TYPE_HEADER_OR_FOOTER = -2;

	private final List<View> mHeaderContainers = new ArrayList<View>();
	private ListAdapter mOriginalAdapter;
	private HeaderViewGridAdapter mWrapperAdapter;
	private int mLastNumColumns = -1;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Adds a header as a full-width row after the headers already added.
	 */
	public void addHeaderView(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		FullWidthLayout container = new FullWidthLayout(getContext());
		container.addView(view);
		mHeaderContainers.add(container);
		if (mWrapperAdapter != null) {
			mWrapperAdapter.notifyDataSetChanged();
		} else if (mOriginalAdapter != null) {
			setAdapter(mOriginalAdapter);
		}
	}

	public int getHeaderViewCount() {
		return mHeaderContainers.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOriginalAdapter = adapter;
		if (mHeaderContainers.size() > 0 && adapter != null) {
			mWrapperAdapter = new HeaderViewGridAdapter(adapter);
			super.setAdapter(mWrapperAdapter);
		} else {
			mWrapperAdapter = null;
			super.setAdapter(adapter);
		}
	}

	/**
	 * The column count is known only after measuring; when it changes, the header rows are laid
	 * out again with the new count of cells per row.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int numColumns = getNumColumns();
		if (numColumns > 0 && numColumns != mLastNumColumns) {
			mLastNumColumns = numColumns;
			if (mWrapperAdapter != null) {
				mWrapperAdapter.notifyDataSetChanged();
			}
		}
	}

	private int columnCount() {
		return Math.max(1, mLastNumColumns > 0 ? mLastNumColumns : getNumColumns());
	}

	/**
	 * Holds a header and measures itself as wide as the whole grid, though the grid gives it one
	 * column.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Fills the rest of a header's row, as tall as the header.
	 */
	private static class PlaceholderView extends View {

		private final View mHeader;

		PlaceholderView(Context context, View header) {
			super(context);
			mHeader = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
		}
	}

	/**
	 * Puts one row of cells in front of the wrapped adapter's items for each header: the header
	 * in the first cell, placeholders in the others.
	 */
	private class HeaderViewGridAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;
		private final DataSetObservable mDataSetObservable = new DataSetObservable();

		HeaderViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		private int headerCells() {
			return mHeaderContainers.size() * columnCount();
		}

		void notifyDataSetChanged() {
			mDataSetObservable.notifyChanged();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return headerCells() + mAdapter.getCount();
		}

		@Override
		public boolean isEmpty() {
			return mHeaderContainers.isEmpty() && mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mHeaderContainers.isEmpty() && mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = headerCells();
			return position >= headerCells && mAdapter.isEnabled(position - headerCells);
		}

		@Override
		public Object getItem(int position) {
			int headerCells = headerCells();
			return position < headerCells ? null : mAdapter.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = headerCells();
			return position < headerCells ? -1 : mAdapter.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = headerCells();
			if (position < headerCells) {
				View header = mHeaderContainers.get(position / columnCount());
				if (position % columnCount() == 0) {
					return header;
				}
				return new PlaceholderView(getContext(), header);
			}
			return mAdapter.getView(position - headerCells, convertView, parent);
		}

		/**
		 * A header cell has the framework's header-or-footer type, so the grid neither recycles
		 * nor detaches the header it gets back each layout; placeholders are never recycled.
		 */
		@Override
		public int getItemViewType(int position) {
			int headerCells = headerCells();
			if (position < headerCells) {
				return position % columnCount() == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : IGNORE_ITEM_VIEW_TYPE;
			}
			return mAdapter.getItemViewType(position - headerCells);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mDataSetObservable.registerObserver(observer);
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mDataSetObservable.unregisterObserver(observer);
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
