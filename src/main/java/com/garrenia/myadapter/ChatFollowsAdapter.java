/*
 * Binds a grid of user cards, one per string map, with avatar, birthday, gender, location, height
 * and weight. Each card is Width pixels wide and Width+120 tall, using the width the caller passes
 * in. Avatars load through the caller's image loader and options from "smallIcon". Views are
 * reused through a Holder kept in the view's tag.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**聊转发页面显示GridView 适配器
 * */
public class ChatFollowsAdapter extends BaseAdapter {

	
	private List<Map<String, String>> list;
	private Context context;
	/**imageLoad框架需要的对象*/
	private ImageLoader imageLoader;
	/**imageLoad框架需要的设置对象*/
	private DisplayImageOptions options;
	
	/**
	 * Card width in pixels supplied by the caller; it also sets the card's height.
	 */
	private int Width;

	public ChatFollowsAdapter(List<Map<String, String>> list, Context context,
			ImageLoader imageLoader, DisplayImageOptions options,int Width) {
		super();
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.Width=Width;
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
		Holder holder;
		if (convertView==null) {
			holder=new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_follows_item, null);
			// Size is set only when a card is inflated; recycled cards keep the layout params they
			// already have, so each card is Width by Width+120, for example 300 by 420.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(Width,Width+120);
			convertView.setLayoutParams(layoutParams);
			holder.imageView_chat_icon=(ImageView) convertView.findViewById(R.id.imageView_chat_icon);
			holder.textView_chat_age=(TextView) convertView.findViewById(R.id.textView_chat_age);
			holder.textView_chat_sex=(TextView) convertView.findViewById(R.id.textView_chat_sex);
			holder.textView_chat_location=(TextView) convertView.findViewById(R.id.textView_chat_location);
			holder.textView_chat_height=(TextView) convertView.findViewById(R.id.textView_chat_height);
			holder.textView_chat_weight=(TextView) convertView.findViewById(R.id.textView_chat_weight);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		// Every field is shown as the raw string from the map; "birthday" goes into the age view
		// as is.
		holder.textView_chat_age.setText(list.get(position).get("birthday"));
		holder.textView_chat_sex.setText(list.get(position).get("gender"));
		holder.textView_chat_location.setText(list.get(position).get("location"));
		holder.textView_chat_height.setText(list.get(position).get("height"));
		holder.textView_chat_weight.setText(list.get(position).get("weight"));
		// Both the loader and options come from the constructor, so the loader must not be null.
		imageLoader.displayImage(list.get(position).get("smallIcon"), holder.imageView_chat_icon,options);
		
		return convertView;
	}

	/**
	 * Caches the card's image view and five text views found at inflation.
	 */
	class Holder{
		
		ImageView imageView_chat_icon;
		TextView textView_chat_age;
		TextView textView_chat_sex;
		TextView textView_chat_location;
		TextView textView_chat_height;
		TextView textView_chat_weight;
	}
}
