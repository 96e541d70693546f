/*
 * Base activity for a post detail screen with a comment list. onCreate sets the layout, keeps the
 * soft keyboard hidden, stores the logged-in user's id in fuserid, sets the title and back button,
 * then calls InitView. InitView binds the widgets and sends their clicks to onClick, which is
 * empty here, as is deletView, so subclasses supply that behaviour. GeneratedComment builds one
 * comment row and appends it to comment_layout_txt, so it only works after InitView has run.
 * Clicking a row that replies to someone else records that person in tuserid, shared state for the
 * comment being composed.
 */
package com.garrenia.chemei.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.entity.CommentEmojiKeyboardBar;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.MyImageView;
import com.garrenia.myview.SwipeBackFragmentActivity;
import com.garrenia.widget.GarreniaKeyboard.InEkRelativeLayout;
import com.garrenia.widget.GarreniaKeyboard.SimpleCommonUtils;
import com.garrenia.widget.ScrollViewWidge;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BaseComment  extends SwipeBackFragmentActivity implements View.OnClickListener{
	protected static final String TAG = "ChannelCommentDetails";
	protected InitUserTitle title;
	/**
	 * Holds the activity itself, so it can be used as a Context from the anonymous listeners in
	 * GeneratedComment.
	 */
	protected Context mcontext=this;
	protected Handler handler = new Handler();
	//控件定义
	protected ScrollViewWidge my_scrollview;
	protected MyImageView imageView_channelContent_icon;
	protected ImageView imageView_channel_share;
	protected ImageView imageView_channel_talk, expert_image,
	likeNum_Img;
protected InEkRelativeLayout inEk_layout;
	protected ImageView image_video_play;
	protected ImageView init_other_data_img, image_self_car, image_level;
	protected TextView age_txt;
	protected TextView car_verif_state;
	protected TextView textView_channel_talk;
	protected TextView textView_channel_VoteNum;
	protected TextView textView_channelContent_name;
	protected TextView textView_channelContent_time;
	protected TextView detail_delete_btn;
	protected TextView textView_channelContent_content;
	protected TextView textView_channel_likeNum;
	protected LinearLayout reward_layout,comment_layout_txt,
	award_user_layout;
	protected ViewPager viewpager_show_pic;
	protected RelativeLayout show_picture_layout, sex_layout;
	protected LinearLayout linear_channel_likeNum, linear_vote_ifshow, linear_channel_VoteNum;
	protected CommentEmojiKeyboardBar commentEkbar;
	protected MyGridView friend_cricle_media_view;
	protected List<String> listForZan;
	protected Map<String, String> channelDetailMap;
	protected String channelId, topicId, imageid;//组图的图片id
	protected String fuserid;
	/**
	 * Target user of the next reply; a comment row click sets it to that comment's user id, and it
	 * starts empty.
	 */
	protected String tuserid = "";
	protected LinearListView award_user_icon_listview;
	protected ImageView reward_owners_img;
	protected TextView reward_owners_txt;
	protected String describe = "";
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.channel_comment_details);
	this.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	// fuserid is filled only for a logged-in user and otherwise stays null.
	if (UserIsLoad.isLoading()) {
		CarBeautyApplication.getInstance();
		fuserid = CarBeautyApplication.getSelfInfo()
				.get("userId");
	}
	title = InitUserTitle.getInstance();
	title.initTitle(this, "详情");
	title.ll_back.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();

		}
	});
	InitView();
}
private void InitView() {
	my_scrollview = (ScrollViewWidge) findViewById(R.id.my_scrollview);
	imageView_channelContent_icon = (MyImageView) findViewById(R.id.imageView_channelContent_icon);
	imageView_channel_share = (ImageView) findViewById(R.id.imageView_channel_share);
	imageView_channel_talk = (ImageView) findViewById(R.id.imageView_channel_talk);
	expert_image = (ImageView) findViewById(R.id.expert_image);
	image_video_play = (ImageView) findViewById(R.id.image_video_play);
	linear_channel_likeNum = (LinearLayout) findViewById(R.id.linear_channel_likeNum);
	comment_layout_txt=(LinearLayout) findViewById(R.id.comment_layout_txt);
	linear_vote_ifshow = (LinearLayout) findViewById(R.id.linear_vote_ifshow);
	linear_channel_VoteNum = (LinearLayout) findViewById(R.id.linear_channel_VoteNum);
	likeNum_Img = (ImageView) findViewById(R.id.likeNum_Img);

	init_other_data_img = (ImageView) findViewById(R.id.init_other_data_img);
	image_self_car = (ImageView) findViewById(R.id.image_self_car);
	image_level = (ImageView) findViewById(R.id.image_level);
	age_txt = (TextView) findViewById(R.id.age_txt);
	car_verif_state = (TextView) findViewById(R.id.car_verif_state);
	textView_channel_talk = (TextView) findViewById(R.id.textView_channel_talk);
	textView_channel_VoteNum = (TextView) findViewById(R.id.textView_channel_VoteNum);
	viewpager_show_pic = (ViewPager) findViewById(R.id.viewpager_show_pic);
	show_picture_layout = (RelativeLayout) findViewById(R.id.show_picture_layout);
	sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);

	textView_channelContent_name = (TextView) findViewById(R.id.textView_channelContent_name);
	textView_channelContent_time = (TextView) findViewById(R.id.textView_channelContent_time);
	detail_delete_btn = (TextView) findViewById(R.id.detail_delete_btn);
	textView_channelContent_content = (TextView) findViewById(R.id.textView_channelContent_content);
	textView_channel_likeNum = (TextView) findViewById(R.id.textView_channel_likeNum);
	friend_cricle_media_view = (MyGridView) findViewById(R.id.friend_cricle_media_view);

	reward_owners_img = (ImageView) findViewById(R.id.reward_owners_img);
	award_user_layout = (LinearLayout) findViewById(R.id.award_user_layout);
	reward_layout = (LinearLayout) findViewById(R.id.reward_layout);
	award_user_icon_listview = (LinearListView) findViewById(R.id.award_user_icon_listview);
	reward_owners_txt = (TextView) findViewById(R.id.reward_owners_txt);
	inEk_layout = (InEkRelativeLayout) findViewById(R.id.inEk_layout);

	imageView_channel_share.setOnClickListener(this);
	linear_channel_likeNum.setOnClickListener(this);
	likeNum_Img.setOnClickListener(this);
	detail_delete_btn.setOnClickListener(this);
	imageView_channel_talk.setOnClickListener(this);
	reward_owners_img.setOnClickListener(this);
	award_user_layout.setOnClickListener(this);
}
@Override
protected void onStart() {
	super.onStart();

}
/**
 * Empty; subclasses override it to handle the share, like, delete, talk and reward views
 * registered in InitView.
 */
