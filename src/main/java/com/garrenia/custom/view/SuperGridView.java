/*
 * Rebuilds all its rows and cells from the adapter whenever setAdapter runs or the adapter reports
 * a change, asking getView(int) for every position with no view reuse. Each cell gets its own
 * click listener that reports the cell's position to whichever OnItemClickListener is set at click
 * time.
 */
package com.garrenia.custom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不滚动的网格：用LinearLayout一行行排出Adapter的全部格子，高度随内容撑开，可放在列表头部或
 * ScrollView中。列数取布局的android:numColumns（默认4）。格子随Adapter的notifyDataSetChanged重建，
 * 点击格子回调OnItemClickListener。
 */
public class SuperGridView extends LinearLayout {

	/**
	 * numColumns is read from the raw attribute set under this namespace rather than through a
	 * styleable array.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final int DEFAULT_COLUMNS = 4;

	private Adapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private final int mNumColumns;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setupChildren();
		}

		@Override
		public void onInvalidated() {
			setupChildren();
		}
	};

	public SuperGridView(Context context) {
		this(context, null);
	}

	public SuperGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int columns = attrs == null ? DEFAULT_COLUMNS
				: attrs.getAttributeIntValue(ANDROID_NS, "numColumns", DEFAULT_COLUMNS);
		// Zero or negative values fall back to 4 columns, which also keeps the modulo in
		// setupChildren from dividing by zero.
		mNumColumns = columns > 0 ? columns : DEFAULT_COLUMNS;
	}

	/**
	 * Builds the cells now and again whenever the adapter reports a change.
	 */
	public void setAdapter(Adapter adapter) {
		// Detaching from the old adapter stops its later changes from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		setupChildren();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Each row is a horizontal LinearLayout of equal-width cells; a short last row keeps its
	 * cells at the same width.
	 */
	private void setupChildren() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		LinearLayout row = null;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A new row starts at each multiple of the column count: with 4 columns and 10 items,
			// rows start at 0, 4 and 8, and the last row's two cells fill half its width because
			// of the weight sum.
			if (i % mNumColumns == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				row.setWeightSum(mNumColumns);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final int position = i;
			View cell = mAdapter.getView(i);
			android.view.ViewGroup.LayoutParams cellParams = cell.getLayoutParams();
			// Only a positive fixed height set on the cell is kept; MATCH_PARENT, WRAP_CONTENT or
			// no params give WRAP_CONTENT, and width always comes from the weight.
			int height = cellParams != null && cellParams.height > 0 ? cellParams.height : LayoutParams.WRAP_CONTENT;
			row.addView(cell, new LayoutParams(0, height, 1));
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(SuperGridView.this, v, position);
					}
				}
			});
		}
	}

	/**
	 * Adapter of a SuperGridView: getView(int) builds the cell for a position. It is also a
	 * ListAdapter, so the same adapter can fill a GridView.
	 */
	public static abstract class Adapter extends BaseAdapter {

		public abstract View getView(int position);

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			return getView(position);
		}
	}

	/**
	 * 格子点击回调
	 */
	public interface OnItemClickListener {
		void onItemClick(LinearLayout parent, View view, int position);
	}
}
