/*
 * Fills SuperGridView cells with forum categories from the list passed to the constructor. Each
 * getView call inflates a new cell and sets the category's icon, name and total count. Counts
 * above 999 are shown in thousands with one decimal.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.custom.view.SuperGridView;
import com.garrenia.entity.ForumInfo;

import java.text.DecimalFormat;
import java.util.List;

public class CummunityForumsAdapter extends SuperGridView.Adapter {

	private List<ForumInfo> forumInfoList;
	private Context mcontext;

	public CummunityForumsAdapter(List<ForumInfo> forumInfoList, Context context) {
		this.forumInfoList = forumInfoList;
		mcontext = context;
	}

	@Override
	public int getCount() {
		return forumInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return forumInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the list index, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position) {

		// getView gets no recycled view, so every call inflates a new layout.
		View view = LayoutInflater.from(mcontext).inflate(
				R.layout.cummunity_forums_item, null, false);

		ImageView forum_icon = (ImageView) view.findViewById(R.id.forum_icon);
		TextView tv_forum_name = (TextView) view
				.findViewById(R.id.tv_forum_name);
		TextView tv_num = (TextView) view.findViewById(R.id.tv_num);

		ForumInfo forumInfo = forumInfoList.get(position);

		LoadManager.getInstance().InitImageLoader(forum_icon,
				forumInfo.getCatagoryIcon());
		tv_forum_name.setText(forumInfo.getCatagoryName());

		String numShow;

		// A null count throws NullPointerException, and a non-numeric one throws
		// NumberFormatException.
		double num = Double.parseDouble(forumInfo.getTotalNum());
		numShow = forumInfo.getTotalNum();
		// Counts above 999 are shown in thousands, e.g. "1.2k"
		if (num > 999) {
			DecimalFormat format = new DecimalFormat("0.0");
			// For example, 1000 becomes "1.0k" and 15600 becomes "15.6k", while 999 keeps its
			// original text.
			numShow = format.format((num / 1000f)) + "k";
		}

		tv_num.setText(numShow);

		return view;
	}

}
