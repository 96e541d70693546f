/*
 * Binds each hot-car row map to a brand image and a name label, relying on MyBaseAdapter to supply
 * the row view and its item.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.MyBaseAdapter;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;

import java.util.List;
import java.util.Map;

public class HotCarAdapter extends MyBaseAdapter<String>{

	public HotCarAdapter(List<Map<String, String>> list, Context context,	int resourseId) {
		super(list, context, resourseId);
	}

	@Override
	public void initView(View convertView, int position) {
		ImageView image_car_icon = (ImageView) ViewHolderUtils.get(convertView, R.id.image_car_icon);
		TextView text_carName = (TextView) ViewHolderUtils.get(convertView, R.id.text_carName);
		
		// Each row map needs a carName entry for the label and an icon entry for the image. The
		// image is loaded with the test_car drawable passed as the extra argument.
		text_carName.setText((CharSequence) getItem(position).get("carName"));
		LoadManager.getInstance().InitImageLoader(image_car_icon,
				getItem(position).get("icon"), R.drawable.test_car);
	}

}
