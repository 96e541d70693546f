/*
 * Backs a list of CarModelInfo, one TextView row per model showing its cmName, and reuses recycled
 * rows through the TextView kept in each row's tag.
 */
package com.garrenia.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.entity.CarModelInfo;

import java.util.List;

/**
 * The models of one series, one row each with the model name, in the same row layout as the
 * "不限" header that SelectModelActivity adds above them.
 */
public class CarModelsListAdapter extends BaseAdapter {
	private Context mcontext;
	private List<CarModelInfo> carModelInfos;

	/**
	 * Only the reference to the list is stored, so rows follow changes to that list once the
	 * adapter is notified.
	 */
	public CarModelsListAdapter(Context mcontext, List<CarModelInfo> carModelInfos) {
		this.mcontext = mcontext;
		this.carModelInfos = carModelInfos;
	}

	@Override
	public int getCount() {
		return carModelInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return carModelInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it shifts for any item when rows are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		// A new row is built only when nothing is given to recycle; its TextView goes into the tag
		// so later calls skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.car_series_model_item, null);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(tv_name);
		} else {
			// Every row this adapter hands out carries its TextView as tag, so the cast holds for
			// recycled rows.
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(carModelInfos.get(position).getCmName());
		return convertView;
	}

}
