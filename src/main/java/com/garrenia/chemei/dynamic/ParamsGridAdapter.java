/*
 * Grid adapter that shows each CarParamItem name in a cell one quarter of the screen wide and
 * highlights the cell at selectedPosition. setSelectedPosition does not notify the adapter, so the
 * highlight only changes once the views are rebuilt.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.entity.CarParamItem;

import java.util.List;

public class ParamsGridAdapter extends BaseAdapter{

	
	private Context context;//上下文
	private List<CarParamItem> list;//参数集合
	/**
	 * Defaults to 0, so the first item is highlighted until a caller sets another position.
	 */
	private int selectedPosition;//选中的位置
	public ParamsGridAdapter(List<CarParamItem> list, Context context) {
		this.list = list;
		this.context = context;
		
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		// 返回总记录条数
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
		Holder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.car_params_grid_item, parent, false);
			holder.tv_param_name = (TextView) convertView.findViewById(R.id.tv_param_name);
			holder.param_item_layout = (LinearLayout) convertView.findViewById(R.id.param_item_layout);
			convertView.setTag(holder);
		} else{
			holder = (Holder) convertView.getTag();
		}
		CarParamItem paramItem = list.get(position);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The screen width is divided into four cells, so 1080 px gives 270 px per cell; integer
		// division drops any remainder.
		int width = dm.widthPixels/4;
		holder.param_item_layout.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		holder.tv_param_name.setText(paramItem.getName());
		// Both branches set the background and the text colour because a recycled view may still
		// carry the other state.
		if (selectedPosition == position) {
			holder.tv_param_name.setBackgroundResource(R.drawable.perform_item_selected);
			holder.tv_param_name.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.tv_param_name.setBackgroundResource(R.drawable.perform_item_unselected);
			holder.tv_param_name.setTextColor(context.getResources().getColor(R.color.text_grey));
		}
		return convertView;
	}

	 
	/**
	 * Caches the two child views so findViewById runs only once per inflated row.
	 */
	class Holder {
		LinearLayout param_item_layout;
		TextView tv_param_name;
	}
}
