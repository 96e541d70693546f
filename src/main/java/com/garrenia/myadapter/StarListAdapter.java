/*
 * Binds UserInfo records to star_list_item rows and uses the position as the item id. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag. It then fills in the name,
 * level icon, car brand logo, gender background, age, a fan count shortened to ten-thousands, an
 * expert or talent badge chosen by user type, and the avatar. Every image lookup goes through the
 * LoadManager singleton.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: StarListAdapter
 * @Description: 对应明星列表
 */
public class StarListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount and getView read it directly on every call.
	 */
	private List<UserInfo> list;
	private Context context;

	public StarListAdapter(List<UserInfo> list, Context context) {
		this.context = context;
		this.list = list;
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
		// A null convertView means a fresh row is inflated, and its child views are looked up once
		// and cached in a ViewHolder set as the tag; otherwise the cached holder is reused. Every
		// view must therefore be reset below, or a reused row keeps the previous user's state.
		final UserInfo userInfo = list.get(position);
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.star_list_item, null);
			vh.star_icon = (ImageView) convertView
					.findViewById(R.id.star_icon);
			vh.expert_image = (ImageView) convertView
					.findViewById(R.id.expert_image);
			vh.image_level = (ImageView) convertView
					.findViewById(R.id.image_level);
			vh.image_self_car = (ImageView) convertView
					.findViewById(R.id.image_self_car);
			vh.tv_verify_info = (TextView) convertView
					.findViewById(R.id.tv_verify_info);
			vh.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			vh.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
			vh.tv_fans_num = (TextView) convertView.findViewById(R.id.tv_fans_num);
			vh.sex_layout = (RelativeLayout) convertView
					.findViewById(R.id.sex_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_user_name.setText(userInfo.getNickName());
		vh.image_level
				.setImageResource(LoadManager.getInstance().getLevelIcon(
						userInfo.getLevel()));
		// A nowExposeCar of "0" hides the car logo; any other value is resolved by LoadManager to
		// a brand icon URL that is loaded into the view.
		if (!userInfo.getNowExposeCar().equals("0")) {
			vh.image_self_car.setVisibility(View.VISIBLE);
			String brandIcon = LoadManager.getInstance()
					.getCarLogoByDetail(userInfo.getNowExposeCar())
					.get("brandIcon");
			LoadManager.getInstance().InitImageLoader(vh.image_self_car,
					brandIcon);
		} else {
			vh.image_self_car.setVisibility(View.GONE);
		}
		vh.sex_layout.setVisibility(View.GONE);
		// Gender "1" selects the female background; anything else selects the male one.
		if (userInfo.getGender().equals("1")) {
			vh.sex_layout.setBackgroundResource(R.drawable.female);
		} else {
			vh.sex_layout.setBackgroundResource(R.drawable.male);
		}
		String age = DateUtil.getAge(userInfo.getBirthday());
		vh.age_txt.setText(age);
		// parseInt throws NumberFormatException on a non-numeric fan count, and nothing here
		// catches it.
		final int fansNum = Integer.parseInt(userInfo.getFansNum());
		// Counts of 10000 and up are shown in ten-thousands with one truncated decimal: 12345
		// gives 12345/10000 = 1 and 12345%10000/1000 = 2, so "1.2万".
		if(fansNum < 10000) {
			vh.tv_fans_num.setText("粉丝：" + fansNum);
		} else {
			vh.tv_fans_num.setText("粉丝：" + fansNum/10000 + "." + fansNum%10000/1000 +"万");
		}
		// If strData is not JSON or has no "vars", this whole block is skipped. The catch then
		// clears the verify text, hides the badge and sets the name colour to black.
		try {
			JSONObject varsObj = new JSONObject(userInfo.getStrData())
					.getJSONObject("vars");
			// Cleared first so a recycled row never shows an earlier user's self-intro; only user
			// type "1" with a selfIntro entry sets new text.
			vh.tv_verify_info.setText("");
			String userType = userInfo.getUserType();
			if (userType.equals("1")) {
				vh.expert_image.setVisibility(View.VISIBLE);
				vh.expert_image.setImageResource(R.drawable.expert_image);
				if (varsObj.has("selfIntro")) {
					vh.tv_verify_info.setText(varsObj.getString("selfIntro"));
				}
				vh.tv_user_name.setTextColor(context.getResources().getColor(
						R.color.red));
			} else if (userType.equals("2")) {
				vh.expert_image.setVisibility(View.VISIBLE);
				vh.expert_image.setImageResource(R.drawable.talent_image);
				vh.tv_user_name.setTextColor(context.getResources().getColor(
						R.color.text_black));
			} else {
				// INVISIBLE keeps the badge's space in the layout, unlike GONE.
				vh.expert_image.setVisibility(View.INVISIBLE);
				vh.tv_user_name.setTextColor(context.getResources().getColor(
						R.color.text_black));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			vh.tv_verify_info.setText("");
			vh.expert_image.setVisibility(View.INVISIBLE);
			vh.tv_user_name.setTextColor(context.getResources().getColor(
					R.color.text_black));
		}
		LoadManager.getInstance().InitImageLoader(vh.star_icon,
				userInfo.getSmallIcon(), R.drawable.big_chan);
		return convertView;
	}

	class ViewHolder {
		ImageView star_icon;
		ImageView expert_image;
		ImageView image_level;
		ImageView image_self_car;
		TextView tv_verify_info;
		TextView tv_user_name;
		TextView age_txt;
		TextView tv_fans_num;
		RelativeLayout sex_layout;
	}

}
