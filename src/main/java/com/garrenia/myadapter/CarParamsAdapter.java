/*
 * Feeds an ExpandableListView from a list of CarParamItem objects: group rows read each item
 * directly and child rows read its list of CarDetailParam entries. Group and child views are
 * inflated once and then reused through their tags, so each bind only sets text. Ids are plain
 * positions, and the adapter reports them as unstable.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.entity.CarDetailParam;
import com.garrenia.entity.CarParamItem;

import java.util.List;

/**
 * Expandable list of a car model's parameters: one group per parameter group (its name), one
 * child per parameter (name and content). Groups have childCount children, the count that
 * CarParamsDetailActivity uses to jump to a group.
 */
public class CarParamsAdapter extends BaseExpandableListAdapter {
	private Context mcontext;
	/**
	 * Kept by reference, so getGroupCount and every row read the caller's current list once
	 * notifyDataSetChanged is called.
	 */
	private List<CarParamItem> paramItemList;

	public CarParamsAdapter(Context mcontext, List<CarParamItem> paramItemList) {
		this.mcontext = mcontext;
		this.paramItemList = paramItemList;
	}

	@Override
	public int getGroupCount() {
		return paramItemList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from the item's stored value, while getChild indexes its parameter list.
		// Each item's count must therefore not exceed that list's size, or getChild throws
		// IndexOutOfBoundsException.
		return paramItemList.get(groupPosition).getChildCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return paramItemList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return paramItemList.get(groupPosition).getDetailPrams().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions within the current list, so they are reported as unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv_group_name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.car_params_adapter_group, null);
			tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			// A group view's tag holds its TextView itself, so the else branch can cast it back
			// without a holder class.
			convertView.setTag(tv_group_name);
		} else {
			tv_group_name = (TextView) convertView.getTag();
		}
		tv_group_name.setText(paramItemList.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.car_params_adapter_child, null);
			holder.tv_param_name = (TextView) convertView.findViewById(R.id.tv_param_name);
			holder.tv_param_content = (TextView) convertView.findViewById(R.id.tv_param_content);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		CarDetailParam param = (CarDetailParam) getChild(groupPosition, childPosition);
		holder.tv_param_name.setText(param.getName());
		holder.tv_param_content.setText(param.getContent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Kept in each child view's tag so that findViewById runs only when the view is first
	 * inflated.
	 */
	class ChildHolder {
		TextView tv_param_name;
		TextView tv_param_content;
	}
}
