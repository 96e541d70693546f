/*
 * Binds a car detail reply list, one row per reply map, showing sender avatar, name, text and
 * time. Sender fields come from the JSON in "fuserinfo", and the reply target's name from
 * "tuserinfo". The sender's name and id are also written back into the row's map. Tapping the
 * avatar opens that user's profile when logged in, except for one's own, or sends the user to
 * login.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.MyBaseAdapter;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyImageView;

import java.util.List;
import java.util.Map;

/**车详情 回复列表 适配器
 * */
public class CarDetailAdapter extends MyBaseAdapter<String> {

	public CarDetailAdapter(List<Map<String, String>> list, Context context,
			int resourseId) {
		super(list, context, resourseId);
	}

	@Override
	public void initView(View convertView, final int position) {
		MyImageView image_Myicon = (MyImageView) ViewHolderUtils.get(
				convertView, R.id.image_Myicon);
		TextView text_nickName = (TextView) ViewHolderUtils.get(convertView,
				R.id.text_nickName);
		TextView text_detail = (TextView) ViewHolderUtils.get(convertView,
				R.id.text_detail);
		TextView text_time = (TextView) ViewHolderUtils.get(convertView,
				R.id.text_time);
		text_detail.setText(getItem(position).get("words"));
		String createtime = getItem(position).get("createtime");
		// After formatting, everything up to and including "年" is cut off; if there is no "年",
		// indexOf gives -1 and the whole string stays.
		createtime = DateUtil.getDateToString(createtime);
		createtime = createtime.substring(createtime.indexOf("年") + 1,
				createtime.length());
		// 从json数据里面取到对方的昵称，图片的url
		String nickName = JsonUtils
				.getJsonKeyToValue(getItem(position).get("fuserinfo"),
						"nickName", "昵称").toString();
		String icon = JsonUtils.getJsonKeyToValue(
				getItem(position).get("fuserinfo"), "smallIcon", "").toString();
		String tuserid = JsonUtils.getJsonKeyToValue(
				getItem(position).get("fuserinfo"), "userId", "").toString();
		String name = JsonUtils.getJsonKeyToValue(getItem(position).get("tuserinfo"),
				"nickName", "").toString();
		// The sender's name and id are stored in the row's map under "otherName" and "tuserid".
		getItem(position).put("otherName", nickName);
		getItem(position).put("tuserid", tuserid);
		// No target name gives the plain sender name; otherwise "A回复 B" with B colored through
		// Html.fromHtml.
		if(name.equals("")){
			text_nickName.setText(nickName);
		}else {
			text_nickName.setText(Html.fromHtml(nickName + "回复 "
					+ "<font color=\"#D75E49\">" + name + "</font>"));
		}
		
		LoadManager.getInstance().InitImageLoader(image_Myicon, icon,
				R.drawable.person_default);
		text_time.setText(createtime);
		// The sender id rides on the view's tag so the click handler reads it from the tapped
		// view.
		image_Myicon.setTag(tuserid);
		image_Myicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserIsLoad.isLoading()) {
					String userId = (String) v.getTag();
					if (!userId.equals(CarBeautyApplication.getInstance().getSelfInfo()
							.get("userId"))) {
						Intent intent = new Intent(context,
								OthersDetailActivity.class);
						intent.putExtra("userID", userId);
						context.startActivity(intent);
					}
				} else {
					// 跳转到登录界面
					UserIsLoad.intentLogin(context);
				}
				
			}
		});
		
	}

}
