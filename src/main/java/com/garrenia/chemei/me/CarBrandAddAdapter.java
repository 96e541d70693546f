/*
 * Lays out saved cars as square grid cells, one per LoveCar entry. An entry whose last flag is "1"
 * shows the add-button layout instead of the brand layout. The position set through setIndex gets
 * the mycar_choose background. The brand logo and name are looked up through LoadManager by the
 * entry's car id, and only when the parent's child count equals the position being bound; mCount
 * tracks repeated binds of position 0 so later ones reload the logo only when no load is pending
 * for that view.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.LoveCar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class CarBrandAddAdapter extends BaseAdapter{
	private List<LoveCar> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private int weith;
	private ViewHolder holder = null;
	/**
	 * Counts binds of position 0 since the last bind of another position: the first such bind sets
	 * it to 1, and any non-zero position resets it to 0.
	 */
	private int mCount = 0; 							// 默认为0
	
	private final String IS_LAST_ONE = "1";				// 标记最后一项（添加按钮）
	
	/**
	 * Position that gets the highlighted background; 0 by default.
	 */
	private int index = 0;
	public void setIndex(int index) {
		this.index = index;
	}

	public CarBrandAddAdapter(List<LoveCar> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Side length of each square cell in pixels: a quarter of the screen width minus 10, e.g.
		// 1080 / 4 - 10 = 260.
		weith = dm.widthPixels / 4 - 10;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.car_brand_item, null);
			holder.car_brand_img_add = (ImageView) convertView
					.findViewById(R.id.car_brand_img_add);
			holder.car_brand_img = (ImageView) convertView
					.findViewById(R.id.car_brand_img);
			holder.car_brand_name = (TextView) convertView
					.findViewById(R.id.mycar_brand_name);
			holder.car_brand_layout = (RelativeLayout) convertView
					.findViewById(R.id.car_brand_layout);
			holder.car_brand_add_layout = (LinearLayout) convertView
					.findViewById(R.id.car_brand_add_layout);
			// Only freshly inflated cells get these square params; recycled cells keep the ones
			// they were given here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(weith,
					weith));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both layouts get their visibility set on every bind because a recycled cell may have
		// shown the other kind of entry.
		if (list.get(position).getIsLast().equals(IS_LAST_ONE)) {
			holder.car_brand_add_layout.setVisibility(View.VISIBLE);
			holder.car_brand_layout.setVisibility(View.GONE);
		} else {
			holder.car_brand_add_layout.setVisibility(View.GONE);
			holder.car_brand_layout.setVisibility(View.VISIBLE);
		}
		
		Log.i("--DD--->", "index:" + index);
		// When index is the last position, the background is left untouched, so each cell keeps
		// whatever background it already had; with 4 entries and index 3, nothing changes here.
		if (index != list.size() - 1) {
			if (index == position) {
				holder.car_brand_layout.setBackground(context.getResources().getDrawable(R.drawable.mycar_choose));
			} else {
				holder.car_brand_layout.setBackground(null);
			}
		}
		
		// 加载品牌图标和名称
		if (parent.getChildCount() == position) {
			String carId = list.get(position).getCarid();
			// The car id is stored as the image view's tag.
			holder.car_brand_img.setTag(carId);
			 Map<String, String> map = LoadManager.getInstance()
					 	.GetVehicleLogo(carId);
			 String brandName = map.get("brandName");
			 String brandIcon = map.get("brandIcon");
				// First bind of position 0 after a reset: loads the icon and name unless this is
				// the add entry, and moves the counter to 1.
				if (position == 0 && mCount == 0) {
					mCount ++;
					if (!list.get(position).getIsLast().equals(IS_LAST_ONE)) {
						LoadManager.getInstance()
								.InitImageLoader(holder.car_brand_img, brandIcon, R.drawable.img_default);
						holder.car_brand_name.setText(brandName);
					}
				} else if (position == 0 && mCount >= 1){
					if (ImageLoader.getInstance().getLoadingUriForView(holder.car_brand_img) == null && holder.car_brand_img.getVisibility() == View.VISIBLE) {
						LoadManager.getInstance()
								.InitImageLoader(holder.car_brand_img, brandIcon, R.drawable.img_default);
						holder.car_brand_name.setText(brandName);
					}
				} else {
					if (!list.get(position).getIsLast().equals(IS_LAST_ONE)) {
						LoadManager.getInstance()
								.InitImageLoader(holder.car_brand_img, brandIcon, R.drawable.img_default);
						holder.car_brand_name.setText(brandName);
					}
					// Any other position resets the counter, so the next bind of position 0 counts
					// as a first bind again.
					mCount = 0;
				}
		}
		return convertView;
	}
	
	
	
	/**
	 * Holds the views found in car_brand_item; stored as the cell's tag so recycled cells skip the
	 * lookups.
	 */
	class ViewHolder {
		ImageView car_brand_img_add, car_brand_img;
		TextView car_brand_name;
		RelativeLayout car_brand_layout;
		LinearLayout car_brand_add_layout;
	}
}
