/*
 * Binds a list of UserInfo to an adapter view: each position inflates a recommended_star_item
 * cell, or reuses one through its ViewHolder tag, then loads the user's small icon through
 * LoadManager and shows the nickname.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.UserInfo;
import com.garrenia.myview.MyImageView;

import java.util.List;

/**
 * 
 * @ClassName: RecommendedStarAdapter
 * @Description: 推荐之星：每位明星一个圆形头像，下面是昵称，横向排成一行
 */
public class RecommendedStarAdapter extends BaseAdapter {

	/**
	 * Only the reference is stored, so the caller's later changes to this list show on the next
	 * getCount and getView.
	 */
	private List<UserInfo> list;
	private Context context;

	public RecommendedStarAdapter(List<UserInfo> list, Context context) {
		this.context = context;
		this.list = list;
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
		// The id is just the position, so it changes for a user whenever the list order changes.
		return position;
	}

	/**
	 * Reuses convertView through the ViewHolder in its tag. Avatar and name are set again on each
	 * call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo userInfo = list.get(position);
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Passing parent with attachToRoot false gives the cell the layout params of the
			// parent without adding it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recommended_star_item, parent, false);
			vh.star_icon = (MyImageView) convertView
					.findViewById(R.id.star_icon);
			vh.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Setting this on a reused cell too keeps it from showing the previous user's avatar;
		// person_default is the placeholder.
		LoadManager.getInstance().InitImageLoader(vh.star_icon,
				userInfo.getSmallIcon(), R.drawable.person_default);
		vh.tv_user_name.setText(userInfo.getNickName());
		return convertView;
	}

	class ViewHolder {
		MyImageView star_icon;
		TextView tv_user_name;
	}
}
