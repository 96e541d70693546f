/*
 * Shows received gifts, with each row pairing a gift icon with a label and count taken from a map
 * holding giftId and giftNum. Both the icon name and the label come from GetGiftHelper.getGiftIcon
 * for the same giftId, differing only in the last argument. The icon name is turned into a
 * drawable id by resource lookup at bind time.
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
import com.garrenia.helper.GetGiftHelper;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: MyGiftAdapter
 * @Description: 礼物控件适配器
 */
public class MyGiftAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context context;

	public MyGiftAdapter(List<Map<String, Object>> list, Context context) {
		this.list = list;
		this.context = context;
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

		GetGiftHodler holdler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gift_item, null);
			holdler = new GetGiftHodler();
			holdler.imageView_getGift_icon = (ImageView) convertView.findViewById(R.id.imageView_getGift_icon);
			holdler.textView_getGift_num = (TextView) convertView.findViewById(R.id.textView_getGift_num);
			convertView.setTag(holdler);
		} else {
			holdler = (GetGiftHodler) convertView.getTag();
		}

		// A row without a giftId entry throws NullPointerException here, since toString is called
		// directly on the map value.
		String giftId = list.get(position).get("giftId").toString();
		// look up the gift's drawable name, then show its name with the count
		String icon = GetGiftHelper.getGiftIcon(context, giftId, 0, 3);
		// getIdentifier returns 0 when no drawable with that name exists in the app's package.
		int id = context.getResources().getIdentifier(icon, "drawable",
				context.getPackageName());
		holdler.imageView_getGift_icon.setImageResource(id);
		// A giftNum of 2 produces the label text followed by （2） in full-width parentheses.
		holdler.textView_getGift_num.setText(GetGiftHelper.getGiftIcon(context, giftId, 0, 2) + "（"
				+ list.get(position).get("giftNum") + "）");

		return convertView;
	}

	class GetGiftHodler {
		ImageView imageView_getGift_icon;
		TextView textView_getGift_num;
	}

}
