/*
 * Binds Answer items to recycled rows showing the author's avatar and nickname, the agree count,
 * the answer text and the formatted creation time. Tapping an avatar opens OthersDetailActivity
 * for that user when someone is logged in, does nothing for the user's own avatar, and sends
 * logged-out users to login through UserIsLoad.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.entity.Answer;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyImageView;

import java.util.List;
import java.util.Map;

/**
 * 问答详情页里面回复的adapter
 */
public class QuestionAnswerListAdapter extends BaseAdapter{
	private Context mcontext;
	private List<Answer> answerList;
	private LayoutInflater mInflate;
	
	public QuestionAnswerListAdapter(Context context, List<Answer> answerList){
		this.mcontext = context;
		this.answerList = answerList;
		this.mInflate = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return answerList.size();
	}

	@Override
	public Object getItem(int position) {
		return answerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.answer_list_item, null);
			viewHolder.image_icon = (MyImageView) convertView.findViewById(R.id.image_icon);
			viewHolder.tv_agree_num = (TextView) convertView.findViewById(R.id.tv_agree_num);
			viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			viewHolder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
			// The holder is kept in the tag so later binds reuse the looked-up views.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Answer item = answerList.get(position);
		final UserInfo userInfo = item.getUserInfo();
		// Without user info, the avatar, click listener and name are reset, so a recycled row does
		// not keep the previous author's picture or tap target.
		if (null != userInfo) {
			LoadManager.getInstance().InitImageLoader(viewHolder.image_icon, userInfo.getSmallIcon(), R.drawable.img_default);
			// A new listener is made on each bind and captures this row's userInfo.
			viewHolder.image_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserIsLoad.isLoading()) {
						//这里是用于判断点击头像显示的所属用户是否就是当前自己信息
						Map<String, String> selfInfo = CarBeautyApplication.getInstance().getSelfInfo();
						String userId = selfInfo.get("userId");
						// Tapping your own avatar does nothing.
						if (!userId.equals(userInfo.getUserId())) {//跳到他人展示页
							Intent intent = new Intent(mcontext, OthersDetailActivity.class);
							// The receiving activity reads the user id under the key "userID".
							intent.putExtra("userID", userInfo.getUserId());
							mcontext.startActivity(intent);
						}
					} else {
						UserIsLoad.intentLogin(mcontext);
					}
				}
			});
			viewHolder.tv_user_name.setText(userInfo.getNickName());
		} else {
			viewHolder.image_icon.setImageResource(R.drawable.img_default);
			viewHolder.image_icon.setOnClickListener(null);
			viewHolder.tv_user_name.setText("");
		}
		viewHolder.tv_agree_num.setText(item.getAgreeNum());
		viewHolder.tv_answer.setText(item.getWords());
		// The raw creation time is formatted by DateUtil.getMDHMDate before display.
		String createDate = DateUtil.getMDHMDate(item.getCreateTime());
		viewHolder.tv_createTime.setText(createDate);
		return convertView;
	}
	
	/**
	 * viewcache类
	 */
	public class ViewHolder {
		MyImageView image_icon;
		TextView tv_agree_num;
		TextView tv_user_name;
		TextView tv_answer;
		TextView tv_createTime;
	}
}
