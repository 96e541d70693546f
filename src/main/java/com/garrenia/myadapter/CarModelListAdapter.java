/*
 * Lists car models, one row per CarModel, with name, three parameters joined by spaces and the
 * formal price in units of 万. Rows reuse inflated views through a ViewHolder kept in the view's
 * tag, and the list is held by reference.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.entity.CarModel;

import java.util.List;

public class CarModelListAdapter extends BaseAdapter {
	private List<CarModel> carModels = null;
	private Context mcontext = null;
	private LayoutInflater minflater = null;

	public CarModelListAdapter(List<CarModel> carModels, Context mContext) {
		super();
		this.carModels = carModels;
		this.mcontext = mContext;
		minflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return carModels.size();
	}

	@Override
	public Object getItem(int arg0) {
		return carModels.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {

		ViewHolder vh = null;
		if (contentView == null) {
			vh = new ViewHolder();

			// Inflated with a null parent, so the item's root layout attributes are not taken from
			// the list.
			contentView = minflater.inflate(R.layout.car_model_list_item, null);

			vh.tv_car_model_name = (TextView) contentView
					.findViewById(R.id.tv_car_model_name);
			vh.tv_car_model_params = (TextView) contentView
					.findViewById(R.id.tv_car_model_params);
			vh.tv_car_price = (TextView) contentView
					.findViewById(R.id.tv_car_price);
			contentView.setTag(vh);
		} else {
			// A recycled row already has its holder, so the findViewById lookups are skipped.
			vh = (ViewHolder) contentView.getTag();

		}

		CarModel carModel = carModels.get(position);

		vh.tv_car_model_name.setText(carModel.getCmName());
		vh.tv_car_model_params.setText(carModel.getCarParam1() + " "
				+ carModel.getCarParam2() + " " + carModel.getCarParam3());
		// The price value is shown as is with "万" appended.
		vh.tv_car_price.setText(carModel.getFormalPrice() + "万");

		return contentView;
	}

	/**
	 * Holds the three text views found once per inflated row.
	 */
	public class ViewHolder {
		TextView tv_car_model_name;
		TextView tv_car_model_params;
		TextView tv_car_price;

	}
}
