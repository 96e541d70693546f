/*
 * Shows one news article: a header with either an author block or a source line, the HTML body in
 * a WebView, a praise/step ratio bar, a reward summary, and a paged list of replies with a comment
 * keyboard. onResume and pull-down both call getNewsInfo. Its success fills the header through
 * refreshHeadData, which starts the reward request and a background thread that downloads the
 * body. That thread hands the wrapped page back through the main-thread handler field. Replies
 * load in pages into repliesList, which gets a blank placeholder whenever it would otherwise be
 * empty. Posting, deleting and voting update local counters and shown totals without refetching
 * the article.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.garrenia.dao.MarkReadDao;
import com.garrenia.db.DatabaseManager;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.entity.AwardUser;
import com.garrenia.entity.CommentEmojiKeyboardBar;
import com.garrenia.entity.Information;
import com.garrenia.entity.NewsDetail;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.DilatingDotsProgressBar;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.MyImageView;
import com.garrenia.widget.GarreniaKeyboard.InEkRelativeLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, pull-to-refresh and reply list taps. The LinearListView
 * item callback below does nothing, because the award icon strip gets its own anonymous listener
 * in initView.
 */
public class NormalInfoDetailActivity extends BaseActivity implements View.OnClickListener,
										PullToRefreshBase.OnRefreshListener2,
										LinearListView.OnItemClickListener,
										AdapterView.OnItemClickListener{
	private Context mcontext;
	private TextView tv_name,tv_age,tv_create_time;
	private TextView tv_nice_total,tv_bad_total,tv_nice_proportion,tv_bad_proportion;
	private TextView tv_comment_total;
	private ImageView expert_image,image_level,image_self_car;
	private ImageView nice_img,bad_img;
	private WebView info_webView;
	/**
	 * praiseNum and stepNum hold the article's counts as decimal strings and are incremented
	 * locally after a successful vote. tuserid is the author of the reply last tapped and becomes
	 * the reply target in postComment.
	 */
	private String praiseNum = "",stepNum = "",tuserid = "";
	private MyImageView person_icon;
	private MarkReadDao markdao;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private LinearLayout topLayout;
	private LinearLayout user_head;
	/**
	 * Current user's id, or empty when not logged in; it is refreshed in both initView and
	 * onResume.
	 */
	private String selfId = "";
	private RelativeLayout sex_layout;
	private LinearLayout award_user_layout;
	private InitUserTitle initUserTitle;
	private LinearLayout reward_layout;
	private ImageView reward_owners_img;
	private TextView reward_owners_txt;
	/**
	 * Set only by a successful getNewsInfo. The reward branch of onClick checks it for null before
	 * use.
	 */
	private NewsDetail newsDetail;
	private CommentEmojiKeyboardBar commentEkbar;
	private String newsId;
	private String talkingDataEventId = "";
	private List<ArticleReplyInfo> repliesList;
	private NewsRepliesAdapter newsRepliesAdapter;
	private List<AwardUser> awardUserList;
	private AwardUserListAdapter awardUsersAdapter;
	private LinearListView replies_listView;
	private LinearListView award_user_icon_listview;
	/**
	 * Reply paging state: index is the offset passed to the replies request and num is the page
	 * size. For example, pull-up with 12 entries loaded asks for offset 12 and 10 more.
	 * comment_total mirrors the count shown in the header.
	 */
	private int index = 0,num = 10,comment_total = 0;
	/**
	 * HTML-encoded time, source and editor line shown under the title for articles without an
	 * author. It is set to an empty string for authored articles, so ModHtml leaves it out.
	 */
	private String createTimeSouceAdminName;
	private Information newsInfo;
	private String finalHtml;
	private FrameLayout progress_layout;
	private DilatingDotsProgressBar progress_bar;
	private InEkRelativeLayout inEk_layout;
	
	/**
	 * Hands the layout resource for this screen to BaseActivity.
	 */
	public NormalInfoDetailActivity() {
		super(R.layout.activity_normal_info_detail);
	}

	@Override
	public void initView() {
		// Builds every view once: the title bar, the comment keyboard, and a header inflated from
		// news_top_layout. That header holds the author block, WebView, vote bar and reward area
		// and sits above the replies list.
		mcontext = this;
		
		// 初始化顶部
		initUserTitle = InitUserTitle.getInstance();
		initUserTitle.initTitle(this, "资讯详情");
		//右边的图标
		initUserTitle.title_righticon.setImageResource(R.drawable.share_click2);
		
		awardUserList = new ArrayList<AwardUser>();
		
		if(UserIsLoad.isLoading()) {
			selfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
		}
		
		commentEkbar = new CommentEmojiKeyboardBar();
		// The keyboard bar calls back with the typed text, which goes straight to postComment.
		commentEkbar.init(NormalInfoDetailActivity.this, new IResponseDataListener() {
			@Override
			public void responseData(String content) {
				postComment(content);
			}
		});
		
		inEk_layout = (InEkRelativeLayout)findViewById(R.id.inEk_layout);
		inEk_layout.attachEmojiKeyboard(commentEkbar.getEk_bar());
		
		progress_layout = (FrameLayout)findViewById(R.id.progress_layout);
		progress_bar = (DilatingDotsProgressBar)findViewById(R.id.progress_bar);
		// The progress dots keep running until getNewsInfo finishes, whether it succeeds or fails.
		progress_bar.showNow();
		
		refreshListView = (PullToRefreshListView)findViewById(R.id.info_listView);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		// Inflated with no parent so it can be added as a list header further down.
		topLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.news_top_layout, null);
		
		user_head = (LinearLayout)topLayout.findViewById(R.id.user_head);
		// Hidden until refreshHeadData finds user info on the article.
		user_head.setVisibility(View.GONE);
		sex_layout = (RelativeLayout)topLayout.findViewById(R.id.sex_layout);
		person_icon = (MyImageView)topLayout.findViewById(R.id.person_icon);
		expert_image = (ImageView)topLayout.findViewById(R.id.expert_image);
		image_level = (ImageView)topLayout.findViewById(R.id.image_level);
		image_self_car = (ImageView)topLayout.findViewById(R.id.image_self_car);
		
		nice_img = (ImageView)topLayout.findViewById(R.id.nice_img);
		bad_img = (ImageView)topLayout.findViewById(R.id.bad_img);
		
		tv_name = (TextView)topLayout.findViewById(R.id.tv_name);
		tv_age = (TextView)topLayout.findViewById(R.id.tv_age);
		tv_create_time = (TextView)topLayout.findViewById(R.id.tv_create_time);
		
		tv_nice_total = (TextView)topLayout.findViewById(R.id.tv_nice_total);
		tv_bad_total = (TextView)topLayout.findViewById(R.id.tv_bad_total);
		tv_nice_proportion = (TextView)topLayout.findViewById(R.id.tv_nice_proportion);
		tv_bad_proportion = (TextView)topLayout.findViewById(R.id.tv_bad_proportion);
		tv_comment_total = (TextView)topLayout.findViewById(R.id.tv_comment_total);
		
		info_webView = (WebView)topLayout.findViewById(R.id.info_webView);
		WebSettings settings = info_webView.getSettings();
		// JavaScript is enabled for the loaded article body; link taps are blocked later by
		// webViewClient.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		info_webView.setVisibility(View.VISIBLE);
		
		reward_layout = (LinearLayout)topLayout.findViewById(R.id.reward_layout);
		reward_layout.setVisibility(View.GONE);
		reward_owners_img = (ImageView)topLayout.findViewById(R.id.reward_owners_img);
		reward_owners_img.setOnClickListener(this);
		
		award_user_layout = (LinearLayout)topLayout.findViewById(R.id.award_user_layout);
		award_user_layout.setOnClickListener(this);
		award_user_icon_listview = (LinearListView)topLayout.findViewById(R.id.award_user_icon_listview);
		award_user_icon_listview.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				toSeeAwardUsers();
			}
		});
		awardUsersAdapter = new AwardUserListAdapter(awardUserList, mcontext);
		award_user_icon_listview.setAdapter(awardUsersAdapter);
		
		reward_owners_txt = (TextView)topLayout.findViewById(R.id.reward_owners_txt);
		
		repliesList = new ArrayList<ArticleReplyInfo>();
		// Seeds one blank reply so the adapter has a row before the first page arrives.
		addEmptyReply(repliesList);
		newsRepliesAdapter = new NewsRepliesAdapter(mcontext, repliesList);
		listView.setAdapter(newsRepliesAdapter);
		// The header shares list positions with the replies, which is why onItemClick offsets the
		// tapped position before indexing repliesList.
		listView.addHeaderView(topLayout);
		//返回按钮
		initUserTitle.title_left.setOnClickListener(this);
		
		// May be null; onResume and onPause check it before using it for page tracking.
		talkingDataEventId = getIntent().getStringExtra("talkingDataEventId");
	}

	/**
	 * Adds an ArticleReplyInfo carrying no data as a placeholder row. Callers use it only when the
	 * list would otherwise be empty.
	 */
	private void addEmptyReply(List<ArticleReplyInfo> repliesList) {
		repliesList.add(new ArticleReplyInfo());
	}
	
	@Override
	public void initData() {
		// Read here and used by every request, so it must be set before the first onResume
		// triggers loading.
		newsId = getIntent().getStringExtra("newsId");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(talkingDataEventId != null && !talkingDataEventId.isEmpty()) {
			TCAgent.onPageStart(mcontext, talkingDataEventId);
		}
		
		if(UserIsLoad.isLoading()) {
			selfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
		}
		
		//更新资讯点赞/踩详情信息
		getNewsInfo(newsId);
		//获取评论
		index = 0;
		// Resets paging to the first page, so each resume replaces the reply list instead of
		// appending to it.
		getNewsRepliesData(newsId, index, num);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Clears the comment keyboard state when the screen is left.
		commentEkbar.reset();

		if(talkingDataEventId != null && !talkingDataEventId.isEmpty()) {
			TCAgent.onPageEnd(mcontext, talkingDataEventId);
		}
	}

	/**
	 * 初始化踩/赞状态
	 */
	private void initNiceOrBadStatus() {
		// Both vote states are looked up through LoadManager for this article, using the given
		// codes.
		boolean isPraised = LoadManager.getInstance().GetPraisePictureStatus(newsId, "8");
		boolean isSteped = LoadManager.getInstance().GetStepPictureStatus(newsId, "9");//获取是否踩过
		// Once either vote exists, both images route to onClick, which only shows an already-done
		// toast. Otherwise each image gets its own listener, and in that branch both listeners are
		// created with false.
		if(isPraised || isSteped){
			nice_img.setOnClickListener(this);
			bad_img.setOnClickListener(this);
		} else {
			nice_img.setOnClickListener(new MyPraiseOnClickListener(isPraised));
			bad_img.setOnClickListener(new MyStepOnClickListener(isSteped));
		}
		
		if(isPraised) {
			nice_img.setImageResource(R.drawable.is_praised_img);
		}
		
		if(isSteped) {
			bad_img.setImageResource(R.drawable.is_steped_img);
		}
		
	}

	private void initMarkRead() {
		//初始化阅读状态，未读则标记为已读
		boolean isReadedDaka=LoadManager.getInstance().GetMarkReadStatus(selfId, newsId, "0");
		// Saves a read mark for this user and article only when none is stored yet, so repeated
		// resumes write it once.
		if(!isReadedDaka){
			markdao=(MarkReadDao) DatabaseManager.getDAO(MarkReadDao.class.getSimpleName());
			markdao.saveMark(selfId,newsId, "0");
		}
	}

	/**
	 * Fetches one page of replies at the given offset. The final index parameter, not the field,
	 * decides in the callback whether the list is replaced or extended.
	 */
	private void getNewsRepliesData(String newsId, final int index, int num) {
		GetNewsRepliesApi getNewsRepliesApi = new GetNewsRepliesApi(newsId, index, num);
		getNewsRepliesApi.setApiCallback(new ApiCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				if(data != null) {
					// The first page replaces everything, placeholder included; later pages
					// append.
					if(index == 0) {
						repliesList.clear();
					}
					
					repliesList.addAll((Collection<? extends ArticleReplyInfo>) data);
					
					// An empty first page leaves the list empty, so the placeholder is put back.
					if(repliesList.size() == 0) {
						addEmptyReply(repliesList);
					}
					
					newsRepliesAdapter.notifyDataSetChanged();
				}
				// Ends the pull animation on success, on null data and on failure alike.
				endRefresh();
			}
			
			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
				endRefresh();
			}
		});
		getNewsRepliesApi.start();
	}
	
	/**
	 * 获取打赏信息
	 */
	private void getNewsRewardInfo(String newsId) {
		// Asks for the reward summary from offset 0 with up to 5 users, for the icon strip.
		GetNewsRewardInfoApi getNewsRewardInfoApi = new GetNewsRewardInfoApi(newsId, 0, 5);
		getNewsRewardInfoApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				try {
					// Cleared first so that repeated calls, one per getNewsInfo success, do not
					// duplicate icons.
					awardUserList.clear();

					JSONObject rewardInfoJsonObj = (JSONObject)data;
					String rewardNum = rewardInfoJsonObj.getString("rewardNum");
					// A null count or "0" hides the user strip but still shows a zero count. Any
					// other value shows the count and the parsed users.
					if(rewardNum != null && !rewardNum.equals("0")) {
						award_user_layout.setVisibility(View.VISIBLE);
						reward_owners_txt.setText(Html.fromHtml("已被打赏了<font color='black'> " + rewardInfoJsonObj.getString("rewardNum") + " </font>次"));
						List<AwardUser> awardUsers = ResponseParser.getInstance().parseAwardUserInfoList(rewardInfoJsonObj);
						awardUserList.addAll(awardUsers);
						awardUsersAdapter.notifyDataSetChanged();
					}
					else { 
						award_user_layout.setVisibility(View.GONE);
						reward_owners_txt.setText(Html.fromHtml("已被打赏了<font color='black'> " + 0 + " </font>次"));
					}
				} catch (Exception e) {
					// A result that is not a JSONObject, or one without rewardNum, lands here and
					// hides the strip.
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
	 * 获取资讯详情
	 */
	private void getNewsInfo(String newsId) {
		// On success this drives the header refresh and the vote and read-state setup. On failure
		// it only stops the progress dots and shows an error toast.
		GetNewsInfoApi getNewsInfoApi = new GetNewsInfoApi(newsId);
		getNewsInfoApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				newsDetail = (NewsDetail) data;
				refreshHeadData(newsDetail);
				
				//初始化点赞、踩
				initNiceOrBadStatus();
				// 初始化阅读未读状态 
				initMarkRead();
			}
			
			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
				progress_bar.hideNow();
				progress_layout.setVisibility(View.GONE);
				ToastUnityHelper.toastShortShow(mcontext, "资讯数据异常");
			}
		});
		getNewsInfoApi.start();
	
	}

	/**
	 * 刷新头部数据
	 * @param newsDetail 
	 */
	private void refreshHeadData(NewsDetail newsDetail) {
		// An article with user info is shown as a member post, with the author block and reward
		// area. Without user info the author block is hidden and the time, source and editor
		// become the page's grey subtitle instead.
		final UserInfo userInfo = newsDetail.getUserInfo();
		newsInfo = newsDetail.getNewsInfo();
		if(userInfo != null) {
			user_head.setVisibility(View.VISIBLE);
			reward_layout.setVisibility(View.VISIBLE);
			// Reward info is requested only for articles that carry user info.
			getNewsRewardInfo(newsId);
			
			//头像标识
			String userType =  userInfo.getUserType();
			// Types "1" and "2" pick different badge images; any other value hides the badge but
			// keeps its space.
			if(userType.equals("1")){
				expert_image.setVisibility(View.VISIBLE);
				expert_image.setImageResource(R.drawable.expert_image);
			}else if(userType.equals("2")){
				expert_image.setVisibility(View.VISIBLE);
				expert_image.setImageResource(R.drawable.talent_image);
			}else{
				expert_image.setVisibility(View.INVISIBLE);
			}
 
			LoadManager.getInstance().InitImageLoader(person_icon, userInfo.getSmallIcon(), R.drawable.big_chan);

			sex_layout.setVisibility(View.GONE);
			if (userInfo.getGender().equals("1")) {
				sex_layout.setBackgroundResource(R.drawable.female);
			} else {
				sex_layout.setBackgroundResource(R.drawable.male);
			}
		
			// A value of "0" hides the car logo; otherwise the brand icon is looked up from that
			// value.
			if (!userInfo.getNowExposeCar().equals("0")) {
				image_self_car.setVisibility(View.VISIBLE);
				String brandIcon = LoadManager.getInstance().getCarLogoByDetail(userInfo.getNowExposeCar()).get("brandIcon");
				LoadManager.getInstance().InitImageLoader(image_self_car, brandIcon);
			} else {
				image_self_car.setVisibility(View.GONE);
			}
						
			image_level.setImageResource(LoadManager.getInstance().getLevelIcon(userInfo.getLevel()));

			// Tapping the avatar opens the author's profile unless the author is the current user.
			// Logged-out users are sent to login instead.
			person_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (UserIsLoad.isLoading()) {
						String userId = userInfo.getUserId();
						if(!userId.equals(CarBeautyApplication.getInstance().getSelfInfo().get("userId"))) {
							Intent intent = new Intent(mcontext, OthersDetailActivity.class);
							intent.putExtra("userID", userId);
							mcontext.startActivity(intent);
						}
					} else {
						UserIsLoad.intentLogin(mcontext);
					}
				}
			});
			
			tv_name.setText(userInfo.getNickName());
			String birthday = DateUtil.getAge(userInfo.getBirthday());
			tv_age.setText(birthday);
			tv_create_time.setText(newsInfo.getCreateTime());
			createTimeSouceAdminName = "";
		} else { 
			user_head.setVisibility(View.GONE);
			reward_layout.setVisibility(View.GONE);
			// Each field is HTML-encoded and the fields are separated by four non-breaking spaces,
			// because ModHtml inserts this string into the page as is.
			createTimeSouceAdminName = encodeText(newsInfo.getCreateTime()) + "&nbsp;&nbsp;&nbsp;&nbsp;" + encodeText(newsInfo.getSource()) + "&nbsp;&nbsp;&nbsp;&nbsp;" + encodeText(newsInfo.getEditor());
		}
		
		String contentUrl = newsInfo.getContentUrl();
		// Progress is hidden here, before the body arrives, since the HTML is delivered later
		// through the handler.
		progress_bar.hideNow();
		progress_layout.setVisibility(View.GONE);
		
		if (contentUrl != null && !contentUrl.isEmpty()) {
			// The network fetch runs on a new thread; its result comes back through the handler
			// field.
			Thread loadHtmlThread = new Thread(new WebServiceHandler(contentUrl,newsInfo.getTitle(),createTimeSouceAdminName));
			loadHtmlThread.start();
		} else { 
			ToastUnityHelper.toastShortShow(mcontext, "资讯内容不存在！");
		}

		//初始化点赞、踩
		praiseNum = newsInfo.getNice();
		stepNum = newsInfo.getBad();
		modProportionShow(praiseNum, stepNum);
		
		// Throws NumberFormatException unless the reply count is a decimal integer string.
		comment_total = Integer.parseInt(newsInfo.getWordsNum());
		tv_comment_total.setText("评论(" + comment_total + ")");
		
		//分享
		initUserTitle.title_righticon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mcontext, talkingDataEventId + "-分享-点击");
				String title = newsInfo.getTitle(); 
				String desc = newsInfo.getDesc(); 
				String SDPathFile = mcontext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
						+ "photograph/share/logo.png";

				OnekeyShareCall.startShare(mcontext, OnekeyShareCall.ShareType.NEWS, newsId, desc, desc,
						SDPathFile, title);
			}
		});
	}
	
	
	//处理赞和踩的进度条显示
	private void modProportionShow(String praiseNum, String stepNum) {
		// Turns the two counts into labels and layout weights for the two halves of the bar. When
		// both are zero, the halves get equal weights and plain zeros. When only one is zero, the
		// other side gets weight 1 and 100%. Otherwise percentages use integer division: 3 and 1
		// give 75 and 25, while 1 and 2 give 33 and 66, so the weights can sum below 100. Both
		// strings must parse as integers.
		int niceNum = Integer.parseInt(praiseNum);
		int badNum = Integer.parseInt(stepNum);
		
		if(niceNum == 0 && badNum == 0) {
			tv_nice_total.setText("0");
			tv_bad_total.setText("0");
			tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));
			tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));
		} else if(niceNum == 0) {
			tv_nice_total.setText("0(0%)");
			tv_bad_total.setText("(100%)" + badNum);
			tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,0));
			tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));
		} else if(badNum == 0) {
			tv_nice_total.setText(niceNum + "(100%)");
			tv_bad_total.setText("0(0%)");
			tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));
			tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,0));
		} else {
			int nicePercent = niceNum * 100 / (niceNum + badNum);
			int badPercent = badNum * 100 / (niceNum + badNum);

			tv_nice_total.setText(praiseNum + "(" + nicePercent + "%)");
			tv_bad_total.setText("(" + badPercent + "%)" + stepNum);
			tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,nicePercent));
			tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,badPercent));
		}
	}

	/**
	 * Wraps the body fragment in a full page with a UTF-8 meta tag, a viewport locked to device
	 * width, and CSS that makes tables and images full width. It returns an empty string for null
	 * or empty input, and the handler then skips loading.
	 */
	private String ModHtml(String html,String title,String createTimeSouceAdminName){
		String finalHtml = "";
		
		if(html!=null && !html.isEmpty()){
			StringBuffer buff = new StringBuffer();  
			buff.append("<html><head>").
					append("<meta charset=\"utf-8\">").
					append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />").
					append("<meta name=\"format-detection\" content=\"telephone=no\"/>").
			append("<style type=\"text/css\">table {width: 100%!important;overflow-x: scroll;} img {width:100%;height:auto;}</style>")
			.append("</head><body>")
			.append("<h3>").append(encodeText(title)).append("</h3>");
			
			// The subtitle is already encoded by refreshHeadData, so it is appended as is; only
			// the title is encoded here.
			if(createTimeSouceAdminName!=null && !createTimeSouceAdminName.isEmpty()){
				buff.append("<font color=\"#b0b0b0\" size=\"2em\">").append(createTimeSouceAdminName).append("</font></br>");			
			}
					
			// The downloaded body HTML is inserted unescaped.
			buff.append(html)
			.append("</body><html>"); 
			finalHtml = 	buff.toString();
		}
		return finalHtml;
	}

	/**
	 * Escapes HTML special characters and passes null through unchanged.
	 */
	private static String encodeText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * Performs a blocking GET with 5-second connect and read timeouts. A non-200 status returns an
	 * empty string, and a 200 body is decoded as UTF-8. It must run off the main thread, as
	 * WebServiceHandler runs it.
	 */
	private String getHtml(String path) throws Exception {
		byte[] data = null;
		String result = "";
		// 新建url对象
		URL url = new URL(path);
		// 打开连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// 设置请求方式
			conn.setRequestMethod("GET");
			// 设置连接超时时间
			conn.setConnectTimeout(5 * 1000);
			// 设置读取超时时间
			conn.setReadTimeout(5 * 1000);
			// 获得请求返回码
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				try {
					data = readInputStream(inStream);
				} finally {
					inStream.close();
				}
				result = new String(data, "utf-8");
			}
		} finally {
			// Disconnects whether reading succeeded or threw.
			conn.disconnect();
		}
		return result;
	}
	/**
	 * Reads in 1 KB chunks until end of stream and returns all the bytes. It also closes the
	 * stream itself.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		// 新建byte数组输出流（byte[]缓冲区，缺省size=32）
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// 创建输入流缓冲区byte[1024]
		byte[] buffer = new byte[1024];
		// 每次读取的长度
		int len = 0;
		// 读到流末尾前循环读取
		while ((len = inStream.read(buffer)) != -1) {
			// 向缓冲区写入数据
			outStream.write(buffer, 0, len);
		}
		// 关闭输入流
		inStream.close();
		//获得byte[]数组
		return outStream.toByteArray();
	}
	
	@Override
	public void onClick(View v) {
		// Handles clicks routed to the activity: back, reward, the award strip, and the vote
		// images once a vote is already recorded.
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.reward_owners_img:
			// Does nothing until the article details have loaded.
			if (newsDetail != null) {
				if(UserIsLoad.isLoading()) {
					String myselfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
					Information info = newsDetail.getNewsInfo();
					// Compares the current user with the article's user id to block rewarding
					// oneself.
					if(myselfId.equals(info.getUserId())) { 
						Toast.makeText(this, "不能打赏自己", Toast.LENGTH_SHORT).show();
					} else {
						Intent redPackIntent = new Intent(mcontext,SendRedPackActivity.class);
						startActivity(redPackIntent);
						// The reward type code, article id and author id are handed over through
						// shared Constant fields, not intent extras.
						Constant.DefaultSendRedPackType = "7";
						Constant.AwardToTypeId = info.getNewsId();
						Constant.userID = info.getUserId();
					}
				} else {
					UserIsLoad.intentLogin(NormalInfoDetailActivity.this);
				}
			}
			break;
		case R.id.award_user_layout:
			toSeeAwardUsers();
			break;
		case R.id.nice_img://赞
			ToastUnityHelper.toastShortShow(mcontext, "已进行过操作");
			break;
		case R.id.bad_img://踩
			ToastUnityHelper.toastShortShow(mcontext, "已进行过操作");
			break;
			  
		default:
			break;
		}
	}
	
	private void postComment(String content) { 
		//如果评论的人是自己 则在对自己点评论的时候不需要@自己了
		if(selfId.equals(tuserid)) {
			tuserid = "";
		}
		
		NewsReplyApi newsReplyApi = new NewsReplyApi(newsId, tuserid, content);
		newsReplyApi.setApiCallback(new ApiCallback() {
			
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				// A local broadcast carrying the article id; deletWord sends the same action with
				// an extra "delete" value.
				Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
				intent.putExtra("method", "7");
				intent.putExtra("newsId", newsId);
				LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);

				// Reloads from the first page so the new reply appears, and raises the shown total
				// locally without refetching the article.
				index = 0;
				comment_total = comment_total + 1;
				tv_comment_total.setText("评论(" + comment_total + ")");
				getNewsRepliesData(newsId, index, num);
			}
			
			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
			}
		});
		newsReplyApi.start();
	}
	
	private void toSeeAwardUsers() {
		// Opens the full award user list for the article id taken from newsDetail, with award type
		// "4".
		Intent awardUserIntent = new Intent(NormalInfoDetailActivity.this,AwardUsersActivity.class);
		awardUserIntent.putExtra("awardTypeId", newsDetail.getNewsInfo().getNewsId());
		awardUserIntent.putExtra("awardType", "4");
		startActivity(awardUserIntent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down reloads both the article (header, counts, body) and the first reply page.
		index = 0;
		getNewsInfo(newsId);
		getNewsRepliesData(newsId, index, num);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With fewer than two entries the list holds only the placeholder or a single reply, so
		// loading restarts at offset 0. Otherwise the current size is the next offset; for
		// example, 10 entries ask for offset 10.
		if(repliesList.size() < 2) {
			index = 0;
		} else {
			index = repliesList.size();
		}
		getNewsRepliesData(newsId, index, num);
	}

	private void endRefresh() {
		refreshListView.onRefreshComplete();
	}

	/**
	 * Left empty: the award strip sets its own listener in initView.
	 */
	@Override
	public void onItemClick(LinearListView parent, View view, int position,long id) {
	}
	
	/**
	 * Runnable that downloads the article body, wraps it with the title and subtitle, and sends
	 * the result to the main-thread handler under ADJUST_HTML_RESULT.
	 */
	class WebServiceHandler implements Runnable {
		private String contentUrl,title;
		private String createTimeSouceAdminName;
		public WebServiceHandler(String contentUrl,String title,String createTimeSouceAdminName){
			this.contentUrl = contentUrl;
			this.title = title;
					
			this.createTimeSouceAdminName = createTimeSouceAdminName;
		}

	    public void run() {
	    	// A Looper is prepared for this worker thread and quit once the result has been sent.
	    	Looper.prepare();
	    	// Stays null when the download or wrapping throws. The null is still sent, so the
	    	// handler always receives a message.
	    	String result = null;
	        try {
	            String html = getHtml(contentUrl);
	            result = ModHtml(html,title,createTimeSouceAdminName);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	// The error toast is posted through handler so it runs on the main thread.
	        	handler.post(new Runnable() {
	        		@Override
	        		public void run() {
	        			ToastUnityHelper.toastShortShow(mcontext, "资讯数据异常");
	        		}
	        	});
	        }
	        
	        Message message = new Message();
	        message.what = ADJUST_HTML_RESULT;
	        message.obj = result;
	        handler.sendMessage(message);
	        Looper.myLooper().quit();
	        Looper.loop();
	    }
	}
	
	/**
	 * Message code shared by the worker thread and the handler.
	 */
	private int ADJUST_HTML_RESULT = 0;
	
	/**
	 * Created along with the activity on the main thread, so its messages and posts run there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ADJUST_HTML_RESULT) {
    			finalHtml = (String)(msg.obj);
        		// A null or empty page leaves the WebView content unchanged, but the link-blocking
        		// client is still installed.
        		if (null != finalHtml && !finalHtml.isEmpty()) {
        			// 使用WebView加载显示html内容
					info_webView.loadDataWithBaseURL(null, finalHtml, "text/html", "utf-8", null);
				} 
            	// 设置Web视图
				info_webView.setWebViewClient(new webViewClient());
            }
        }
    };
    
    // 拦截页面内的链接跳转
 	private class webViewClient extends WebViewClient {
 		/**
 		 * Returning true swallows every link navigation inside the article, so the WebView stays
 		 * on the loaded content.
 		 */
 		@Override
 		public boolean shouldOverrideUrlLoading(WebView view, String url) {
 			return true;
 		}
 	}
 	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int i,
			long l) { 
		// Position 2 maps to the first reply. The two leading list rows are not replies, so taps
		// on them are ignored.
		final int myPosition = i - 2;
		if(myPosition >= 0) {
			String otherName = repliesList.get(myPosition).getNickName();
			// Remembers the tapped reply's author as the target for the next postComment.
			tuserid = repliesList.get(myPosition).getFuserid();
			
			// A reply of one's own opens a delete popup anchored to the back button. Any other
			// reply sets the input hint to answer that user.
			if(tuserid.equals(selfId)) {
				OpenMyPopuWindow.deleteComment(NormalInfoDetailActivity.this, R.id.ll_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OpenMyPopuWindow.dismiss();
						deletWord(myPosition);
					}
				});
			} else {
				commentEkbar.getEk_bar().getEtChat().setHint("回复" + otherName + ":");
			}
		}
	}

	private void deletWord(final int myPosition) {
		// Deletes by the reply's words id. On success the position captured at tap time is removed
		// locally, without reloading.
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
				if(repliesList.size() == 0){
					addEmptyReply(repliesList);
				}
				// Lowers the shown total locally, mirroring the increment in postComment.
				comment_total = comment_total - 1;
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
	 * Listener used while no vote exists. A successful step raises the local count and redraws the
	 * bar. It then switches both images to the activity's onClick, so further taps only show a
	 * toast.
	 */
	class MyStepOnClickListener implements View.OnClickListener{
		private boolean isSteped = false;
		
		/**
		 * 
		 * @param isSteped 是否踩过
		 */
		public MyStepOnClickListener(boolean isSteped) {
			this.isSteped = isSteped;
		}

		@Override
		public void onClick(final View v) {
			if(UserIsLoad.isLoading()){
				if(!isSteped){ 
					// Disabled during the request to block repeat taps; re-enabled on both success
					// and failure.
					v.setEnabled(false);
					LoadManager.getInstance().NewsNiceOrBad(newsId, "9",new dbNiceOrBadCallBack() {
						@Override
						public void onSuccess() {
							// Counts are strings, so they are parsed, incremented and stored back;
							// "4" becomes "5".
							stepNum = "" + (Integer.parseInt(stepNum)+1);
							modProportionShow(praiseNum, stepNum);
							
							nice_img.setOnClickListener(NormalInfoDetailActivity.this);
							bad_img.setOnClickListener(NormalInfoDetailActivity.this);
							bad_img.setImageResource(R.drawable.is_steped_img);
							v.setEnabled(true);
						}
						@Override
						public void onFailed() {
							v.setEnabled(true);
						}
					});
				} else{
					ToastUnityHelper.toastShortShow(mcontext, "已经踩过啦");
				} 
			}else{
				UserIsLoad.intentLogin(mcontext);
			}
		}
	}

	/**
	 * Mirrors MyStepOnClickListener for the praise side, passing "8" instead of "9" and updating
	 * praiseNum and nice_img.
	 */
	class MyPraiseOnClickListener implements View.OnClickListener{
		private boolean isPraised = false;
		
		public MyPraiseOnClickListener(boolean isPraised) {
			this.isPraised = isPraised;
		}

		@Override
		public void onClick(final View v) {
			if(UserIsLoad.isLoading()){
				if(!isPraised){
					// Disabled during the request so a quick second tap cannot send a duplicate
					// vote.
					v.setEnabled(false);
					LoadManager.getInstance().NewsNiceOrBad(newsId, "8", new dbNiceOrBadCallBack() {
						@Override
						public void onSuccess() {
							praiseNum = "" + (Integer.parseInt(praiseNum)+1);
							modProportionShow(praiseNum, stepNum);
							
							nice_img.setOnClickListener(NormalInfoDetailActivity.this);
							bad_img.setOnClickListener(NormalInfoDetailActivity.this);
							nice_img.setImageResource(R.drawable.is_praised_img);
							v.setEnabled(true);
						}
						@Override
						public void onFailed() {
							v.setEnabled(true);
						}
					});
				} else{
					ToastUnityHelper.toastShortShow(mcontext, "已经赞过啦");
				} 
			}else{
				UserIsLoad.intentLogin(mcontext);
			}
		}
	} 
}
