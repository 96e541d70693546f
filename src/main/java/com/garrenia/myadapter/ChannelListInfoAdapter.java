/*
 * Binds a list of channels, each row showing an icon, a title and a topic-count line from a string
 * map. The value "default" in "icon", "title" or "topicCount" selects a fallback instead of the
 * map's value. Icons are found by drawable name at runtime, and rows reuse views through a holder
 * that also keeps the layout's original texts. Each of those three keys must be present, since
 * .equals is called on their values.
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

/**频道内话题列表ListView 适配器
 * */
public class ChannelListInfoAdapter extends BaseAdapter {

	
	private List<Map<String, String>> list;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Only stores the list and context; the other constructor also keeps an image loader and
	 * options.
	 */
	public ChannelListInfoAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	
	public ChannelListInfoAdapter(List<Map<String, String>> list,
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
		ChannelViewHoldler viewHoldler;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_list_item, null);
			viewHoldler=new ChannelViewHoldler();
			viewHoldler.imageView_channel_icon=(ImageView) convertView.findViewById(R.id.imageView_channel_icon);
			viewHoldler.textView_channel_title=(TextView) convertView.findViewById(R.id.textView_channel_title);
			viewHoldler.textView_channel_topicCount=(TextView) convertView.findViewById(R.id.textView_channel_topicCount);
			// The layout's own texts are captured once, at inflation, because a recycled row's
			// views may already show another channel's title and count by the time a "default" row
			// needs them.
			viewHoldler.layoutTitleText=viewHoldler.textView_channel_title.getText();
			viewHoldler.layoutTopicCountText=viewHoldler.textView_channel_topicCount.getText();
			convertView.setTag(viewHoldler);
		}else {
			viewHoldler=(ChannelViewHoldler) convertView.getTag();
		}
		
		// "default" gives R.drawable.normal; any other value is read as a drawable name in this
		// package.
		if (list.get(position).get("icon").equals("default")) {
			viewHoldler.imageView_channel_icon.setImageResource(R.drawable.normal);
		}else {
			int resId = context.getResources().getIdentifier(list.get(position).get("icon"), "drawable", context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, so the same
			// R.drawable.normal is used.
			if (resId==0) {
				viewHoldler.imageView_channel_icon.setImageResource(R.drawable.normal);
			}else {
				viewHoldler.imageView_channel_icon.setImageResource(resId);
			}
		}
		// A title of "default" shows the title text the layout was inflated with.
		if (!list.get(position).get("title").equals("default")) {
			viewHoldler.textView_channel_title.setText(list.get(position).get("title"));
		}else {
			viewHoldler.textView_channel_title.setText(viewHoldler.layoutTitleText);
		}
		// A topicCount of "default" likewise shows the layout's count text.
		if (!list.get(position).get("topicCount").equals("default")) {
			// A count such as "12" is shown as "已产生12条内容".
			viewHoldler.textView_channel_topicCount.setText("已产生"+list.get(position).get("topicCount")+"条内容");
		}else {
			viewHoldler.textView_channel_topicCount.setText(viewHoldler.layoutTopicCountText);
		}
		return convertView;
	}

	/**
	 * Caches the row's views plus the title and count texts the layout was inflated with.
	 */
	class ChannelViewHoldler{
		ImageView imageView_channel_icon;
		TextView textView_channel_title;
		TextView textView_channel_topicCount;
		CharSequence layoutTitleText;
		CharSequence layoutTopicCountText;
	}
}
