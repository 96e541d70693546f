/*
 * Binds a car detail score list, showing each row's "name" and a star bar filled from its "core"
 * value.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrenia.baseUtils.MyBaseAdapter;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;

import java.util.List;
import java.util.Map;

/**车详情 打分列表 适配器
 * */
public class CarDetailStarAdapter extends MyBaseAdapter<String> {

	public CarDetailStarAdapter(List<Map<String, String>> list, Context context,
			int resourseId) {
		super(list, context, resourseId);
	}

	@Override
	public void initView(View convertView, int position) {
		TextView text_satrName = (TextView) ViewHolderUtils.get(convertView,
				R.id.text_satrName);
		RatingBar star_now = (RatingBar) ViewHolderUtils.get(convertView,
				R.id.star_now);
		text_satrName.setText(getItem(position).get("name"));
		// The score is truncated to whole stars before display: "3.7" shows 3.
		float i=Float.parseFloat(getItem(position).get("core"));
		star_now.setRating((int)i);
	}

}
