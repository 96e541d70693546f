/*
 * Supplies square photo cells from a list of strings, where each entry is either a JSON object of
 * image URLs or the marker "1" for an invitation cell. getView sizes each cell, switches between
 * the photo and the invitation image, and starts an image load through LoadManager only when the
 * cell's entry has changed or the position equals the parent's child count. getBigImage and the
 * two getSmallImage methods read other URL keys from the same JSON, and state chooses which keys
 * they use.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.util.Log;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoveCarPhotoAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions options;
	private LayoutInflater layoutInflater;
	private int weith;
	private ViewTest holder = null;
	/**
	 * When state is 1 the getters read keys "n" and "s"; any other value makes them read "v" and
	 * "p".
	 */
	private int state = 1;
	/**
	 * Counts how many times position 0 was bound before another position was bound, so repeated
	 * bindings of the first cell can be told apart.
	 */
	private int mCount  = 0;
	/**
	 * An entry equal to this marker is the invitation cell, not a JSON photo record.
	 */
	private final String IS_LAST_ONE  = "1";

	public OtherLoveCarPhotoAdapter(List<String> list, Context context, int state) {
		this.list = list;
		this.context = context;
		this.state = state;

		weith = (int) (context.getResources().getDisplayMetrics().widthPixels / 4.0 - DpToPxUtils.dip2px(context, 26.0F));
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public OtherLoveCarPhotoAdapter(List<String> list, Context context, ImageLoader imageLoader, DisplayImageOptions options, int state) {
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.state = state;

		// Example: a screen 1080 pixels wide gives 1080 / 4 - 10 = 260 pixels per side.
		weith = context.getResources().getDisplayMetrics().widthPixels / 4 - 10;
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
		if (convertView == null) {
			holder = new ViewTest();
			convertView = layoutInflater.inflate(R.layout.choose_pic_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_pic_show);
			holder.count = 0;
			// Fixed square layout params make every cell weith by weith, whatever size the
			// inflated layout declares.
			convertView.setLayoutParams(new AbsListView.LayoutParams(weith, weith));
			holder.imageView_pic_add = (ImageView) convertView.findViewById(R.id.imageView_pic_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewTest) convertView.getTag();
		}

		// The invitation cell hides the photo view, which keeps it out of the later position-0
		// reload branch that checks visibility.
		if(list.get(position).equals(IS_LAST_ONE)){
			holder.imageView_pic_add.setVisibility(View.VISIBLE);
			holder.imageView_pic_add.setImageResource(R.drawable.yao_qing);
			holder.imageView.setVisibility(View.GONE);
		}else{
			holder.imageView_pic_add.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
		}

		// Images load when position equals the parent's current child count, or when the cell last
		// showed a different entry. Other calls leave the image as it is.
		if (parent.getChildCount() == position || !list.get(position).equals(holder.imageView.getTag())) {
			holder.imageView.setTag(list.get(position));
			String imgeUrl = "" ;
			try {
				if(!list.get(position).equals(IS_LAST_ONE)){
					// getView always reads the "s" key, whatever state is set to. Placeholder
					// entries and entries that fail to parse leave imgeUrl empty.
					imgeUrl = new JSONObject(list.get(position)).getString("s");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("TAG","---------------------imgeUrl="+imgeUrl);
			// The first binding of position 0 always loads its image.
			if (position == 0 && mCount == 0) {
				mCount++;
				if(!list.get(position).equals(IS_LAST_ONE)) {
					LoadManager.getInstance().InitImageLoader(holder.imageView, imgeUrl);
				}
			} else if(position == 0 && mCount >=1){
				if(ImageLoader.getInstance().getLoadingUriForView(holder.imageView)==null && holder.imageView.getVisibility()==View.VISIBLE){
					LoadManager.getInstance().InitImageLoader(holder.imageView, imgeUrl);
				}
			}else {
				if(!list.get(position).equals(IS_LAST_ONE)) {
					LoadManager.getInstance().InitImageLoader(holder.imageView, imgeUrl);
				}
				// Binding any other position ends a run of position-0 calls, so the next binding
				// of position 0 loads again.
				mCount = 0;
			}
		}
		return convertView ;
	}

	public String getBigImage(int position) {
		String imageUrl = "";
		if(list.get(position).equals("")||list.get(position).equals(IS_LAST_ONE)){
			return imageUrl;
		}

		try {
			JSONObject jsonObject = new JSONObject(list.get(position));
			if (state == 1) {
				imageUrl = StaticData.saveGetJsonObjValueByKey(jsonObject, "n").replace("\\", "").trim();
			} else {
				imageUrl = StaticData.saveGetJsonObjValueByKey(jsonObject, "v").replace("\\", "").trim();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageUrl;
	}

	public String getSmallImage(int position) {
		String imageUrl = "";
		if(list.get(position).equals("")||list.get(position).equals("1")){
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

	/**
	 * Works the same as the position-based overload, but on a raw entry string, for callers that
	 * hold the entry rather than its index.
	 */
	public String getSmallImage(String imageString) {
		String imageUrl = "";
		if(imageString.equals("")||imageString.equals("1")){
			return imageUrl;
		}

		try {
			JSONObject jsonObject = new JSONObject(imageString);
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

	/**
	 * Holds a cell's views so that recycled cells skip findViewById.
	 */
	class ViewTest {
		ImageView imageView, imageView_pic_add;
		int count;
	}
}
