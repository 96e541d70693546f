/*
 * Fills each row of a comment feed from a CarInfo: an optional author header built from its
 * UserInfo, then the car's main image, brand icon, series name, last comment time, rating, and
 * like and comment counts. Rows are recycled through convertView, and child views are looked up
 * through ViewHolderUtils.get on every call. For that reason each branch sets the visibility of
 * the views it touches, undoing whatever an earlier row left behind. The isExpert flag, fixed at
 * construction, hides the whole header. Otherwise, tapping the avatar opens the author's profile
 * for logged-in users and the login flow for everyone else.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.entity.CarInfo;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyImageView;

import java.util.List;
import java.util.Map;

public class HomeComentAdapter extends BaseAdapter {

	private Context context;
	private List<CarInfo> list;
	private LayoutInflater mInflater;
	
	/**
	 * When true, the header is hidden and the UserInfo is never read, so rows shown in this mode
	 * need not carry one.
	 */
	private boolean isExpert = false; //是否是专家点评，是专家用户点评时，头像为空

	public HomeComentAdapter(List<CarInfo> list, Context context) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * @param isExpert 是否是专家点评，是专家用户点评时，头像为空
	 */
	public HomeComentAdapter(List<CarInfo> list, Context context,boolean isExpert) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.isExpert = isExpert;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the list's layout params are not applied to
			// the row root.
			convertView = mInflater.inflate(R.layout.home_comment_item, null);
		}
		
		MyImageView comment_icon = (MyImageView) ViewHolderUtils.get(convertView, R.id.comment_icon);
		RelativeLayout sex_layout = (RelativeLayout) ViewHolderUtils.get(convertView, R.id.sex_layout);
		ImageView image_leve = (ImageView) ViewHolderUtils.get(convertView, R.id.image_leve);
		ImageView image_main_icon = (ImageView) ViewHolderUtils.get(convertView, R.id.image_main_icon);
		ImageView image_zan = (ImageView) ViewHolderUtils.get(convertView, R.id.image_zan);
		ImageView image_comment = (ImageView) ViewHolderUtils.get(convertView, R.id.image_comment);
		ImageView image_car_icon = (ImageView) ViewHolderUtils.get(convertView, R.id.image_car_icon);
		ImageView image_self_car = (ImageView) ViewHolderUtils.get(convertView, R.id.image_self_car);
		ImageView image_expert = (ImageView)ViewHolderUtils.get(convertView, R.id.expert_image);
		
		TextView txt_name = (TextView) ViewHolderUtils.get(convertView, R.id.txt_name);
		TextView txt_age = (TextView) ViewHolderUtils.get(convertView, R.id.age_txt);
		TextView txt_time = (TextView) ViewHolderUtils.get(convertView, R.id.txt_time);
		TextView text_carName = (TextView) ViewHolderUtils.get(convertView, R.id.text_carName);
		TextView text_commentNum = (TextView) ViewHolderUtils.get(convertView, R.id.text_commentNum);
		TextView txt_zan = (TextView) ViewHolderUtils.get(convertView, R.id.txt_zan);
		TextView txt_comment = (TextView) ViewHolderUtils.get(convertView, R.id.txt_comment);
		LinearLayout head_layout = (LinearLayout) ViewHolderUtils.get(convertView, R.id.head_layout);
		
		CarInfo carInfo = list.get(position);
		if(isExpert){
			head_layout.setVisibility(View.GONE);
		}else{
			head_layout.setVisibility(View.VISIBLE);
			
			UserInfo userInfo = carInfo.getUserInfo();
			
			String userType = userInfo.getUserType();
			// A userType of "1" shows the expert badge and "2" shows the talent badge. Any other
			// value makes the badge INVISIBLE, which keeps its space in the layout, unlike GONE.
			if(userType.equals("1")){
				image_expert.setVisibility(View.VISIBLE);
				image_expert.setImageResource(R.drawable.expert_image);
			}else if(userType.equals("2")){
				image_expert.setVisibility(View.VISIBLE);
				image_expert.setImageResource(R.drawable.talent_image);
			}else{
				image_expert.setVisibility(View.INVISIBLE);
			}
			//设置头部信息
			if(!userInfo.getNowExposeCar().equals("0")){
				// Any value other than "0" is treated as a car id and mapped to a brand icon. A
				// value of "0" removes the car badge from the layout.
				image_self_car.setVisibility(View.VISIBLE);
				Map<String, String> carLogo= LoadManager.getInstance().getCarLogoByDetail(userInfo.getNowExposeCar());
				String tabBrandIcon = carLogo.get("brandIcon");
	            LoadManager.getInstance().InitImageLoader(image_self_car, tabBrandIcon);
			}else{
				image_self_car.setVisibility(View.GONE);
			}
			
			LoadManager.getInstance().InitImageLoader(comment_icon, userInfo.getSmallIcon(),R.drawable.big_chan);
			sex_layout.setVisibility(View.GONE);
			if(userInfo.getGender().equals("1")){
				sex_layout.setBackgroundResource(R.drawable.female);
			}else{
				sex_layout.setBackgroundResource(R.drawable.male);
			}
			
			image_leve.setImageResource(LoadManager.getInstance().getLevelIcon(
					userInfo.getLevel()));
			
			//头像头标
			comment_icon.setTag(userInfo.getUserId());
			comment_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(UserIsLoad.isLoading()){
						String userId=  (String)v.getTag();
						// Tapping your own avatar does nothing. Only another user's id starts
						// OthersDetailActivity, with that id passed as the userID extra.
						if(!userId.equals(CarBeautyApplication.getSelfInfo().get("userId"))){
							Intent intent = new Intent(context, OthersDetailActivity.class);
							intent.putExtra("userID", userId);
							context.startActivity(intent);
						}
					}else{
						UserIsLoad.intentLogin(context);
					}
				}
			});
			
			
			txt_name.setText(userInfo.getNickName());
			String age = DateUtil.getAge(userInfo.getBirthday());
			txt_age.setText(age);
		}
		
		LoadManager.getInstance().InitImageLoader(image_main_icon, carInfo.getBigimage());
		
		// The car id resolves to a map whose brandIcon entry feeds the brand image and whose
		// carSeries entry becomes the row's car name.
		Map<String, String> carLogo= LoadManager.getInstance().getCarLogoByDetail(carInfo.getCarid());
		String tabBrandIcon = carLogo.get("brandIcon");
        LoadManager.getInstance().InitImageLoader(image_car_icon, tabBrandIcon);
		
		text_carName.setText(carLogo.get("carSeries"));
		String time_time = DateUtil.getDateToString(carInfo.getLastcommenttime());
		// Keeps only the text after the first 年 character, which drops the year. If that character
		// is absent, indexOf gives -1, the start index becomes 0 and the whole string is kept.
		time_time = time_time.substring(time_time.indexOf("年")+1,time_time.length());
		txt_time.setText(time_time);
		
		// The grade must parse as a number, or Double.valueOf throws NumberFormatException. A
		// grade of "4.5" shows as 评分：4.5, while 0 replaces that text with 暂无评分.
		double myGrade = Double.valueOf(carInfo.getGrade());
		text_commentNum.setText("评分："+myGrade);
		if(myGrade == 0){
			text_commentNum.setText("暂无评分");
		}
		
		// The like and comment totals go straight from CarInfo to the labels with no formatting.
		txt_zan.setText(carInfo.getNicetotal());
		txt_comment.setText(carInfo.getCommenttotal());
		
		return convertView;
	}

}
