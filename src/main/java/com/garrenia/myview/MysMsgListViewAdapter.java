/*
 * Binds a list of string maps to rows inflated from config_detailmsg_item, one row per map in list
 * order. Each map supplies "title" and "values" for two text views and "other" for a third view,
 * which is hidden when that value is empty. Rows are recycled through a ViewHolder stored as the
 * view's tag, so findViewById runs only when a new row is inflated.
 */
package com.garrenia.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.chemei.R;

import java.util.List;
import java.util.Map;

public class MysMsgListViewAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;
	private int type;

	public MysMsgListViewAdapter(List<Map<String, String>> list, Context context, int type) {

		this.list = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Caches a row's child views so that recycled rows skip the view lookups.
	 */
	class ViewHolder {
		TextView textView_msg_detail, textView_msg_state;

		TextView textView_show_Myself;

		ImageView imageView_msg_isShow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// With no recycled row, a row is inflated and given a new holder; otherwise the holder is
		// taken from the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.config_detailmsg_item, null);
			viewHolder = new ViewHolder();

			viewHolder.textView_msg_detail = (TextView) convertView.findViewById(R.id.textView_msg_detail);
			viewHolder.textView_msg_state = (TextView) convertView.findViewById(R.id.textView_msg_state);
			viewHolder.textView_show_Myself = (TextView) convertView.findViewById(R.id.textView_show_Myself);
			viewHolder.imageView_msg_isShow = (ImageView) convertView.findViewById(R.id.imageView_msg_isShow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView_msg_detail.setText(list.get(position).get("title"));
		viewHolder.textView_msg_state.setText(list.get(position).get("values"));

		// Visibility is set in both branches because a recycled row may still show the previous
		// row's state. Each map must hold a non-null "other" value, since equals is called on it.
		if (list.get(position).get("other").equals("")) {
			viewHolder.textView_show_Myself.setVisibility(View.GONE);
		} else {
			viewHolder.textView_show_Myself.setVisibility(View.VISIBLE);
			viewHolder.textView_show_Myself.setText(list.get(position).get("other"));
		}

		return convertView;
	}
}
