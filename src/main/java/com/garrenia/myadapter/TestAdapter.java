/*
 * A MyBaseAdapter subclass whose initView does nothing, so rows show the inflated resource layout
 * with no data bound.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.View;

import com.garrenia.baseUtils.MyBaseAdapter;

import java.util.List;
import java.util.Map;

public class TestAdapter extends MyBaseAdapter<String> {

	public TestAdapter(List<Map<String, String>> list, Context context,
			int resourseId) {
		super(list, context, resourseId);
	}

	@Override
	public void initView(View convertView, int position) {

	}
}
