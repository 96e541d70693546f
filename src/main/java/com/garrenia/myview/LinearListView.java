/*
 * Every adapter item becomes a real child of this LinearLayout. setAdapter, the data observer and
 * setDefaltWight all go through setupChildren, which drops the current rows and asks the adapter
 * for each one again. Clicks are bound per row, so setOnItemClickListener rebinds the existing
 * rows and each rebuild binds the new ones with their positions.
 */
package com.garrenia.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用LinearLayout展示Adapter的全部条目，不滚动，可放在ScrollView中使用。
 * 条目随Adapter的notifyDataSetChanged重建，点击条目时回调OnItemClickListener。
 */
public class LinearListView extends LinearLayout {

	private ListAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private boolean mDefaultWidth;
	/**
	 * The view type of each current child, so a rebuild only hands a row back to the adapter as
	 * convertView when the type still matches.
	 */
	private final List<Integer> mChildTypes = new ArrayList<Integer>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Rebuilds at once, on the thread that notified the adapter.
			setupChildren();
		}

		@Override
		public void onInvalidated() {
			setupChildren();
		}
	};

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds one row per adapter item now and again whenever the adapter reports a change. A null
	 * adapter empties the view.
	 */
	public void setAdapter(ListAdapter adapter) {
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
		for (int i = 0; i < getChildCount(); i++) {
			bindClick(getChildAt(i), i);
		}
	}

	/**
	 * 竖直排列，每个条目占满整个宽度
	 */
	public void setDefaltWight() {
		mDefaultWidth = true;
		setOrientation(VERTICAL);
		setupChildren();
	}

	private void setupChildren() {
		List<View> oldChildren = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			oldChildren.add(getChildAt(i));
		}
		List<Integer> oldTypes = new ArrayList<Integer>(mChildTypes);
		// The old rows are kept in oldChildren so the adapter can reuse them as convertView below.
		removeAllViews();
		mChildTypes.clear();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			int type = mAdapter.getItemViewType(i);
			View convertView = null;
			if (i < oldChildren.size() && oldTypes.get(i) == type) {
				convertView = oldChildren.get(i);
			}
			View child = mAdapter.getView(i, convertView, this);
			// A returned view may still belong to another parent, and addView throws
			// IllegalStateException for a view that has one, so it is detached first.
			if (child.getParent() instanceof ViewGroup) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			if (mDefaultWidth) {
				addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				// Without the default-width mode the row keeps its own layout params, or
				// LinearLayout's defaults when it has none.
				addView(child);
			}
			mChildTypes.add(type);
			bindClick(child, i);
		}
	}

	private void bindClick(View child, final int position) {
		// With no listener the row is left unbound, and a later setOnItemClickListener binds it.
		if (mOnItemClickListener == null) {
			return;
		}
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null && mAdapter != null) {
					// The position is fixed when the row is bound; the id is read from the adapter
					// at click time.
					mOnItemClickListener.onItemClick(LinearListView.this, v, position,
							mAdapter.getItemId(position));
				}
			}
		});
	}

	/**
	 * 条目点击回调
	 */
	public interface OnItemClickListener {
		void onItemClick(LinearListView parent, View view, int position, long id);
	}
}
