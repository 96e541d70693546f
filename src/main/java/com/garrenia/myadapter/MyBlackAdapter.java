/*
 * Lists blacklisted users from maps holding nickName, userId and smallIcon. A ChannelViewHoldler
 * kept in each row's tag avoids repeated view lookups. Images load through the ImageLoader and
 * DisplayImageOptions handed in by the caller, so caching and placeholder behaviour are decided
 * outside this adapter.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class MyBlackAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyBlackAdapter(List<Map<String, String>> list,
			Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChannelViewHoldler holdler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.blacklist_item, null);
			holdler = new ChannelViewHoldler();
			holdler.imageView_channel_icon = (ImageView) convertView
					.findViewById(R.id.imageView_channel_icon);
			holdler.textView_channel_title = (TextView) convertView
					.findViewById(R.id.textView_channel_title);
			holdler.textView_channel_topicCount = (TextView) convertView
					.findViewById(R.id.textView_channel_topicCount);
			convertView.setTag(holdler);
		} else {
			holdler = (ChannelViewHoldler) convertView.getTag();
		}

		holdler.textView_channel_title.setText(list.get(position).get(
				"nickName"));
		// The id line is the full-width-colon prefix followed by the userId, so a map with userId
		// 1024 shows ID：1024. A missing key appends the text null.
		holdler.textView_channel_topicCount.setText("ID："
				+ list.get(position).get("userId"));
		// displayImage is called on every bind, so a recycled row is always given this row's
		// smallIcon URL.
		imageLoader.displayImage(list.get(position).get("smallIcon"),
				holdler.imageView_channel_icon, options);

		return convertView;
	}

	class ChannelViewHoldler {
		ImageView imageView_channel_icon;
		TextView textView_channel_title, textView_channel_topicCount;
	}

}
