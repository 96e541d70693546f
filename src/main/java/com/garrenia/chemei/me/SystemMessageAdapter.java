/*
 * Turns each SystemMessageInfo in the list handed over by its owner into a notification row. The
 * list reference is stored, not copied, so the owner's changes show after notifyDataSetChanged.
 * Rows are recycled through a ViewHolder kept in the view tag. Type "1" rows show only the full
 * content; other rows also show a title, an icon, two lines of content and a detail link that
 * opens WebViewActivity. The timestamp is formatted and its year dropped when it matches the
 * current year.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.SystemMessageInfo;
import com.garrenia.helper.DateUtil;

import java.util.Calendar;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter{

	private Context context;
	private List<SystemMessageInfo> list;
	
	public SystemMessageAdapter(Context context,List<SystemMessageInfo> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int currentPosition = position;
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent; the holder is then stored as the tag so recycled views
			// skip the lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_systemmessage, null);
			holder = new ViewHolder();
			holder.tv_messageTitle=(TextView) convertView.findViewById(R.id.tv_messageTitle);
			holder.tv_messageContent = (TextView) convertView.findViewById(R.id.tv_messageContent);
			holder.tv_messgeTime=(TextView) convertView.findViewById(R.id.tv_messgeTime);
			holder.tv_lookInfo=(TextView) convertView.findViewById(R.id.tv_lookInfo);
			holder.iv_messageIcon=(ImageView) convertView.findViewById(R.id.iv_messageIcon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_lookInfo.setTag(position);
		// Both branches set every visibility and line limit, because a recycled row may still
		// carry the other type's settings.
		if ("1".equals(list.get(position).type)){
			holder.tv_messageTitle.setVisibility(View.GONE);
			holder.iv_messageIcon.setVisibility(View.GONE);
			holder.tv_lookInfo.setVisibility(View.GONE);
			holder.tv_messageContent.setMaxLines(Integer.MAX_VALUE);
		}else {
			holder.tv_messageTitle.setVisibility(View.VISIBLE);
			holder.iv_messageIcon.setVisibility(View.VISIBLE);
			holder.tv_lookInfo.setVisibility(View.VISIBLE);
			holder.tv_messageContent.setMaxLines(2);
			holder.tv_messageTitle.setText(list.get(position).title);
			LoadManager.getInstance().InitImageLoader(holder.iv_messageIcon, list.get(position).image);
		}
		holder.tv_messageContent.setText(list.get(position).content);

		// createtime must parse as a long, otherwise Long.valueOf throws NumberFormatException.
		String time = DateUtil.getDateToString(Long.valueOf(list.get(position).createtime));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Assumes the formatted string starts with a four-digit year.
		int year1 = Integer.valueOf(time.substring(0,4));
		if (year1 == year){
			// For the current year, removes the five-character year prefix (year plus the
			// following character) so only the rest of the timestamp shows.
			time = time.replace(time.substring(0, 5), "");
		}

		holder.tv_messgeTime.setText(time);


		if ((Integer)holder.tv_lookInfo.getTag() == position) {
			// A new listener is set on each bind and reads currentPosition, so a recycled row
			// opens the URL of the item now shown in it.
			holder.tv_lookInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 查看详情
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", list.get(currentPosition).urladdress);
					intent.putExtra("title", "");
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder{
		TextView tv_messageTitle,tv_messageContent,tv_messgeTime,tv_lookInfo;
		ImageView iv_messageIcon;
	}
	
}
