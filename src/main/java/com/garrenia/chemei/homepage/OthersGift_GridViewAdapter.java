/*
 * Feeds a grid with at most four gifts, each cell showing the gift's icon and an "x" count. The
 * icon address is looked up from the gift id through LoadManager, and recycled cells keep their
 * child views in a ViewHolder tag.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.Gift;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OthersGift_GridViewAdapter extends BaseAdapter {
	private List<Gift> gifts;
	private LayoutInflater mInflater;
	private Context mcontext;

	public OthersGift_GridViewAdapter(Context context, List<Gift> gifties) {
		mcontext = context;
		gifts = gifties;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the grid at four cells: 6 gifts show 4, and 2 gifts show 2.
		return gifts.size()<4?gifts.size():4;
	}

	@Override
	public Object getItem(int position) {
		// Not capped, so positions past four still return a gift.
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int positon, View contentView, ViewGroup parent) {
		ViewHolder vh;
		if (contentView == null) {
			vh = new ViewHolder();
			contentView = mInflater.inflate(R.layout.love_car_adapter_item, null);
			vh.gift_img = (ImageView) contentView.findViewById(R.id.gift_img);
			vh.gift_txt = (TextView) contentView.findViewById(R.id.gift_txt);
			contentView.setTag(vh);
		} else {
			vh = (ViewHolder) contentView.getTag();
		}
		Gift gidt = gifts.get(positon);
		// Clears the recycled image first, so a previous gift's icon is not left showing when the
		// lookup returns null or the new load is still pending.
		vh.gift_img.setImageDrawable(null);
		JSONObject giftJsonOBj= LoadManager.getInstance().GetGift(gidt.getGiftId());
		if(giftJsonOBj!=null){
			try {
				String giftString= giftJsonOBj.getString("GoodsIcon");
				LoadManager.getInstance().InitImageLoader(vh.gift_img, giftString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// For example, a gift number of 3 shows "x3".
		vh.gift_txt.setText("x"+gidt.getGiftNum());
		return contentView;

	}
	class ViewHolder {
		ImageView gift_img;
		TextView gift_txt;
	}
}
