/*
 * Fills each row of a reply list from a map whose "words", "fuserinfo" and "tuserinfo" entries are
 * JSON strings read by JsonUtils with a default per key. Besides binding text, age, gender
 * background and avatar, initView writes the parsed id, sender nickname and sender user id back
 * into the row map so other code can read them by key. Tapping the avatar opens
 * OthersDetailActivity for that sender unless the sender is the signed-in user.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.MyBaseAdapter;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.helper.DateUtil;
import com.garrenia.myview.MyImageView;

import java.util.List;
import java.util.Map;

public class VedioDetailAdapter extends MyBaseAdapter<String> {

	public VedioDetailAdapter(List<Map<String, String>> list, Context context,
			int resourseId) {
		super(list, context, resourseId);
	}

	@Override
	public void initView(View convertView, int position) {
		// Child views are looked up on each bind through ViewHolderUtils.get rather than through a
		// local holder class.
		MyImageView image_Myicon = (MyImageView) ViewHolderUtils.get(convertView,
				R.id.image_Myicon);
		TextView text_nickName = (TextView) ViewHolderUtils.get(convertView,
				R.id.text_nickName);
		TextView text_detail = (TextView) ViewHolderUtils.get(convertView,
				R.id.text_detail);
		TextView text_time = (TextView) ViewHolderUtils.get(convertView, R.id.text_time);
		RelativeLayout sex_layout = (RelativeLayout) ViewHolderUtils.get(convertView,
				R.id.sex_layout);
		TextView age_txt = (TextView) ViewHolderUtils.get(convertView, R.id.age_txt);

		text_detail.setText(JsonUtils
				.getJsonKeyToValue(getItem(position).get("words"),
						"words", "0").toString());
		// Mutates the item map: "id" is copied out of the words JSON (default "0") so code holding
		// the list can read it later.
		getItem(position).put("id", JsonUtils.getJsonKeyToValue(
				getItem(position).get("words"), "id", "0").toString());
		String createtime = JsonUtils.getJsonKeyToValue(
				getItem(position).get("words"), "createtime", "0")
				.toString();
		createtime = DateUtil.getDateToString(createtime);
		// Drops everything up to and including the first "年"; if there is none, indexOf returns
		// -1, the start becomes 0 and the whole string is kept.
		createtime = createtime.substring(createtime.indexOf("年") + 1,
				createtime.length());
		String nickName = JsonUtils.getJsonKeyToValue(
				getItem(position).get("fuserinfo"), "nickName", "昵称")
				.toString();
		String sex = JsonUtils.getJsonKeyToValue(
				getItem(position).get("fuserinfo"), "gender", "0")
				.toString();
		String age = JsonUtils.getJsonKeyToValue(
				getItem(position).get("fuserinfo"), "birthday", "0")
				.toString();
		String icon = JsonUtils.getJsonKeyToValue(
				getItem(position).get("fuserinfo"), "smallIcon", "")
				.toString();
		final String tuserid = JsonUtils.getJsonKeyToValue(
				getItem(position).get("fuserinfo"), "userId", "")
				.toString();
		String name = JsonUtils.getJsonKeyToValue(
				getItem(position).get("tuserinfo"), "nickName", "")
				.toString();
		getItem(position).put("otherName", nickName);
		getItem(position).put("tuserid", tuserid);
		if (sex.equals("1")) {
			sex_layout.setBackgroundResource(R.drawable.female);
		} else {
			sex_layout.setBackgroundResource(R.drawable.male);
		}
		age = DateUtil.getAge(age);
		age_txt.setText(age);
		// An empty tuserinfo nickname means a plain comment; otherwise the line reads sender, "回复
		// ", then the target's name in colour via Html.fromHtml.
		if (name.equals("")) {
			text_nickName.setText(nickName);
		} else {
			text_nickName.setText(Html.fromHtml(nickName + "回复 "
					+ "<font color=\"#D75E49" + "\">" + name + "</font>"));
		}
		LoadManager.getInstance().InitImageLoader(image_Myicon, icon,
				R.drawable.img_default);
		text_time.setText(createtime);
		// The sender id travels in the view tag, so the listener reads it at click time from
		// whichever row the view currently shows.
		image_Myicon.setTag(tuserid);

		image_Myicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String userId = (String) view.getTag();
				CarBeautyApplication.getInstance();
				if (!userId.equals(CarBeautyApplication.getSelfInfo().get("userId"))) {
					Intent intent = new Intent(context,
							OthersDetailActivity.class);
					intent.putExtra("userID", userId);
					context.startActivity(intent);
				}
			}
		});
	}
}
