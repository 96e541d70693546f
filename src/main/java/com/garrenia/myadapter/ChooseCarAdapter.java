package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.CitySelect.OpenCarMsg;
import com.garrenia.chemei.R;
import com.garrenia.entity.LoveCar;

import java.util.List;

/**
 * The user's cars in the choose-car popup, one cell each with the car's name and whether it is
 * verified; only verified cars (verify state "1") can be picked there.
 */
public class ChooseCarAdapter extends BaseAdapter {
	private List<LoveCar> carInfoList;
	private Context context;

	public ChooseCarAdapter(List<LoveCar> carInfoList, Context context) {
		this.carInfoList = carInfoList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return carInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return carInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_car_adapter_item, null);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.tv_verify_state = (TextView) convertView.findViewById(R.id.tv_verify_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LoveCar car = carInfoList.get(position);
		// The name comes from the local car data, the same way as in the my cars list.
		holder.tv_car_name.setText(OpenCarMsg.initdirectory(context, car.getCarid()));
		holder.tv_verify_state.setText("1".equals(car.getVerifystate()) ? "已认证" : "未认证");
		return convertView;
	}

	class ViewHolder {
		TextView tv_car_name;
		TextView tv_verify_state;
	}
}
