/*
 * Shows one video news item: its player, an author header, a praise/step ratio bar, a reward
 * summary and a paged reply list with a comment bar. Each onResume and each pull-down re-requests
 * the news detail and the first page of replies for newsId. The detail callback fills the header,
 * points the video view at the content URL and then wires the vote buttons; when the news has an
 * author, it also starts the reward request. Votes, posted comments and deletions update the
 * counters locally, and posts and deletions also send a local broadcast, while the video view's
 * full-screen callback hides or restores the rest of the page around the player.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.IResponseDataListener;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.dbNiceOrBadCallBack;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.OnekeyShareCall;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.DeleteNewsReplyApi;
import com.garrenia.chemei.core.api.user.GetNewsInfoApi;
import com.garrenia.chemei.core.api.user.GetNewsRepliesApi;
import com.garrenia.chemei.core.api.user.GetNewsRewardInfoApi;
import com.garrenia.chemei.core.api.user.NewsReplyApi;
import com.garrenia.chemei.dynamic.AwardUserListAdapter;
import com.garrenia.chemei.dynamic.AwardUsersActivity;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.entity.AwardUser;
import com.garrenia.entity.CommentEmojiKeyboardBar;
import com.garrenia.entity.Information;
import com.garrenia.entity.NewsDetail;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.MyImageView;
import com.garrenia.myview.UniversalMediaController;
import com.garrenia.myview.UniversalVideoView;
import com.garrenia.widget.GarreniaKeyboard.InEkLinearLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button, the reward image, the award row and the
 * already-voted vote images. It is also the pull listener for both refresh directions, the reply
 * row listener and the video view's callback.
 */
public class VideoNewsDetailActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2, LinearListView.OnItemClickListener, UniversalVideoView.VideoViewCallback {

	private UniversalVideoView mVideoView;
	private UniversalMediaController mMediaController;
	private TextView tv_title;
	private FrameLayout video_layout;
	private Context mcontext;
	private InitUserTitle initUserTitle;
	private LinearLayout user_head;
	private MyImageView person_icon;
	/**
	 * Read from the launching intent in initData and used by every request here, so it must be set
	 * before onResume issues the fetches.
	 */
	private String newsId;
	/**
	 * Backs the replies adapter and is kept non-empty: whenever it would be empty, a blank
	 * ArticleReplyInfo is added as a placeholder row.
	 */
	private List<ArticleReplyInfo> repliesList;
	private LinearListView replies_listView;
	private PullToRefreshScrollView refreshable_scrollview;
	private NewsRepliesAdapter newsRepliesAdapter;
	/**
	 * Vote counts are kept as the server's text; the vote callbacks parse them, add one and store
	 * them back before redrawing the ratio bar.
	 */
	private String praiseNum = "";
	private String stepNum = "";
	private TextView tv_name;
	private TextView tv_age;
	/**
	 * Author id of the last tapped reply, sent with the next comment as its target; it starts
	 * empty and is not cleared after posting.
	 */
	private String tuserid = "";
	private String createTimeSouceAdminName;
	private CommentEmojiKeyboardBar commentEkbar;
	private TextView tv_nice_total;
	private TextView tv_bad_total;
	private TextView tv_nice_proportion;
	private TextView tv_bad_proportion;

	private RelativeLayout sex_layout;
	private ImageView image_level;
	private ImageView image_self_car;
	private ImageView nice_img;
	private ImageView bad_img;

	private LinearLayout reward_layout;
	private ImageView reward_owners_img;
	private TextView reward_owners_txt;
	private TextView tv_createTime;
	private TextView tv_create_time;
	private TextView tv_comment_total;
	private ImageView expert_image;
	private InEkLinearLayout inEk_layout;

