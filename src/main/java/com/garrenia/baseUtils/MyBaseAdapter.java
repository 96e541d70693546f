/*
 * Base list adapter over a list of maps with string keys: count and item come straight from the
 * list, the id is the position, and each row is inflated from resourseId and then reused.
 * Subclasses fill in each row in initView.
 */
package com.garrenia.baseUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 封装的adapter
 * 
 * @param <T>
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	/**
	 * The list is stored as passed in, so callers that change it must then call
	 * notifyDataSetChanged.
	 */
	protected List<Map<String, T>> list;
	protected int resourseId;
	protected Context context;

	public MyBaseAdapter(List<Map<String, T>> list, Context context,
			int resourseId) {
		this.list = list;
		this.context = context;
		this.resourseId = resourseId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, T> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getOverrideView(position, convertView, parent);
	}

	/**
	 * 重写
	 * 
	 * @return
	 */
	protected View getOverrideView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the resource's root view are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(resourseId, null);
		}
		// Runs for new and reused rows alike, so initView must set every changing field or a
		// reused row shows old data.
		initView(convertView, position);
		return convertView;
	}


	/*
	 * holder获得绑定并初始化
	 */
	public abstract void initView(View convertView, int postion);
}
