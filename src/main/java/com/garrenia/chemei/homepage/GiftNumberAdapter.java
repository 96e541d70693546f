/*
 * Supplies the string entries of a wheel picker as centred WheelTextView rows of fixed height, one
 * row per array element, reusing recycled rows where it can.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrenia.chemei.widget.wheelview.TosGallery;
import com.garrenia.chemei.widget.wheelview.Utils;
import com.garrenia.chemei.widget.wheelview.WheelTextView;

/**
 * 礼物数量
 */
public class GiftNumberAdapter extends BaseAdapter {

	/**
	 * Given in dip and converted to pixels once in the constructor.
	 */
	int mHeight = 50;
	String[] mData = null;
	Context mcontext;

	public GiftNumberAdapter(String[] data, Context mcontext) {
		mHeight = Utils.dipToPx(mcontext, mHeight);
		this.mData = data;
		this.mcontext = mcontext;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list.
		return (mData!=null)?mData.length:0;
	}

	@Override
	public View getItem(int position) {
		// Builds a fresh row every time instead of returning stored data.
		return getView(position, null, null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WheelTextView wheelTextView = null;
		// New rows get full width, the fixed height, text size 25 and centring; recycled rows keep
		// those settings and only get new text.
		if (convertView == null) {
			convertView = new WheelTextView(mcontext);
			convertView.setLayoutParams(new TosGallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			wheelTextView = (WheelTextView)convertView;
			wheelTextView.setTextSize(25);
			wheelTextView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
		}
		String text = mData[position];
		if(wheelTextView == null){
			wheelTextView = (WheelTextView)convertView;
		}
		// Runs for both new and recycled rows.
		wheelTextView.setText(text);
		return convertView;
	}
}