	/**
	 * Own user id, left empty when not logged in; a reply whose author equals it offers deletion
	 * instead of a reply hint.
	 */
	private String selfId = "";
	/**
	 * Offset and page size for reply requests; index is reset to 0 for a fresh load and set to the
	 * current list size when paging on.
	 */
	private int index = 0;
	private int num = 10;
	private TextView tv_desc;
	/**
	 * Comment count shown as 评论(n); seeded from the detail, then adjusted by one on each post or
	 * delete without refetching.
	 */
	private int comment_total = 0;
	private LinearLayout award_user_layout;
	private List<AwardUser> awardUserList;
	private LinearListView award_user_icon_listview;
	private AwardUserListAdapter awardUsersAdapter;
	private NewsDetail newsDetail;
	private LinearLayout below_video_layout;
	private ImageView preview_img;
	/**
	 * Set by refreshHeadData when the news has an author, so leaving full screen shows the author
	 * header only if it was shown before.
	 */
	private boolean shouldResumeUserHead = false;
	private LinearLayout common_title;
	private int screenWidth;
	/**
	 * Height of the video box outside full screen: 9/16 of the screen width.
	 */
	private int cachedHeight;
	/**
	 * Mirrors the player's full-screen state so the back key can leave full screen before
	 * finishing.
	 */
	private boolean isFullScreen = false;
	private String talkingDataEventId = "";

	public VideoNewsDetailActivity() {
		super(R.layout.activity_video_news_detail);
	}

