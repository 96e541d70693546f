package com.garrenia.chemei.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the wheel widgets: a view group whose children come from an adapter and one of which is
 * selected. A change of selection is reported through OnItemSelectedListener.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	private OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * The selected adapter position, or INVALID_POSITION while the adapter is empty.
	 */
	protected int mSelectedPosition = INVALID_POSITION;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract View getSelectedView();

	public abstract void setSelection(int position);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/**
	 * Moves the selection and tells the listener when the position really changed.
	 */
	protected void setSelectedPosition(int position) {
		if (position == mSelectedPosition) {
			return;
		}
		mSelectedPosition = position;
		if (mOnItemSelectedListener == null) {
			return;
		}
		if (position == INVALID_POSITION) {
			mOnItemSelectedListener.onNothingSelected(this);
		} else {
			mOnItemSelectedListener.onItemSelected(this, getSelectedView(), position,
					getAdapter().getItemId(position));
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}
}