@Override
public void onClick(View v) {

}

/** 主题模板：产生回复 */
protected View GeneratedComment(String createtime, final String id, String fUserType, final String fnickName,
		String tNickName, String words, String fsmallIcon,String userBirthday,String userGender) {
	// The parameter id is compared against the logged-in userId below, so it is the commenter's
	// user id; userGender "1" selects the female background and anything else the male one.
	Log.e("TAG", "---------------------id="+id);
	View mview = LayoutInflater.from(mcontext).inflate(R.layout.photo_comments, null, false);
	MyImageView fuser_icon = (MyImageView) mview.findViewById(R.id.fuser_icon);
	ImageView expert_image = (ImageView) mview.findViewById(R.id.expert_image);
	TextView user_name = (TextView) mview.findViewById(R.id.user_name);
	TextView publish_time = (TextView) mview.findViewById(R.id.publish_time);
	TextView conment_txt = (TextView) mview.findViewById(R.id.conment_txt);
	RelativeLayout comment_sex_layout=(RelativeLayout) mview.findViewById(R.id.comment_sex_layout);
	TextView comment_age_txt=(TextView) mview.findViewById(R.id.comment_age_txt);
	String myId = "";
	Map<String, String> userInfo = CarBeautyApplication
			.getSelfInfo();
	if (userInfo != null) {
		myId = userInfo.get("userId");
	}
	final String finalMyId = myId;
	// Login is checked at click time, not when the row is built. Own comments go to deletView with
	// the row; other comments set the input hint and tuserid, which needs commentEkbar to be
	// non-null by the time of the click.
	mview.setOnClickListener(new View.OnClickListener() {//需要判断，这个mview的id如果与自己登录的id相同时就是删除自己评论，否则就是回复当前评论人
		@Override
		public void onClick(View v) {
			if (UserIsLoad.isLoading()) {
			if(id.equals(finalMyId)){//需要判断，这个mview的id如果与自己登录的id相同时就是删除自己评论
				deletView(v);
			}else{//否则就是回复当前评论人
				commentEkbar.getEk_bar().getEtChat().setHint("回复" + fnickName + ":");
				tuserid = id;
			}
				
			} else {
				UserIsLoad.intentLogin(mcontext);
			}
		}
	});
	// The avatar opens the profile only for other users, so tapping your own avatar does nothing.
	// This uses myId from when the row was built, so it goes stale if the user logs in or out
	// later.
	if(!id.equals(myId)){//跳转至用户详情界面的条件
	fuser_icon.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (UserIsLoad.isLoading()) {
				Intent intent = new Intent(mcontext, OthersDetailActivity.class);
				intent.putExtra("userID", id);
				mcontext.startActivity(intent);
			} else {
				UserIsLoad.intentLogin(mcontext);
			}
		}
	});
	}
	LoadManager.getInstance().InitImageLoader(fuser_icon,fsmallIcon,
			R.drawable.person_default);
	user_name.setText(fnickName);
	// Type "1" shows the expert badge and "2" the talent badge. Any other type sets INVISIBLE, so
	// the badge's space stays reserved and the layout doesn't shift.
	if (fUserType.equals("1")) {//专家
		expert_image.setVisibility(View.VISIBLE);
		expert_image.setImageResource(R.drawable.expert_image);
	} else if (fUserType.equals("2")) {//达人
		expert_image.setVisibility(View.VISIBLE);
		expert_image.setImageResource(R.drawable.talent_image);
	} else
		expert_image.setVisibility(View.INVISIBLE);
	String repalyPerson="";
	// The "回复name:" prefix is added only when there is a target nickname and it differs from the
	// author's, so replying to yourself shows plain text.
	if(!tNickName.equals("")&&(!fnickName.equals(tNickName))){
		repalyPerson = "回复" + tNickName + ":";
	}
	SimpleCommonUtils.spannableEmoticonFilter(conment_txt,repalyPerson +words);
	// createtime must be a decimal epoch value for Long.valueOf; a non-numeric or empty string
	// throws NumberFormatException and no row is built.
	String time = DateUtil.getDateToString(Long.valueOf(createtime)
			.longValue());
	Calendar cal = Calendar.getInstance();
	int year = cal.get(Calendar.YEAR);
	// 当年的评论不显示年份
	if(Integer.valueOf(time.substring(0, 4))==year){
		time=time.replace(time.substring(0,5), "");
	}
	publish_time.setText(time+"");
	if (userGender.equals("1")) {//女
		comment_sex_layout.setBackgroundResource(R.drawable.female);
	}else {//男
		comment_sex_layout.setBackgroundResource(R.drawable.male);
	}
	String age_string=DateUtil.getAge(userBirthday);
	comment_age_txt.setText(age_string);
	// Adding the row here and also returning it lets callers keep a handle, for example to remove
	// it later through deletView.
	comment_layout_txt.addView(mview);
	return mview;
}


/**
 * Hook called with the clicked row when the user taps their own comment; it is empty here, so
 * subclasses decide how to delete.
 */
protected void deletView(View mview) {

}

}
