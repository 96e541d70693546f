package com.garrenia.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;

import java.util.List;

/**
 * Brand list grouped by letter: each row shows the brand's icon and name, and the first row of
 * each letter also shows that letter above it. The list must already be sorted by sortLetters.
 */
public class SortAdapter extends BaseAdapter {
	private List<CarModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<CarModel> list) {
		this.mContext = mContext;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_adapter_item, null);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.image_car_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CarModel carModel = list.get(position);

		// The letter shows only on the first row of its group.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(String.valueOf((char) section));
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(carModel.getName());

		// The icon is joined to the carBrandIconUrl constant the same way as in the hot brand grid.
		String carBrandIconUrl = "";
		String iconBase = CarBeautyApplication.getInstance().getConstansMap().get("carBrandIconUrl");
		if (iconBase != null) {
			carBrandIconUrl = iconBase + "/";
		}
		LoadManager.getInstance().InitImageLoader(viewHolder.imgIcon,
				carBrandIconUrl + carModel.getIcon(), R.drawable.test_car);
		return convertView;
	}

	/**
	 * The section of a row: the first character of its sortLetters, e.g. 'B' for "BYD".
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row whose sortLetters start with the given character, or -1 when no row does.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView imgIcon;
	}
}
