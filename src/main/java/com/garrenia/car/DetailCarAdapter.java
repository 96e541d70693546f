/*
 * Backs a list of Carseries, one TextView row per entry showing its csName field, and reuses
 * recycled rows through the TextView kept in each row's tag.
 */
package com.garrenia.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.chemei.R;

import java.util.List;

/**
 * The variants of one car series, one row each with the variant's name (csName).
 */
public class DetailCarAdapter extends BaseAdapter {
	private Context mcontext;
	private List<Carseries> list;

	/**
	 * Only the reference to the list is stored, so rows follow changes to that list once the
	 * adapter is notified.
	 */
	public DetailCarAdapter(Context mcontext, List<Carseries> list) {
		this.mcontext = mcontext;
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
		// The id is the row position, so it shifts when rows are inserted or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		// A new row is built only when nothing is given to recycle; its TextView is kept as the
		// tag and read back below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.car_series_model_item, null);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(list.get(position).csName);
		return convertView;
	}

}