	@Override
	public void initView() {
		mcontext = this;
		initUserTitle = InitUserTitle.getInstance();
		initUserTitle.initTitle(this, "视频详情");
		initUserTitle.title_righticon.setImageResource(R.drawable.share_click2);

		awardUserList = new ArrayList<>();

		if(UserIsLoad.isLoading()){
			// The own id is read here and again on resume. It decides whether a tapped reply can be deleted.
			selfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
		}

		common_title = (LinearLayout)findViewById(R.id.common_title);

		refreshable_scrollview = (PullToRefreshScrollView) findViewById(R.id.refreshable_scrollview);
		// BOTH lets the list be pulled down to reload everything and pulled up to load the next
		// page of replies.
		refreshable_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshable_scrollview.setOnRefreshListener(this);

		replies_listView = (LinearListView) findViewById(R.id.replies_listView);
		replies_listView.setOnItemClickListener(this);
		commentEkbar = new  CommentEmojiKeyboardBar();
		// Text sent from the emoji comment bar goes straight to postComment, together with
		// whatever reply target tuserid holds.
		commentEkbar.init(this, new IResponseDataListener() {
			@Override
			public void responseData(String commentContent) {
				postComment(commentContent);
			}
		});
		inEk_layout = (InEkLinearLayout) findViewById(R.id.inEk_layout);
		inEk_layout.attachEmojiKeyboard(commentEkbar.getEk_bar());

		user_head = (LinearLayout) findViewById(R.id.user_head);
		// Hidden until the detail arrives; refreshHeadData shows it only for news with author
		// info.
		user_head.setVisibility(View.GONE);
		sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
		below_video_layout = (LinearLayout) findViewById(R.id.below_video_layout);

		person_icon = (MyImageView) findViewById(R.id.person_icon);
		expert_image = (ImageView) findViewById(R.id.expert_image);
		image_level = (ImageView) findViewById(R.id.image_level);
		image_self_car = (ImageView) findViewById(R.id.image_self_car);

		nice_img = (ImageView) findViewById(R.id.nice_img);
		bad_img = (ImageView) findViewById(R.id.bad_img);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_nice_total = (TextView) findViewById(R.id.tv_nice_total);
		tv_bad_total = (TextView) findViewById(R.id.tv_bad_total);
		tv_nice_proportion = (TextView) findViewById(R.id.tv_nice_proportion);
		tv_bad_proportion = (TextView) findViewById(R.id.tv_bad_proportion);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_comment_total = (TextView) findViewById(R.id.tv_comment_total);

		reward_layout = (LinearLayout) findViewById(R.id.reward_layout);
		reward_layout.setVisibility(View.GONE);
		reward_owners_img = (ImageView) findViewById(R.id.reward_owners_img);
		reward_owners_img.setOnClickListener(this);

		award_user_layout = (LinearLayout) findViewById(R.id.award_user_layout);
		award_user_layout.setOnClickListener(this);
		award_user_icon_listview = (LinearListView) findViewById(R.id.award_user_icon_listview);
		// Tapping any avatar in the reward strip opens the full list, the same as tapping the row
		// itself.
		award_user_icon_listview.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				toSeeAwardUsers();
			}
		});

		awardUsersAdapter = new AwardUserListAdapter(awardUserList, mcontext);
		award_user_icon_listview.setAdapter(awardUsersAdapter);

		reward_owners_txt = (TextView) findViewById(R.id.reward_owners_txt);

		video_layout = (FrameLayout) findViewById(R.id.video_layout);
		video_layout.setVisibility(View.VISIBLE);

		preview_img = (ImageView) findViewById(R.id.preview_img);

		mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
		mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setVideoViewCallback(this);

		tv_desc = (TextView) findViewById(R.id.tv_desc);

		repliesList = new ArrayList<>();
		// The placeholder goes in before the adapter is attached, so the list is never bound to an
		// empty collection.
		addEmptyReply(repliesList);
		newsRepliesAdapter = new NewsRepliesAdapter(mcontext, repliesList);
		replies_listView.setAdapter(newsRepliesAdapter);

		WindowManager wm = this.getWindowManager();
		// Fixes the video box at 16:9 of the screen width; for example, a width of 1080 gives 1080
		// * 9 / 16 = 607 after integer division. onScaleChange switches between this height and
		// the full-screen one.
		screenWidth = wm.getDefaultDisplay().getWidth();
		cachedHeight = screenWidth * 9 / 16;
		ViewGroup.LayoutParams videoLayoutParams = video_layout.getLayoutParams();
		videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		videoLayoutParams.height = cachedHeight;
		video_layout.setLayoutParams(videoLayoutParams);

		initUserTitle.title_left.setOnClickListener(this);

		// May be null when the launcher sets no extra; onResume and onPause track page start and
		// end only when it is non-empty.
		talkingDataEventId = getIntent().getStringExtra("talkingDataEventId");
	}

	@Override
	public void initData() {

		// Only the news id comes from the intent here; the requests themselves wait for onResume.
		newsId = getIntent().getStringExtra("newsId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible stretch is reported as a
		// pair.
		if (talkingDataEventId != null && !talkingDataEventId.isEmpty()) {
			TCAgent.onPageStart(mcontext, talkingDataEventId);
		}
		if(UserIsLoad.isLoading()){
			selfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
		}
		// News and replies are fetched on every resume, so counts refresh after returning from
		// other screens. The replies request starts again at the first page.
		index = 0;
		getNewsInfo(newsId);
		getNewsRepliesData(newsId, index, num);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the comment bar and pauses playback, so a backgrounded page neither keeps the
		// keyboard state nor keeps playing.
		commentEkbar.reset();
		if (talkingDataEventId != null && !talkingDataEventId.isEmpty()) {
			TCAgent.onPageEnd(mcontext, talkingDataEventId);
		}
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	/**
	 * 判断是否已经赞过或踩过
	 */
	private void initNiceOrBadStatus(){
		// Asks LoadManager, with the codes "8" and "9" passed as-is, whether this news has already
		// been praised or stepped. The images get the vote listeners only when neither is set;
		// otherwise both route to onClick, which just reports that a vote was already cast, so at
		// most one vote of either kind can be sent.
		boolean isPraised = LoadManager.getInstance().GetPraisePictureStatus(newsId, "8");
		boolean isSteped = LoadManager.getInstance().GetStepPictureStatus(newsId, "9");

		if(!isPraised && !isSteped){
			nice_img.setOnClickListener(new MyPraiseOnClickListener(isPraised));
			bad_img.setOnClickListener(new MyStepOnClickListener(isSteped));
		}else{
			nice_img.setOnClickListener(this);
			bad_img.setOnClickListener(this);
		}

		// Only a voted image is swapped; an unvoted image keeps its layout default.
		if (isPraised){
			nice_img.setImageResource(R.drawable.is_praised_img);
		}
		if (isSteped){
			bad_img.setImageResource(R.drawable.is_steped_img);
		}

	}

	/**
	 * 获取新闻的评论信息
	 */
	private void getNewsRepliesData(String newsId, int index, int num) {
		// The callback tests its own index argument, not the field, so a page-0 request replaces
		// the list (dropping the placeholder) while a later offset appends to it.
		GetNewsRepliesApi getNewsRepliesApi = new GetNewsRepliesApi(newsId, index, num);
		getNewsRepliesApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				// A null payload leaves the list as it is and, unlike the failure path, does not
				// end the refresh indicator.
				if (data != null) {
					if(index == 0){
						repliesList.clear();
					}
					repliesList.addAll((Collection<? extends ArticleReplyInfo>) data);
					// An empty first page puts the placeholder back, so the list shows one blank
					// row.
					if(repliesList.size() == 0){
						addEmptyReply(repliesList);
					}
					newsRepliesAdapter.notifyDataSetChanged();
					endRefresh();
				}
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
				// Failure still ends the pull indicator, so it does not keep spinning.
				endRefresh();
			}
		});
		getNewsRepliesApi.start();
	}

	/**
	 * 增加空的评论（占位使用）
	 * @param repliesList
	 */
	private void addEmptyReply(List<ArticleReplyInfo> repliesList){
		repliesList.add(new ArticleReplyInfo());
	}

	/**
	 * 获取打赏人的信息
	 * @param newsId
	 */
	private void getNewsRewardInfo(String newsId){
		// Requested with the fixed arguments 0 and 5 for this news; the success data is cast to a
		// JSONObject that must carry rewardNum.
		GetNewsRewardInfoApi getNewsRewardInfoApi = new GetNewsRewardInfoApi(newsId, 0, 5);
		getNewsRewardInfoApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				try {
					// The old avatars are dropped before parsing, so a refetch on resume does not
					// duplicate entries.
					awardUserList.clear();
					JSONObject rewardInfoJsonObj = (JSONObject)data;
					String rewardNum = rewardInfoJsonObj.getString("rewardNum");
					// A count of "0" hides the avatar row but still shows the text with 0. Any
					// other value shows the row, repeats the count in the text and refills the
					// adapter from the parsed users.
					if(null == rewardNum || rewardNum.equals("0")){
						award_user_layout.setVisibility(View.GONE);
						reward_owners_txt.setText(Html
							.fromHtml("已被打赏了<font color='black'> 0 </font>次"));
					}else{
						award_user_layout.setVisibility(View.VISIBLE);
						reward_owners_txt.setText(Html
								.fromHtml("已被打赏了<font color='black'> "
										+ rewardInfoJsonObj
										.getString("rewardNum") + " </font>次"));
						List<AwardUser> awardUsers = ResponseParser.getInstance().parseAwardUserInfoList(rewardInfoJsonObj);
						awardUserList.addAll(awardUsers);
						awardUsersAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Any parsing or cast error only hides the avatar row; the text keeps whatever
					// it showed before.
					e.printStackTrace();
					award_user_layout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
				award_user_layout.setVisibility(View.GONE);
			}
		});
		getNewsRewardInfoApi.start();
	}

	/**
	 * 获取新闻的详细内容
	 */
	private void getNewsInfo(String newsId) {
		GetNewsInfoApi getNewsInfoApi = new GetNewsInfoApi(newsId);
		getNewsInfoApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				// The result is kept in newsDetail, which the reward and award-list clicks read
				// later. Head data is filled before the vote status is read, and
				// initNiceOrBadStatus only wires the images.
				newsDetail = (NewsDetail) data;
				refreshHeadData(newsDetail);
				initNiceOrBadStatus();
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {

			}
		});
		getNewsInfoApi.start();
	}

	private void refreshHeadData(NewsDetail newsDetail) {
		// The author block, the reward section and the reward request all depend on userInfo being
		// present; without it, the page shows a combined time, source and editor line instead.
		final UserInfo userInfo = newsDetail.getUserInfo();
		final Information newsInfo = newsDetail.getNewsInfo();

		if(userInfo != null){
			user_head.setVisibility(View.VISIBLE);
			shouldResumeUserHead = true;

			reward_layout.setVisibility(View.VISIBLE);
			getNewsRewardInfo(newsId);

			String userType = userInfo.getUserType();
			// User type "1" shows the expert badge and "2" the talent badge; anything else uses
			// INVISIBLE, which keeps the badge's space rather than collapsing it.
			if(userType.equals("1")){
				expert_image.setVisibility(View.VISIBLE);
				expert_image.setImageResource(R.drawable.expert_image);
			}else if(userType.equals("2")){
				expert_image.setVisibility(View.VISIBLE);
				expert_image.setImageResource(R.drawable.talent_image);
			}else{
				expert_image.setVisibility(View.INVISIBLE);
			}

			LoadManager.getInstance().InitImageLoader(person_icon, userInfo.getSmallIcon(), R.drawable.person_default);
			sex_layout.setVisibility(View.GONE);
			if (userInfo.getGender().equals("1")) {
				sex_layout.setBackgroundResource(R.drawable.female);
			} else {
				sex_layout.setBackgroundResource(R.drawable.male);
			}

			// A NowExposeCar value other than "0" is looked up in LoadManager to get a brand icon
			// for the car badge.
			if (!userInfo.getNowExposeCar().equals("0")) {
				image_self_car.setVisibility(View.VISIBLE);
				String brandIcon = LoadManager.getInstance().getCarLogoByDetail(userInfo.getNowExposeCar())
						.get("brandIcon");
				LoadManager.getInstance().InitImageLoader(image_self_car, brandIcon);
			} else {
				image_self_car.setVisibility(View.GONE);
			}

			image_level.setImageResource(LoadManager.getInstance().getLevelIcon(userInfo.getLevel()));
			// Tapping the avatar opens the author's profile only for a logged-in viewer who is not
			// the author; a guest is sent to login instead.
			person_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserIsLoad.isLoading()) {
						String userId = userInfo.getUserId();
						// 不是自己时跳转到别人资料
						if (!userId.equals(CarBeautyApplication.getInstance().getSelfInfo().get("userId"))) {
							Intent dynamicIntent = new Intent(mcontext, OthersDetailActivity.class);
							dynamicIntent.putExtra("userID", userId);
							mcontext.startActivity(dynamicIntent);
						}
					} else {
						UserIsLoad.intentLogin(mcontext);
					}
				}
			});
			tv_name.setText(userInfo.getNickName());

			final String birthday = DateUtil.getAge(userInfo.getBirthday());
			tv_age.setText(birthday);

			// With an author, only the creation time is shown, in tv_create_time inside the
			// header, and the standalone time line stays hidden.
			createTimeSouceAdminName = newsInfo.getCreateTime();
			tv_createTime.setVisibility(View.GONE);
			tv_create_time.setText(createTimeSouceAdminName);

		}else{
			user_head.setVisibility(View.GONE);
			shouldResumeUserHead = false;
			reward_layout.setVisibility(View.GONE);
			// Without an author, the time, source and editor are joined into one line, separated
			// by runs of spaces.
			createTimeSouceAdminName = newsInfo.getCreateTime() + "     "
					+ newsInfo.getSource() + "    " + newsInfo.getEditor();
			tv_createTime.setVisibility(View.VISIBLE);
			tv_createTime.setText(createTimeSouceAdminName);
		}

		// Integer.parseInt here, in modProportionShow and for the comment count means a
		// non-numeric count from the server throws NumberFormatException.
		praiseNum = newsInfo.getNice();
		stepNum = newsInfo.getBad();
		modProportionShow(praiseNum, stepNum);

		comment_total = Integer.parseInt(newsInfo.getWordsNum());
		tv_comment_total.setText("评论(" + comment_total + ")");

		tv_title.setText(newsInfo.getTitle());
		mMediaController.setTitle(newsInfo.getTitle());
		// Each detail load, including the ones on every resume and pull-down, sets the video path
		// again.
		mVideoView.setVideoPath(newsInfo.getContentUrl());
		mVideoView.requestFocus();


		String desc = newsInfo.getDesc();
		// The description is shown only when non-empty; otherwise tv_desc keeps its previous
		// visibility.
		if(null != desc && !desc.isEmpty()){
			tv_desc.setText(newsInfo.getDesc());
			tv_desc.setVisibility(View.VISIBLE);
		}

		// 1.7777778f is 16/9, so the preview is sized like the 16:9 video box across screenWidth
		// until onStart hides it.
		LoadManager.getInstance().loadImageAndAdjustSize(preview_img,newsInfo.getSmallImage(), 1.7777778f, screenWidth);

		// The share listener is rebound on each detail load so it captures the latest newsInfo;
		// the share passes the description for two text arguments and a logo path under the app's
		// files directory.
		initUserTitle.title_righticon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mcontext, talkingDataEventId + "-分享-点击");
				String title= newsInfo.getTitle();
				String content= newsInfo.getDesc();
				String sdPathFile = mcontext.getApplicationContext().getFilesDir().getAbsolutePath()
						+ File.separator + "photograph/share/logo.png";
				OnekeyShareCall.startShare(mcontext, OnekeyShareCall.ShareType.NEWS, newsId, content, content,sdPathFile, title);
			}
		});
	}

	/**
	 * 设置好赞踩的比例条的样式
	 * @param praiseNum
	 * @param stepNum
	 */
	private void modProportionShow(String praiseNum, String stepNum){
		// Both counts are parsed on each call. When both are zero, the bar splits evenly with
		// weights 1 and 1; when only one side is zero, that side gets weight 0 and the other 1,
		// labelled 0% and 100%.
		int niceNum = Integer.parseInt(praiseNum);
		int badNum = Integer.parseInt(stepNum);

		if (niceNum == 0 && badNum == 0){
			tv_nice_total.setText("0");
			tv_bad_total.setText("0");
			tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}else if(niceNum == 0){
			tv_nice_total.setText("0(0%)");
			tv_bad_total.setText("(100%)" + badNum);
			tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
			tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}else if (badNum == 0){
			tv_nice_total.setText(niceNum + "(100%)");
			tv_bad_total.setText("0(0%)");
			tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
		}else {
			// Percentages use integer division and weight the two bars directly. For example, 3
			// nice and 1 bad give 300/4 = 75 and 100/4 = 25, while 1 and 2 give 33 and 66, so the
			// labels can sum to less than 100.
			int nicePercent = niceNum * 100 / (niceNum + badNum);
			int badPercent = badNum * 100 / (niceNum + badNum);
			tv_nice_total.setText(praiseNum + "(" + nicePercent + "%)");
			tv_bad_total.setText("(" + badPercent + "%)" + stepNum);
			tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, nicePercent));
			tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, badPercent));
		}
	}

	/**
	 * Built only in initNiceOrBadStatus when neither vote exists, so it always receives false
	 * there.
	 */
	class MyPraiseOnClickListener implements View.OnClickListener{
		private boolean isPraised = false;

		public MyPraiseOnClickListener(boolean isPraised) {
			this.isPraised = isPraised;
		}

		@Override
		public void onClick(final View v) {
			if (!UserIsLoad.isLoading()) {
				UserIsLoad.intentLogin(mcontext);
			} else {
				if (!isPraised) {
					// Disabling the image blocks repeat taps while the request runs; both outcomes
					// re-enable it.
					v.setEnabled(false);
					LoadManager.getInstance().NewsNiceOrBad(newsId, "8", new dbNiceOrBadCallBack() {
						@Override public void onSuccess() {
							// On success, the count goes up by one locally and both images switch
							// to the activity's onClick, so any further tap only shows the
							// already-voted toast.
							praiseNum = (Integer.parseInt(praiseNum) + 1) + "";
							modProportionShow(praiseNum, stepNum);
							nice_img.setOnClickListener(VideoNewsDetailActivity.this);
							bad_img.setOnClickListener(VideoNewsDetailActivity.this);
							nice_img.setImageResource(R.drawable.is_praised_img);
							v.setEnabled(true);
						}
						@Override public void onFailed() {
							v.setEnabled(true);
						}
					});
				} else {
					ToastUnityHelper.toastShortShow(mcontext, "已经赞过啦");
				}
			}
		}
	}

	/**
	 * Mirror of the praise listener for the step image, using the code "9" and the step count.
	 */
	class MyStepOnClickListener implements View.OnClickListener{

		private boolean isSteped = false;

		public MyStepOnClickListener(boolean isSteped) {
			this.isSteped = isSteped;
		}

		@Override
		public void onClick(final View v) {
			if (!UserIsLoad.isLoading()) {
				UserIsLoad.intentLogin(mcontext);
			} else {
				if (!isSteped) {
					v.setEnabled(false);
					LoadManager.getInstance().NewsNiceOrBad(newsId, "9", new dbNiceOrBadCallBack() {
						@Override public void onSuccess() {
							stepNum = (Integer.parseInt(stepNum) + 1) + "";
							modProportionShow(praiseNum, stepNum);
							nice_img.setOnClickListener(VideoNewsDetailActivity.this);
							bad_img.setOnClickListener(VideoNewsDetailActivity.this);
							bad_img.setImageResource(R.drawable.is_steped_img);
							v.setEnabled(true);
						}
						@Override public void onFailed() {
							v.setEnabled(true);
						}
					});
				} else {
					ToastUnityHelper.toastShortShow(mcontext, "已经踩过啦");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.reward_owners_img:
				// Does nothing until the detail has loaded. A logged-in viewer cannot reward their
				// own news; otherwise the red-pack screen is started and the reward type, news id
				// and author id are stored in shared static Constant fields.
				if (newsDetail != null) {
					if (UserIsLoad.isLoading()) {
						String myselfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
						Information info = newsDetail.getNewsInfo();
						if (myselfId.equals(info.getUserId())) {
							Toast.makeText(VideoNewsDetailActivity.this, "不能打赏自己", Toast.LENGTH_SHORT)
								.show();
						} else {
							Intent redPackIntent = new Intent(mcontext, SendRedPackActivity.class);
							startActivity(redPackIntent);
							// These static fields are process-wide and are written after
							// startActivity is called, overwriting whatever an earlier reward set.
							Constant.DefaultSendRedPackType = "7";
							Constant.AwardToTypeId = info.getNewsId();
							Constant.userID = info.getUserId();
						}
					} else {
						UserIsLoad.intentLogin(this);
					}
				}
				break;
			case R.id.award_user_layout:
				toSeeAwardUsers();
				break;
			// These cases fire only after the images were rebound to this listener, that is, once
			// a vote exists.
			case R.id.nice_img:
				ToastUnityHelper.toastShortShow(mcontext, "已进行过操作");

				break;
			case R.id.bad_img:
				ToastUnityHelper.toastShortShow(mcontext, "已进行过操作");

				break;
		}
	}

	/**
	 * 发表评论
	 */
	private void postComment(String commentContent) {

		// tuserid is the author of the last tapped reply, or empty if no reply was tapped, so a
		// plain comment and a reply share this call.
		NewsReplyApi newsReplyApi = new NewsReplyApi(newsId, tuserid, commentContent);
		newsReplyApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				// A local broadcast with method "7" and the news id tells other screens that a
				// comment was added; deletion sends the same with an extra delete flag.
				Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
				intent.putExtra("method", "7");
				intent.putExtra("newsId", newsId);
				LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);

				// The count is bumped locally and the first page reloaded, which clears the list,
				// so the new comment appears without reloading the detail.
				index = 0;
				comment_total += 1;
				tv_comment_total.setText("评论(" + comment_total + ")");
				getNewsRepliesData(newsId, index, num);
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
			}
		});
		newsReplyApi.start();
	}

	/**
	 * 查看打赏人的信息
	 */
	private void toSeeAwardUsers() {
		Intent awardUserIntent = new Intent(this, AwardUsersActivity.class);
		// Reads newsDetail, so it needs a detail load to have succeeded first.
		awardUserIntent.putExtra("awardTypeId", newsDetail.getNewsInfo().getNewsId());
		awardUserIntent.putExtra("awardType", "4");
		startActivity(awardUserIntent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down reloads both the detail and the first reply page, as onResume does.
		index = 0;
		getNewsInfo(newsId);
		getNewsRepliesData(newsId, index, num);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The next offset is the number of rows already held; for example, 10 rows give index 10
		// and fetch the following 10. A list of fewer than two rows, which may be only the
		// placeholder, starts over at 0, so the placeholder is replaced rather than counted as a
		// reply.
		if (repliesList.size() < 2){
			index = 0;
		}else{
			index = repliesList.size();
		}
		getNewsRepliesData(newsId, index, num);
	}

	/**
	 * 删除文章回复
	 * @param myPosition
	 */
	private void deletWord(final int myPosition) {
		// The position is captured when the popup opens; the row is removed from repliesList only
		// after the server confirms the delete.
		DeleteNewsReplyApi deleteNewsReplyApi = new DeleteNewsReplyApi(repliesList.get(myPosition).getWordsId());
		deleteNewsReplyApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
				intent.putExtra("method", "7");
				intent.putExtra("newsId", newsId);
				intent.putExtra("delete", "delete");
				LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
				repliesList.remove(myPosition);
				// Removing the last real reply puts the placeholder row back.
				if(repliesList.size() == 0){
					addEmptyReply(repliesList);
				}
				comment_total -= 1;
				tv_comment_total.setText("评论(" + comment_total + ")");
				newsRepliesAdapter.notifyDataSetChanged();
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {

			}
		});
		deleteNewsReplyApi.start();
	}

	/**
	 * 上拉或下拉刷新结束
	 */
	private void endRefresh() {
		refreshable_scrollview.onRefreshComplete();
	}

	/**
	 * listView位置点击监听
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(LinearListView parent, View view, final int position, long id) {
		// Both paths store the tapped reply's author in tuserid first. A tap on one's own reply
		// offers deletion through a popup anchored on ll_back; a tap on anyone else's sets the
		// input hint to 回复name: and leaves tuserid as the target for the next comment.
		String otherName = repliesList.get(position).getNickName();
		tuserid = repliesList.get(position).getFuserid();
		if (tuserid.equals(selfId)) {
			OpenMyPopuWindow.deleteComment(this, R.id.ll_back, new View.OnClickListener() {
				@Override public void onClick(View v) {
					OpenMyPopuWindow.dismiss();
					deletWord(position);
				}
			});
		}else {
			commentEkbar.getEk_bar().getEtChat().setHint("回复" + otherName + ":");
		}
	}

	@Override
	public void onScaleChange(boolean isFullscreen) {
		// Full screen sets the video box height to screenWidth and hides the title, the content
		// below the video, the author header and the replies. It also disables pulling, so
		// scrolling cannot trigger a refresh.
		isFullScreen = isFullscreen;
		if (isFullscreen) {
			ViewGroup.LayoutParams layoutParams = video_layout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = screenWidth;
			video_layout.setLayoutParams(layoutParams);

			below_video_layout.setVisibility(View.GONE);
			user_head.setVisibility(View.GONE);
			common_title.setVisibility(View.GONE);
			replies_listView.setVisibility(View.GONE);
			refreshable_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
			commentEkbar.getEk_bar().hideBottom();
		} else {
			// Leaving full screen restores the 9/16 height and both pull modes; the author header
			// comes back only if shouldResumeUserHead says it was shown.
			ViewGroup.LayoutParams layoutParams = video_layout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = cachedHeight;
			video_layout.setLayoutParams(layoutParams);
			below_video_layout.setVisibility(View.VISIBLE);
			common_title.setVisibility(View.VISIBLE);
			replies_listView.setVisibility(View.VISIBLE);
			refreshable_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
			if (shouldResumeUserHead) {
				user_head.setVisibility(View.VISIBLE);
			}
			commentEkbar.getEk_bar().showBottom();
		}
	}

	@Override
	public void onPause(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onStart(MediaPlayer mediaPlayer) {
		// The preview image covers the player until playback starts, then stays hidden.
		if (preview_img != null) {
			preview_img.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBufferingStart(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onBufferingEnd(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onBackPressed() {
		// Back first leaves full screen; it finishes the page only when not in full screen.
		if (isFullScreen && mVideoView != null) {
			mVideoView.setFullscreen(false);
		} else {
			super.onBackPressed();
		}
	}
}
