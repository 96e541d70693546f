/*
 * Binds a list of ForumInfo entries to rows inflated from forum_list_item, one row per entry.
 * getView reuses the recycled row when there is one, looks up its four child views through
 * ViewHolderUtils, and fills them from the entry at that position: icon, name, optional
 * description and count.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;
import com.garrenia.entity.ForumInfo;

import java.util.List;

public class ForumsListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater mInflater;
	private List<ForumInfo> list;
	
	public ForumsListAdapter(List<ForumInfo> list, Context context) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		// The item id is simply the position, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.forum_list_item, null);
		}
		ImageView forum_icon = (ImageView) ViewHolderUtils.get(convertView, R.id.forum_icon);
		TextView tv_forum_name = (TextView) ViewHolderUtils.get(convertView, R.id.tv_forum_name);
		TextView tv_forum_desc = (TextView) ViewHolderUtils.get(convertView, R.id.tv_forum_desc);
		TextView tv_num = (TextView) ViewHolderUtils.get(convertView, R.id.tv_num);
		
		ForumInfo info = list.get(position);
		String iconUrl = info.getCatagoryIcon();
		if(iconUrl!=null&&!iconUrl.equals("")){
			// Passes the float 1.0 and 80dp converted to pixels for the given context.
			LoadManager.getInstance().loadImageAndAdjustSize(forum_icon, iconUrl, (float) 1.0, DpToPxUtils.dip2px(context, 80));
		}else{
			// Recycled rows keep their old drawable, so clearing it stops a forum with no icon
			// from showing the previous row's icon.
			forum_icon.setImageDrawable(null);
		}
		tv_forum_name.setText(info.getCatagoryName());
		String desc = info.getDescribe();
		if(desc!=null&&!desc.isEmpty()){
			tv_forum_desc.setVisibility(View.VISIBLE);
			tv_forum_desc.setText(desc);
		}else{
			// Hidden with GONE, not just emptied, so a reused row neither shows an old description
			// nor keeps its space.
			tv_forum_desc.setVisibility(View.GONE);
		}
		tv_num.setText(info.getTotalNum());
		return convertView;
	}

}
