/*
 * Renders each car review as one row: a brand icon and a line of text naming the brand, series and
 * model. It looks these up from the review's cmId through LoadManager. It keeps the caller's list
 * by reference rather than a copy, so after the activity refills that list and calls
 * notifyDataSetChanged, the new rows appear.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.CarCommentInfo;

import java.util.List;
import java.util.Map;

public class MyLoveCarCommentsAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater mInflate;
	private List<CarCommentInfo> carCommentInfoList;

	public MyLoveCarCommentsAdapter(Context mcontext,
			List<CarCommentInfo> carCommentInfoList) {
		super();
		this.mcontext = mcontext;
		this.carCommentInfoList = carCommentInfoList;
		mInflate = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return carCommentInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return carCommentInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids follow list order rather than identifying
		// reviews.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Row views are always inflated anew rather than recycled
		if (true) {
			vh = new ViewHolder();
			convertView = mInflate.inflate(R.layout.my_love_car_comment_list_item,
					null);
			vh.car_certification_brand = (ImageView) convertView
					.findViewById(R.id.car_certification_brand);
			vh.car_brand_name_txt = (TextView) convertView
					.findViewById(R.id.car_brand_name_txt);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CarCommentInfo carCommentInfo = carCommentInfoList.get(position);
		// Each row does a lookup by cmId; if a key is missing from the map, get returns null.
		Map<String, String> careMap = LoadManager.getInstance()
				.getCarBrandSeriesModelInfo(carCommentInfo.getCmId());
		String carBrandName = careMap.get("brandName");
		String brandIcon = careMap.get("brandIcon");
		String carSeries = careMap.get("carSeries");
		String cmName = careMap.get("cmName");

		// Loads the brand icon into the row's image, using img_default as the fallback drawable.
		LoadManager.getInstance().InitImageLoader(vh.car_certification_brand,brandIcon,R.drawable.img_default);
		// For example, the values "A", "B" and "C" give "A B C"; a missing value appears as the
		// text "null".
		vh.car_brand_name_txt.setText(carBrandName + " " + carSeries + " " + cmName);
		return convertView;
	}

	public class ViewHolder {
		ImageView car_certification_brand;
		TextView car_brand_name_txt;
	}

}
