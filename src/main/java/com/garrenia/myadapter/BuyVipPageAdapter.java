/*
 * Lists VIP purchase plans from a list of string maps, one row per map, reusing inflated rows
 * through a holder stored in the view's tag. Each row shows the plan's description, its price with
 * a yuan sign, a duration label from getDuration and a photo-viewing limit label from getLimit.
 * Both helpers parse map values with Integer.parseInt, so a missing or non-numeric value throws
 * while the row binds.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.chemei.R;

import java.util.List;
import java.util.Map;

/**购买VIP页面ListView 适配器
 * */
public class BuyVipPageAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context context;

	public BuyVipPageAdapter(List<Map<String, String>> list,
			Context context) {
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
		VipHodler hodler;
		if (convertView == null) {
			hodler = new VipHodler();
			// Inflating with a null parent means the root attributes of vip_item are not applied
			// from the list's layout params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vip_item, null);
			hodler.textView_vip_level=(TextView) convertView.findViewById(R.id.textView_vip_level);
			hodler.textView_vip_time=(TextView) convertView.findViewById(R.id.textView_vip_time);
			hodler.textView_vip_price=(TextView) convertView.findViewById(R.id.textView_vip_price);
			hodler.textView_vip_limit=(TextView) convertView.findViewById(R.id.textView_vip_limit);
			convertView.setTag(hodler);
		} else {
			hodler = (VipHodler) convertView.getTag();
		}
		hodler.textView_vip_level.setText(list.get(position).get("desc"));
		hodler.textView_vip_price.setText("￥"+list.get(position).get("money"));
		hodler.textView_vip_time.setText(getDuration(position));
		hodler.textView_vip_limit.setText(getLimit(position));
		return convertView;
	}

	class VipHodler {
		TextView textView_vip_level;
		TextView textView_vip_time;
		TextView textView_vip_price;
		TextView textView_vip_limit;
	}
	
	/**设置显示的文字介绍
	 * */
	private String getLimit(int position) {
		String limit_msg;
		// Both limits come from the row's "private_pic" and "public_pic" strings.
		int private_limit=Integer.parseInt(list.get(position).get("private_pic"));
		int public_limit=Integer.parseInt(list.get(position).get("public_pic"));
		// Both must exceed 500 to show the unlimited text; private 600 and public 300 gives
		// "上限300张" and "上限600张" instead.
		if (private_limit>500&&public_limit>500) {
			limit_msg="查看普通照片数无上限；查看隐秘照片无上限";
		}else {
			limit_msg="查看普通照片上限"+public_limit+"张；查看隐秘照片上限"+private_limit+"张";
		}
		return limit_msg;
	}
	
	/**
	 * Days counted as one month by getDuration.
	 */
	private int mouth=30;
	/**设置显示的文字介绍
	 * */
	private String getDuration(int position) {
		String duration_msg="";
		int time=Integer.parseInt(list.get(position).get("vipDuration"));
		// Whole months, rounded down: vipDuration 400 gives i=13, shown as "时长1年1月"; 360 gives 12,
		// "时长1年"; 20 gives 0, "时长0月".
		int i=time/mouth;
		if (i/12>0) {
			duration_msg="时长"+i/12+"年";
			if (i%12>0) {
				duration_msg=duration_msg+i%12+"月";
			}
		}else {
			duration_msg="时长"+i+"月";
		}
		return duration_msg;
	}

}
