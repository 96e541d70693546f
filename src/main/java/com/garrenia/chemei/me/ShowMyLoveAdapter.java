/*
 * Lists cars as rows, each showing a brand icon and a "brand series model" label looked up from
 * LoadManager by the car's cmId. Each row also shows one of two indicator images, depending on
 * whether its cmId equals nowExposeCmid. updateAdapter sets that id and redraws the rows, which is
 * how the owning screen moves the selection.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.LoveCar;

import java.util.List;
import java.util.Map;

public class ShowMyLoveAdapter extends BaseAdapter{
	private Context mcontext;
	private LayoutInflater mInflate;
	private List<LoveCar> loveCarList;
	/**
	 * Id of the highlighted car; null until updateAdapter is called.
	 */
	private String nowExposeCmid;
	
	public ShowMyLoveAdapter(Context mcontext,
			List<LoveCar> loveCarList) {
		super();
		this.mcontext = mcontext;
		this.loveCarList = loveCarList;
		mInflate = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return loveCarList.size();
	}

	@Override
	public Object getItem(int position) {
		return loveCarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (vh == null){
			vh = new ViewHolder();
			convertView = mInflate.inflate( R.layout.show_my_love_car_list_item, null);  
			vh.my_car_brand_img = (ImageView) convertView.findViewById(R.id.my_car_brand_img);
			vh.car_show_car_yes = (ImageView) convertView.findViewById(R.id.car_show_car_yes);
			vh.car_show_car_no = (ImageView) convertView.findViewById(R.id.car_show_car_no);
			vh.my_car_brand_name_txt = (TextView) convertView.findViewById(R.id.my_car_brand_name_txt);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		LoveCar lovecar = loveCarList.get(position);

		//获取车辆品牌信息
		Map<String, String> brandInfo = LoadManager.getInstance().getCarBrandSeriesModelInfo(lovecar.getCmId());
		String brandName = brandInfo.get("brandName");
		String brandIcon = brandInfo.get("brandIcon");
		String carSeries = brandInfo.get("carSeries");
		String cmName =brandInfo.get("cmName");

		// 车品牌图标
		LoadManager.getInstance().InitImageLoader(vh.my_car_brand_img, brandIcon, R.drawable.img_default);
		// 车品牌名系列年款
		vh.my_car_brand_name_txt.setText(brandName+ " "+ carSeries + " " + cmName);

		// equals is called on the row's cmId, so a null nowExposeCmid shows the "no" indicator on
		// every row.
		if(lovecar.getCmId().equals(nowExposeCmid)){
			vh.car_show_car_yes.setVisibility(View.VISIBLE);
			vh.car_show_car_no.setVisibility(View.GONE);
		}else{
			vh.car_show_car_yes.setVisibility(View.GONE);
			vh.car_show_car_no.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	//对数据重新刷新 包括选中状态的刷新
	public void updateAdapter(String nowExposeCmid){
		this.nowExposeCmid = nowExposeCmid;
		notifyDataSetChanged();
	}

	public class ViewHolder{
		ImageView my_car_brand_img,car_show_car_yes,car_show_car_no;
		TextView my_car_brand_name_txt;
	}
}
