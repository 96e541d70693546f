package com.garrenia.chemei.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.helper.StaticData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo cells of the selected car on MyLoveCar. Each entry is a JSON string holding image URLs,
 * or the marker "1", which draws the upload tile instead.
 */
public class MyLoveCarPhotoAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private int weith;
	/**
	 * 1 shows photos from key "s"; any other state shows key "p".
	 */
	private int state = 1;
	private final String IS_LAST_ONE  = "1";

	/**
	 * Keeps the caller's list. The caller changes it and calls notifyDataSetChanged.
	 */
	public MyLoveCarPhotoAdapter(List<String> list, Context context, int state) {
		this.list = list;
		this.context = context;
		this.state = state;

		// Cells are a quarter of the screen width minus a 26dp margin converted to pixels.
		weith = (int) (context.getResources().getDisplayMetrics().widthPixels / 4.0 - DpToPxUtils.dip2px(context, 26.0F));
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.choose_pic_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_pic_show);
			holder.imageView_pic_add = (ImageView) convertView.findViewById(R.id.imageView_pic_add);
			convertView.setLayoutParams(new AbsListView.LayoutParams(weith, weith));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set visibility on every call, so a recycled cell never keeps the previous
		// tile's state.
		if (list.get(position).equals(IS_LAST_ONE)) {
			holder.imageView_pic_add.setVisibility(View.VISIBLE);
			holder.imageView_pic_add.setImageResource(R.drawable.addpic_pressed);
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView_pic_add.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			LoadManager.getInstance().InitImageLoader(holder.imageView, getSmallImage(position));
		}
		return convertView;
	}

	/**
	 * Returns "" for an empty entry, the marker entry, or unparseable JSON. State 1 reads "s" and
	 * any other state reads "p". Backslashes are removed and the result is trimmed.
	 */
	private String getSmallImage(int position) {
		String imageUrl = "";
		if (list.get(position).equals("") || list.get(position).equals(IS_LAST_ONE)) {
			return imageUrl;
		}

		try {
			JSONObject jsonObject = new JSONObject(list.get(position));
			if (state == 1) {
				imageUrl = StaticData.saveGetJsonObjValueByKey(jsonObject, "s").replace("\\", "").trim();
			} else {
				imageUrl = StaticData.saveGetJsonObjValueByKey(jsonObject, "p").replace("\\", "").trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageUrl;
	}

	class ViewHolder {
		ImageView imageView, imageView_pic_add;
	}
}
