/*
 * Adapts the shared list of LoveCar entries to list rows. Each row shows the brand icon, a brand,
 * series and model line looked up from the car's model id, and a colored verification label. The
 * adapter keeps the caller's list reference, so counts and rows follow in-place changes once
 * notifyDataSetChanged is called.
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

public class AuthenticateMyLoveCarAdapter extends BaseAdapter {

	private LayoutInflater mInflate;
	/**
	 * The caller's list itself, not a copy; getCount and getView read it live.
	 */
	private List<LoveCar> loveCarList;
	private Context mcontext;
	
	public AuthenticateMyLoveCarAdapter(Context mcontext, List<LoveCar> loveCarList) {
		super();
		this.mcontext=mcontext;
		this.loveCarList = loveCarList;
		this.mInflate=LayoutInflater.from(mcontext);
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
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh ;
		// Rows are inflated once and their views cached in a ViewHolder tag; recycled rows reuse
		// those views and are rebound below.
		if (convertView==null) {
			vh  = new ViewHolder  ();
			convertView = mInflate. inflate(R.layout.authenticate_mylovecar_listview_item, null) ;
			vh.my_car_brand_img=(ImageView) convertView.findViewById(R. id.my_car_brand_img) ;
			vh.my_car_brand_name_txt=(TextView) convertView.findViewById(R.id.my_car_brand_name_txt) ;
			vh.car_certification_staute=(TextView) convertView.findViewById(R.id.car_certification_staute) ; 
			convertView.setTag(vh) ;
		} else {
			vh = (ViewHolder ) convertView. getTag() ;
		}
		LoveCar loveCar= loveCarList.get(position) ;
		//爱车品牌，车型
		Map<String, String> brandMap=LoadManager.getInstance().getCarBrandSeriesModelInfo(loveCar.getCmId());
		String brandName =brandMap.get("brandName");
		String brandIcon =brandMap.get("brandIcon");
		String carSeries =brandMap.get("carSeries");
		String cmName =brandMap.get("cmName");
		LoadManager.getInstance().InitImageLoader(vh.my_car_brand_img, brandIcon, R.drawable.img_default);
		vh.my_car_brand_name_txt.setText(brandName+" "+carSeries+" "+cmName);
		//认证状态 0待审核，1已认证,2正在认证中,3认证失败
		String authenticateStatus=loveCar.getVerifystate();
		// States 0 and 2 get the same gray in-progress label, state 1 gets a yellow certified
		// label, and state 3 gets a gray failed label.
		if("1".equals(authenticateStatus)){
			vh.car_certification_staute.setText("已认证");
			vh.car_certification_staute.setBackgroundResource(R.color.authenticate_yellow);
		}else if("0".equals(authenticateStatus)){
			vh.car_certification_staute.setText("正在认证");
			vh.car_certification_staute.setBackgroundResource(R.color.authenticate_gray);
		}else if("2".equals(authenticateStatus)){
			vh.car_certification_staute.setText("正在认证");
			vh.car_certification_staute.setBackgroundResource(R.color.authenticate_gray);
		}else if("3".equals(authenticateStatus)){
			vh.car_certification_staute.setText("认证失败");
			vh.car_certification_staute.setBackgroundResource(R.color.authenticate_gray);
		}
		return convertView;
	}
	/**
	 * Holds a row's three views so getView avoids repeated findViewById calls on recycled rows.
	 */
	public class ViewHolder{
		 ImageView my_car_brand_img;
		 TextView my_car_brand_name_txt;
		 TextView car_certification_staute;
	}
}
