/*
 * Renders article replies as list rows showing avatar, badge by user type, nickname, reply text
 * with emoticons, and the date. Rows are reused through a ViewHolder kept in the view tag, and
 * every bind reloads all fields from the item at that position. A tap on the avatar opens that
 * user's profile when logged in, does nothing for the user's own avatar, and sends a logged-out
 * user to login.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyImageView;
import com.garrenia.widget.GarreniaKeyboard.SimpleCommonUtils;

import java.util.List;

public class RepliesListAdapter extends BaseAdapter{
	
	private Context mcontext;
	private LayoutInflater mInflate;
	/**
	 * Held by reference; the owner changes it and calls notifyDataSetChanged.
	 */
	private List<ArticleReplyInfo> articleReplyInfoList;
	
	
	public RepliesListAdapter(Context mcontext,
			List<ArticleReplyInfo> articleReplyInfoList) {
		super();
		this.mcontext = mcontext;
		this.articleReplyInfoList = articleReplyInfoList;
		 mInflate = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return articleReplyInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return articleReplyInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A fresh row inflates the layout and caches its child views in the tag; a recycled row
		// reuses that cached holder.
		if (convertView == null){
			vh = new ViewHolder();
			convertView = mInflate.inflate( R.layout.car_comment_replay, null);  
			vh.image_Myicon = (MyImageView)convertView.findViewById(R.id.image_Myicon);
			vh.expert_image = (ImageView)convertView.findViewById(R.id.expert_image);
			vh.text_nickName =(TextView)convertView.findViewById(R.id.text_nickName);
			vh.text_detail =(TextView)convertView.findViewById(R.id.text_detail);
			vh.text_time = (TextView)convertView.findViewById(R.id.text_time);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Final so the avatar click listener created below can read it.
		final ArticleReplyInfo articleReplyInfo = articleReplyInfoList.get(position);

		//评论人的头像
		LoadManager.getInstance().InitImageLoader(vh.image_Myicon, articleReplyInfo.getSmallIcon(),R.drawable.img_default);
		// The listener is replaced on every bind, so a recycled row always opens the reply shown
		// in it now.
		vh.image_Myicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares the logged-in user id with the reply author; when they match, the tap
				// does nothing.
				if (UserIsLoad.isLoading()) {
					String myuserID = (CarBeautyApplication.getSelfInfo().get("userId"));
					if (!myuserID.equals(articleReplyInfo.getFuserid())) {
						Intent intent = new Intent(mcontext, OthersDetailActivity.class);
						intent.putExtra("userID", articleReplyInfo.getFuserid());
						mcontext.startActivity(intent);
					}
				} else {
					UserIsLoad.intentLogin(mcontext);
				}
			}
		});
		//评论人的用户类型
		String userType = articleReplyInfo.getUserType();
		// Type "1" shows the expert badge and "2" the talent badge; any other type hides the badge
		// but keeps its space.
		if(userType.equals("1")){
			vh.expert_image.setVisibility(View.VISIBLE);
			vh.expert_image.setImageResource(R.drawable.expert_image);
		}else if(userType.equals("2")){
			vh.expert_image.setVisibility(View.VISIBLE);
			vh.expert_image.setImageResource(R.drawable.talent_image);
		}else {
			vh.expert_image.setVisibility(View.INVISIBLE);
		}
		vh.text_nickName.setText(articleReplyInfo.getNickName());
		//回复内容
		String detail = null;
		String tUserNickName = articleReplyInfo.gettUserNickName();
		// When a target nickname exists the text gets a reply prefix, e.g. nickname "A" and words
		// "hi" give "回复A：hi".
		if(tUserNickName != null ){
			detail = "回复" + tUserNickName + "："+articleReplyInfo.getWords();
		}else {
			detail = articleReplyInfo.getWords();
		}
		SimpleCommonUtils.spannableEmoticonFilter(vh.text_detail, detail);
		String time = null;
		String myBuyTime = DateUtil.getDateToString(articleReplyInfo.getCreateTime());
		// Keeps the formatted date up to and including the first "日". If there is no "日", indexOf
		// gives -1 and the result is an empty string.
		time = myBuyTime.substring(0, myBuyTime.indexOf("日")+1);
		vh.text_time.setText(time);
		return convertView;
	}
	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	public class ViewHolder{
		MyImageView image_Myicon;
		ImageView expert_image;
		TextView text_nickName;
		TextView text_detail;
		TextView text_time;
	}

}
