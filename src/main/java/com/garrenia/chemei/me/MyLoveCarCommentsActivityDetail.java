/*
 * Shows one car-review article in detail: the author, the car model, the description with its
 * tagged entries, photo or video thumbnails, praise and step counts, rewarders and a paged list of
 * replies with an emoji input bar for posting. initView builds the views once and hides the reply
 * list. Every onResume calls initArticleData, which starts the article, reward and first
 * reply-page requests side by side; only the article callback fills the header, the title button
 * and the other-articles block, and then shows the list. Tapping a reply either offers to delete
 * one's own reply or sets the reply target that postComment sends. Praise and step clicks update
 * counts held as strings and redraw the proportion bars through modProportionShow, and hasChange
 * decides whether result code 7 is returned on a system back press.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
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
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.OnekeyShareCall;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.CommentArticleReplyApi;
import com.garrenia.chemei.core.api.user.DeleteCommentArticleApi;
import com.garrenia.chemei.core.api.user.DeleteCommentArticleReplyApi;
import com.garrenia.chemei.core.api.user.GetCommentArticleInfoApi;
import com.garrenia.chemei.core.api.user.GetCommentArticleListApi;
import com.garrenia.chemei.core.api.user.GetCommentArticleRepliesApi;
import com.garrenia.chemei.core.api.user.GetCommentArticleRewardInfoApi;
import com.garrenia.chemei.dynamic.AwardUserListAdapter;
import com.garrenia.chemei.dynamic.AwardUsersActivity;
import com.garrenia.chemei.dynamic.CarParamsDetailActivity;
import com.garrenia.chemei.homepage.CarCommentDetaiNewlActivity;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.homepage.SendRedPackActivity;
import com.garrenia.chemei.me.adapter.CommentArticleListAdapter;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.ArticleEntry;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.entity.AwardUser;
import com.garrenia.entity.CommentArticleInfo;
import com.garrenia.entity.CommentEmojiKeyboardBar;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.CarItemAdapter;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.MyImageView;
import com.garrenia.video.RecordActivity;
import com.garrenia.widget.GarreniaKeyboard.InEkLinearLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles both the header click events and the pull gestures: onClick dispatches on view id, and
 * the two onPull methods drive reply paging.
 */
public class MyLoveCarCommentsActivityDetail extends BaseActivity
        implements OnClickListener ,PullToRefreshBase.OnRefreshListener2{
    /**
     * Refers to the activity itself; it is the Context used for intents, toasts, adapters and
     * analytics throughout.
     */
    private Context mcontext = MyLoveCarCommentsActivityDetail.this;
    private MyImageView comment_icon;
    private ImageView expert_image;
    private ImageView image_self_car;
    private ImageView image_level;
    private TextView txt_name;
    private RelativeLayout sex_layout;
    private TextView age_txt;
    private TextView txt_time;
    private ImageView nice_img;
    private ImageView bad_img;
    private List<ArticleReplyInfo> articleReplyInfos = new ArrayList<>();
    /**
     * Id of the logged-in user, filled in initView only when a user is logged in and otherwise
     * empty; it is compared with a reply's author to choose between deleting and replying.
     */
    private String selfId = "";
    private InitUserTitle initUserTitle;
    /**
     * Author id of the reply last tapped; postComment sends it as the reply target, and it keeps
     * its value until another row is tapped or postComment clears it.
     */
    private String tuserid = "";
    /**
     * Whether this article was already praised or stepped, read from LoadManager in initHeadData;
     * each click listener also keeps its own copy of its own flag.
     */
    private boolean isPicPraise = false;
    private boolean isPicStep = false;
    /**
     * Taken from the launching intent with a default of 0 and handed to the praise and step
     * listeners.
     */
    private int position;
    private InEkLinearLayout inEk_layout;//自定义控件
    private CommentEmojiKeyboardBar commentEkbar;
    /**
     * Result code set when leaving: always through the title back button, and through system back
     * only when hasChange is true.
     */
    private final int DIAN_ZAN_REQUEST = 7;
    /**
     * Becomes true after a praise or step click; reset in initView.
     */
    private boolean hasChange = false;
    private MyGridView grid_pic;
    private RepliesListAdapter articleRepliesAdapter;
    private ListView list_cmment;
    private PullToRefreshScrollView refreshable_scrollview;
    private String articleId;
    /**
     * Counts kept as decimal strings and parsed with Integer.parseInt each time they are shown or
     * incremented, so a non-numeric value from the server throws.
     */
    private String praiseNum = "";
    private String stepNum = "";
    /**
     * Reply paging state: the offset starts at 0 and the page size is 10. A pull-up passes the
     * current list size as the offset, so this field is only ever reset.
     */
    private int index = 0;
    private int num = 10;
    private TextView text_carName;
    private ImageView image_car_icon;
    private TextView tv_guide_price;
    private TextView comment_time_txt;
    private TextView tv_nice_total;
    private TextView tv_bad_total;
    private TextView tv_nice_proportion;
    private TextView tv_bad_proportion;
    private LinearLayout other_aticles_layout;
    private LinearListView article_listView;
    /**
     * Sibling articles shown in the header; created in initHeadView and shared in place with
     * commentArticleListAdapter.
     */
    private List<CommentArticleInfo> commentArticleInfoList;
    private CommentArticleListAdapter commentArticleListAdapter;
    /**
     * True when this page was opened from another detail page's other-articles list; in that case
     * loadOtherArticlesData is never called.
     */
    private boolean hidOtherArticle;
    /**
     * Set by the article-info success callback and null until then, so click handlers that read it
     * depend on that request having succeeded.
     */
    private CommentArticleInfo commentArticleInfo;
    private RatingBar rb_appraise;
    /**
     * Nickname of the tapped reply's author, used only to build the input hint.
     */
    private String otherName = "";
    private LinearLayout to_see_more_layout;
    private TextView text_car_modelName;
    private TextView text_commentNum;
    private TextView text_descride;
    private LinearLayout award_user_layout;
    private LinearListView award_user_icon_listview;
    private ImageView reward_owners_img;
    private TextView reward_owners_txt;
    /**
     * Filled by loadRewardData and shared in place with awardUsersAdapter.
     */
    private List<AwardUser> awardUserList;
    private AwardUserListAdapter awardUsersAdapter;
    private LinearLayout user_car_info_layout;
    public MyLoveCarCommentsActivityDetail() {
        super(R.layout.activity_car_comment_detail);
    }

    /**
     * Reloads the article, the rewards and the first reply page on every resume, so changes made
     * on screens opened from here show up on return; the reply offset goes back to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(mcontext, "车评详情");
        initArticleData();
    }

    /**
     * Reads the launch extras and sets up the title bar, two-way pull refresh, the emoji input bar
     * and the list header. It runs before any data arrives, so the reply list stays invisible
     * until the article callback shows it.
     */
    @Override
    public void initView() {
        hasChange = false;
        position = getIntent().getIntExtra("position", 0);
        //传递过来的车评文章ID
        articleId = getIntent().getStringExtra("articleId");
        hidOtherArticle = getIntent().getBooleanExtra("hidOtherArticle", false);
        awardUserList = new ArrayList<AwardUser>();
        initUserTitle = initUserTitle.getInstance();
        initUserTitle.initTitle(this, "车评详情");
        // For a guest selfId stays empty, so no reply author matches it and tapping a reply only
        // sets a reply hint.
        if (UserIsLoad.isLoading()) {
            selfId = CarBeautyApplication.getSelfInfo().get("userId");
        }
        initUserTitle.ll_back.setOnClickListener(this);
        refreshable_scrollview = (PullToRefreshScrollView) findViewById(R.id.refreshable_scrollview);
        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which loads the next
        // page.
        refreshable_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshable_scrollview.setOnRefreshListener(this);

        list_cmment = (ListView) findViewById(R.id.article_detail_listView);
        //发表自定义表情控件
        commentEkbar = new CommentEmojiKeyboardBar();
        // The bar hands the typed text back through this listener; postComment then posts it with
        // whatever reply target tuserid currently holds.
        commentEkbar.init(this, new IResponseDataListener() {
            @Override
            public void responseData(String data) {
                //调用发布服务
                postComment(data);
            }
        });
        inEk_layout = (InEkLinearLayout) findViewById(R.id.inEk_layout);
        inEk_layout.attachEmojiKeyboard(commentEkbar.getEk_bar());
        // Hidden so the header is not seen empty; the success callback in initArticleData makes it
        // visible.
        list_cmment.setVisibility(View.INVISIBLE);
        initHeadView();
    }

    @Override
    public void initData() {

    }

    public void initArticleData() {
        index = 0;
        GetCommentArticleInfoApi getCommentArticleInfoApi = new GetCommentArticleInfoApi(articleId);
        getCommentArticleInfoApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // Everything in this callback needs the article: the header views, the owner check
                // for the title button, and the car-review commentId used to fetch sibling
                // articles.
                commentArticleInfo = (CommentArticleInfo) data;
                String commentId = commentArticleInfo.getCommentId();
                initHeadData();
                initRightTitleBtn();
                // Pages opened from the other-articles list skip this block.
                if (!hidOtherArticle) {
                    loadOtherArticlesData(commentId);
                }
                list_cmment.setVisibility(View.VISIBLE);
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // On failure the list stays invisible and only the server's message is shown.
                ToastUnityHelper.toastShortShow(mcontext, errorMsg);
            }
        });
        // The reward and reply requests start right away rather than inside the article callback,
        // so they can finish before or after it; their callbacks touch only views and lists built
        // in initView.
        getCommentArticleInfoApi.start();
        loadRewardData();
        loadReplyData(index, num);
    }

    /**
     * Fetches up to 3 articles of the same car review and keeps at most 2 that are not the one
     * shown. For example, 3 results that include this article leave 2; 3 results without it lose
     * the last one and leave 2; 2 results that include it leave 1.
     */
    private void loadOtherArticlesData(String commentId) {
        GetCommentArticleListApi getCommentArticleListApi = new GetCommentArticleListApi(commentId, 0, 3);
        getCommentArticleListApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                if (data != null) {
                    commentArticleInfoList.clear();
                    commentArticleInfoList.addAll((List<CommentArticleInfo>) data);
                    // With fewer than 2 results the block is hidden, but the adapter is still
                    // notified so it matches the list.
                    if (commentArticleInfoList.size() < 2) {
                        other_aticles_layout.setVisibility(View.GONE);
                    } else {
                        other_aticles_layout.setVisibility(View.VISIBLE);
                        //过滤查看过的数据
                        for (int i = commentArticleInfoList.size() - 1; i >= 0; i--) {
                            if (commentArticleInfoList.get(i).getArticleId().equals(articleId)) {
                                commentArticleInfoList.remove(i);
                            }
                        }
                        if (commentArticleInfoList.size() > 2) {
                            commentArticleInfoList.remove(commentArticleInfoList.size() - 1);
                        }
                    }
                    if (commentArticleListAdapter != null) {
                        commentArticleListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {

            }
        });
        getCommentArticleListApi.start();
    }

    /**
     * Fetches the reward count and the first 5 rewarders for their icons.
     */
    private void loadRewardData() {
        GetCommentArticleRewardInfoApi getArticleRewardInfoApi = new GetCommentArticleRewardInfoApi(articleId, 0, 5);
        getArticleRewardInfoApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                try {
                    awardUserList.clear();
                    JSONObject rewardInfoJsonObj = (JSONObject) data;
                    String rewardNum = rewardInfoJsonObj.getString("rewardNum");
                    // rewardNum is read as a string; any value other than "0" shows the row, with
                    // the count shown in black.
                    if (rewardNum != null && !rewardNum.equals("0")) {
                        award_user_layout.setVisibility(View.VISIBLE);
                        reward_owners_txt.setText(Html.fromHtml("已被打赏了<font color='black'> " + rewardInfoJsonObj.getString("rewardNum") + " </font>次"));
                        // The rewarder list is parsed from the same JSON object that held the
                        // count.
                        List<AwardUser> awardUsers = ResponseParser.getInstance().parseAwardUserInfoList(rewardInfoJsonObj);
                        awardUserList.addAll(awardUsers);
                        awardUsersAdapter.notifyDataSetChanged();
                    } else {
                        award_user_layout.setVisibility(View.GONE);
                        reward_owners_txt.setText(Html.fromHtml("已被打赏了<font color='black'> 0 </font>次"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    award_user_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                award_user_layout.setVisibility(View.GONE);
            }
        });
        getArticleRewardInfoApi.start();
    }

    /**
     * The index parameter shadows the field: 0 replaces the current list and any other offset
     * appends the page after it. The pull-refresh animation is ended in every outcome, including
     * null data and failure.
     */
    private void loadReplyData(final int index, int num) {
        GetCommentArticleRepliesApi getCommentArticleRepliesApi = new GetCommentArticleRepliesApi(articleId, index, num);
        getCommentArticleRepliesApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                if (data != null) {
                    if (index == 0) {
                        articleReplyInfos.clear();
                    }
                    articleReplyInfos.addAll((List<ArticleReplyInfo>) data);
                    articleRepliesAdapter.notifyDataSetChanged();
                }
                endRefresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                endRefresh();
            }
        });
        getCommentArticleRepliesApi.start();
    }

    /**
     * 滚动listView完成方法
     */
    private void endRefresh() {
        // Stops the spinner for whichever pull direction was active; it is also called after loads
        // that no pull started.
        refreshable_scrollview.onRefreshComplete();
    }

    /**
     * Inflates the header that holds the author, car, description, pictures, praise bars,
     * rewarders and other-articles block. It attaches adapters to lists that the network callbacks
     * fill later.
     */
    private void initHeadView() {
        View convertView = getLayoutInflater().inflate(R.layout.my_lovecar_comments_activity_detail_top, null);
        comment_icon = (MyImageView) ViewHolderUtils.get(convertView, R.id.comment_icon);
        //达人标识
        expert_image = (ImageView) ViewHolderUtils.get(convertView, R.id.expert_image);
        //车标识
        image_self_car = (ImageView) ViewHolderUtils.get(convertView, R.id.image_self_car);
        //等级
        image_level = (ImageView) ViewHolderUtils.get(convertView, R.id.image_level);
        //昵称
        txt_name = (TextView) ViewHolderUtils.get(convertView, R.id.txt_name);
        //男女标识
        sex_layout = (RelativeLayout) ViewHolderUtils.get(convertView, R.id.sex_layout);
        //年龄
        age_txt = (TextView) ViewHolderUtils.get(convertView, R.id.age_txt);
        //时间
        txt_time = (TextView) ViewHolderUtils.get(convertView, R.id.txt_time);
        user_car_info_layout = (LinearLayout) ViewHolderUtils.get(convertView, R.id.user_car_info_layout);
        image_car_icon = (ImageView) ViewHolderUtils.get(convertView, R.id.image_car_icon);
        text_carName = (TextView) ViewHolderUtils.get(convertView, R.id.text_carName);
        //车款名
        text_car_modelName = (TextView) ViewHolderUtils.get(convertView, R.id.text_car_modelName);
        //车评分数
        text_commentNum = (TextView) ViewHolderUtils.get(convertView, R.id.text_commentNum);
        rb_appraise = (RatingBar) ViewHolderUtils.get(convertView, R.id.rb_appraise);

        tv_guide_price = (TextView) ViewHolderUtils.get(convertView, R.id.tv_guide_price);
        //评论时间
        comment_time_txt = (TextView) ViewHolderUtils.get(convertView, R.id.comment_time_txt);
        //车评描述
        text_descride = (TextView) ViewHolderUtils.get(convertView, R.id.text_descride);
        grid_pic = (MyGridView) ViewHolderUtils.get(convertView, R.id.grid_pic);

        nice_img = (ImageView) ViewHolderUtils.get(convertView, R.id.nice_img);

        bad_img = (ImageView) ViewHolderUtils.get(convertView, R.id.bad_img);

        tv_nice_total = (TextView) ViewHolderUtils.get(convertView, R.id.tv_nice_total);

        tv_bad_total = (TextView) ViewHolderUtils.get(convertView, R.id.tv_bad_total);

        tv_nice_proportion = (TextView) ViewHolderUtils.get(convertView, R.id.tv_nice_proportion);
        tv_bad_proportion = (TextView) ViewHolderUtils.get(convertView, R.id.tv_bad_proportion);

        //打赏用户列表
        award_user_layout = (LinearLayout) ViewHolderUtils.get(convertView, R.id.award_user_layout);
        award_user_icon_listview = (LinearListView) ViewHolderUtils.get(convertView, R.id.award_user_icon_listview);
        reward_owners_img = (ImageView) ViewHolderUtils.get(convertView, R.id.reward_owners_img);
        reward_owners_txt = (TextView) ViewHolderUtils.get(convertView, R.id.reward_owners_txt);
        // Tapping any rewarder icon opens the full rewarder list, not that user's profile.
        award_user_icon_listview.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                toSeeAwardUsers();
            }
        });
        // The adapter shares awardUserList, so loadRewardData refreshes it by clearing and
        // refilling that same list.
        awardUsersAdapter = new AwardUserListAdapter(awardUserList, mcontext);
        award_user_icon_listview.setAdapter(awardUsersAdapter);

        reward_owners_img.setOnClickListener(this);
        award_user_layout.setOnClickListener(this);
        user_car_info_layout.setOnClickListener(this);

        // The header is added before setAdapter, as older ListView versions require; it then sits
        // at list position 0, which the item click handler in initHeadData skips.
        list_cmment.addHeaderView(convertView);
        // The adapter shares articleReplyInfos; loadReplyData and deletWord change that list in
        // place and then notify the adapter.
        articleRepliesAdapter = new RepliesListAdapter(mcontext, articleReplyInfos);
        list_cmment.setAdapter(articleRepliesAdapter);
        other_aticles_layout = (LinearLayout) ViewHolderUtils.get(convertView, R.id.other_aticles_layout);
        to_see_more_layout = (LinearLayout) ViewHolderUtils.get(convertView, R.id.to_see_more_layout);
        article_listView = (LinearListView) ViewHolderUtils.get(convertView, R.id.article_listView);
        commentArticleInfoList = new ArrayList<CommentArticleInfo>();
        commentArticleListAdapter = new CommentArticleListAdapter(mcontext, commentArticleInfoList, true);
        article_listView.setAdapter(commentArticleListAdapter);
        // Opens another instance of this screen for the tapped article with hidOtherArticle set,
        // so the new page shows no other-articles block; no position is passed, so it defaults to
        // 0 there.
        article_listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // This local variable shadows the field, so the current page's articleId is left
                // unchanged.
                String articleId = commentArticleInfoList.get(position).getArticleId();

                Intent intent = new Intent();
                intent.setClass(mcontext, MyLoveCarCommentsActivityDetail.class);
                intent.putExtra("articleId", articleId);
                intent.putExtra("hidOtherArticle", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Passes the article id as the target and award type "3" to the rewarder list screen.
     */
    private void toSeeAwardUsers() {
        Intent awardUserIntent = new Intent(MyLoveCarCommentsActivityDetail.this, AwardUsersActivity.class);
        awardUserIntent.putExtra("awardTypeId", articleId);
        awardUserIntent.putExtra("awardType", "3");
        startActivity(awardUserIntent);
    }

    /**
     * Shows a menu icon to the article's author and a share icon to everyone else, including
     * guests, whose self-info map may be null or have no userId.
     */
    private void initRightTitleBtn() {
        Map<String, String> selfInfoMap = CarBeautyApplication.getSelfInfo();
        if (selfInfoMap != null) {
            String myselfId = selfInfoMap.get("userId");
            String targetId = commentArticleInfo.getUserId();
            // The return keeps the share setup below from overwriting the owner's button.
            if (myselfId != null && myselfId.equals(targetId)) {
                initUserTitle.title_righticon.setImageDrawable(getResources().getDrawable(R.drawable.other_set));
                initUserTitle.title_righticon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenuPopouWindow(initUserTitle.title_righticon);
                    }
                });
                return;
            }
        }
        initUserTitle.title_righticon.setImageDrawable(getResources().getDrawable(R.drawable.share_click2));
        initUserTitle.title_righticon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(mcontext, "车评详情-分享-点击");
                // The share text is the car name shown in the header plus the article description,
                // so it relies on initHeadData having run first, which the article callback
                // ensures.
                String shareMessage = text_carName.getText().toString() + "车评：" + commentArticleInfo.getDesc();
                String SDPathFile = "";
                List<PhotoVideoEntity> photoVideoEntityList = null;
                // Type "2" takes pictures from the photo/video list and type "1" from the article
                // images. The first entry's small image becomes the share picture; with no
                // entries, a logo path under the app's files directory is used instead.
                if (commentArticleInfo.getType().equals("2")) {
                    photoVideoEntityList = commentArticleInfo.getPhotoVideoEntityList();
                } else if (commentArticleInfo.getType().equals("1")) {
                    photoVideoEntityList = commentArticleInfo.getArticleImages();
                }
                if (photoVideoEntityList != null && photoVideoEntityList.size() > 0) {
                    SDPathFile = photoVideoEntityList.get(0).getImageaddsmall();
                } else {
                    SDPathFile = mcontext.getApplicationContext().getFilesDir()
                            .getAbsolutePath() + File.separator + "photograph/share/logo.png";
                }
                OnekeyShareCall.startShare(mcontext, OnekeyShareCall.ShareType.COMMENT_ARTICLE, commentArticleInfo.getArticleId(), shareMessage, shareMessage, SDPathFile, null);
            }
        });
    }

    /**
     * Fills the header from commentArticleInfo; it is called only from the article-info success
     * callback.
     */
    private void initHeadData() {
        final UserInfo userInfo = commentArticleInfo.getUserInfo();
        //头像
        LoadManager.getInstance().
                InitImageLoader(comment_icon, userInfo.getSmallIcon(), R.drawable.img_default);
        comment_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login, and tapping one's own avatar does nothing.
                if (!UserIsLoad.isLoading()){
                    UserIsLoad.intentLogin(mcontext);
                    return;
                }
                String userId = userInfo.getUserId();
                if (!CarBeautyApplication.getSelfInfo().get("userId").equals(userId)) {
                    Intent intent = new Intent(mcontext, OthersDetailActivity.class);
                    intent.putExtra("userID", userId);
                    mcontext.startActivity(intent);
                }
            }
        });

        // Any value other than "0" is shown as a car, with its brand icon looked up through
        // LoadManager.
        if (!userInfo.getNowExposeCar().equals("0")) {
            image_self_car.setVisibility(View.VISIBLE);
            String brandIcon = LoadManager.getInstance().getCarLogoByDetail(userInfo.getNowExposeCar()).get("brandIcon");
            LoadManager.getInstance().InitImageLoader(image_self_car, brandIcon);
        } else {
            image_self_car.setVisibility(View.GONE);
        }
        image_level.setImageResource(LoadManager.getInstance().getLevelIcon(userInfo.getLevel()));
        //达人
        if (userInfo.getUserType().equals("1")) {
            expert_image.setVisibility(View.VISIBLE);
        } else {
            expert_image.setVisibility(View.INVISIBLE);
        }
        //性别
        sex_layout.setVisibility(View.GONE);
        if (userInfo.getGender().equals("1")) {//女
            sex_layout.setBackgroundResource(R.drawable.female);
        } else {
            sex_layout.setBackgroundResource(R.drawable.male);
        }
        //用户昵称
        txt_name.setText(userInfo.getNickName());
        //发评论时间
        String createtime = DateUtil.getDateToString(commentArticleInfo.getCreateTime());
        // Drops everything up to and including the first 年 so the year is not shown; if the
        // formatted date has no 年, indexOf returns -1 and the whole string is kept.
        createtime = createtime.substring(createtime.indexOf("年") + 1, createtime.length());
        String province = userInfo.getProvince();
        // 海外 is left out of the location text, so only the city follows the separator.
        if (province.equals("海外")) {
            province = "";
        }
        txt_time.setText(createtime + " | " + province + userInfo.getCity());
        //年龄
        String age = DateUtil.getAge(userInfo.getBirthday());
        age_txt.setText(age);

        // The brand icon and name, series, model name and price all come from one lookup by cmId.
        Map<String, String> carMap = LoadManager.getInstance().getCarBrandSeriesModelInfo(commentArticleInfo.getCmId());
        LoadManager.getInstance().InitImageLoader(image_car_icon, carMap.get("brandIcon"), R.drawable.test_car);
        text_carName.setText(carMap.get("brandName") + carMap.get("carSeries"));
        text_car_modelName.setText(carMap.get("cmName"));

        //官方指导价
        tv_guide_price.setText(carMap.get("formalPrice") + "万");

        //星星的分数
        String grade = commentArticleInfo.getGrade();
        // The grade is halved for the star bar: "7" gives 3.5 stars and the text 7分. A null or
        // empty grade shows 未评分, and a non-numeric grade makes Double.valueOf throw.
        if (grade == null || grade.equals("")) {
            rb_appraise.setRating(0.0f);
            text_commentNum.setText("未评分");
        } else {
            double myGrade = Double.valueOf(grade);
            rb_appraise.setRating((float) (myGrade / 2.0));
            text_commentNum.setText(grade + "分");
        }

        //车标签
        StringBuilder sb = new StringBuilder();
        String describe = commentArticleInfo.getDesc();
        sb.append(describe);
        if (describe != null && describe.length() > 0) {
            sb.append("<br/>");
        }
        List<ArticleEntry> articleEntries = commentArticleInfo.getArticleEntries();
        for (int i = 0; i < articleEntries.size(); i++) {
            ArticleEntry entry = articleEntries.get(i);
            if (entry.getTypeName() != null && entry.getTypeName().length() > 0) {
                sb.append("<font color='0x507daf'>#" + entry.getTypeName() + "#</font>");
                sb.append("<br/>");
            }
            if (i == articleEntries.size() - 1) {
                if (entry.getContent() != null && entry.getContent().length() > 0) {
                    sb.append(entry.getContent());
                }
            } else {
                if (entry.getContent() != null && entry.getContent().length() > 0) {
                    sb.append(entry.getContent() + "<br/>");
                }
            }

        }
        describe = sb.toString();
        // Html.fromHtml treats raw newlines as spaces, so they are turned into <br/> first.
        describe = describe.replaceAll("\n","<br/>");
        text_descride.setText(Html.fromHtml(describe));


        //初始化缩略图
        List<Map<String, String>> carItemMapList = new ArrayList<Map<String, String>>();
        List<PhotoVideoEntity> photoVideoEntityList;
        if (commentArticleInfo.getType().equals("2")) {
            photoVideoEntityList = commentArticleInfo.getPhotoVideoEntityList();
        } else if (commentArticleInfo.getType().equals("1")) {
            photoVideoEntityList = commentArticleInfo.getArticleImages();
        } else {
            photoVideoEntityList = new ArrayList<PhotoVideoEntity>();
        }
        if (photoVideoEntityList != null) {
            for (int i = 0; i < photoVideoEntityList.size(); i++) {
                PhotoVideoEntity photoVideoEntity = photoVideoEntityList.get(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("url", photoVideoEntity.getImageaddsmall());
                map.put("imageaddbig", photoVideoEntity.getImageaddbig());
                map.put("type", photoVideoEntity.getType());
                map.put("videoAddress", photoVideoEntity.getVideoaddress());
                carItemMapList.add(map);
            }
        }
        // Row 0 is the header, so i - 1 indexes articleReplyInfos. A tap on one's own reply offers
        // deletion; a tap on someone else's reply stores that author in tuserid and sets the input
        // hint, so the next post goes to them as a reply.
        list_cmment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    final int myPosition = i - 1;
                    otherName = articleReplyInfos.get(myPosition).getNickName();
                    tuserid = articleReplyInfos.get(myPosition).getFuserid();
                    if (tuserid.equals(selfId)) {//"删除自己的评论"
                        OpenMyPopuWindow.deleteComment(MyLoveCarCommentsActivityDetail.this, R.id.article_listView, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OpenMyPopuWindow.dismiss();
                                deletWord(myPosition);
                            }
                        });
                    } else {//评论别人评论
                        commentEkbar.getEk_bar().getEtChat().setHint("回复" + otherName + ":");
                    }
                }
            }
        });
        CarItemAdapter adapter = new CarItemAdapter(carItemMapList
                , mcontext, R.layout.car_show_icon);
        // A video item (type "2") opens the player with its address, or an empty one if there is
        // none. Any other item opens the picture viewer with the big-image URLs of every item,
        // videos included, so the tapped grid position still points at the same item.
        grid_pic.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> item = carItemMapList.get(position);
                String type = item.get("type");
                if (type != null && type.equals("2")) {
                    String videoAddress = item.get("videoAddress");
                    if (videoAddress == null) {
                        videoAddress = "";
                    }
                    Intent intent = new Intent();
                    intent.setClass(mcontext, RecordActivity.class);
                    intent.putExtra("videoUrl", videoAddress);
                    mcontext.startActivity(intent);
                } else {
                    ArrayList<String> publicList = new ArrayList<>();
                    for (int i = 0; i < carItemMapList.size(); i++) {
                        publicList.add(carItemMapList.get(i).get("imageaddbig"));
                    }
                    Intent intent = new Intent();
                    intent.setClass(mcontext, ShowPicture.class);
                    intent.putStringArrayListExtra("imagesUrl", publicList);
                    intent.putExtra("position", position);
                    intent.putExtra("isFromAlbum", false);
                    mcontext.startActivity(intent);
                }
            }
        });
        grid_pic.setAdapter(adapter);
        //设置评论时间
        String createTime = DateUtil.getDateToString(commentArticleInfo.getCreateTime());
        comment_time_txt.setText(createTime);

        // Praise and step states are looked up per article id with the codes "0" and "7", the same
        // codes the click listeners use when recording.
        isPicPraise = LoadManager.getInstance().GetPraisePictureStatus(commentArticleInfo.getArticleId(), "0");
        isPicStep = LoadManager.getInstance().GetStepPictureStatus(commentArticleInfo.getArticleId(), "7");
        praiseNum = commentArticleInfo.getNice();
        stepNum = commentArticleInfo.getBad();
        modProportionShow(praiseNum, stepNum);
        if (isPicPraise) {
            nice_img.setImageResource(R.drawable.is_praised_img);
        } else {
            nice_img.setImageResource(R.drawable.nice_img);
        }
        // Each listener starts from the state read at setup time.
        nice_img.setOnClickListener(new MyPraiseOnClickListener(isPicPraise, position));
        bad_img.setOnClickListener(new MyStepOnClickListener(isPicStep, position));
        //设置图片的tag，用于点击方面去区别点赞的是哪个评论
        nice_img.setTag(commentArticleInfo.getArticleId());
        //设置图片的tag，用于点击方面去区别踩的是哪个评论
        bad_img.setTag(commentArticleInfo.getArticleId());

        if (isPicStep) {
            bad_img.setImageResource(R.drawable.is_steped_img);
        } else {
            bad_img.setImageResource(R.drawable.bad_img);
        }
        to_see_more_layout.setOnClickListener(this);

    }

    /**
     * 修改nice和bad比例
     *
     * @param praiseNum
     * @param stepNum
     */
    private void modProportionShow(String praiseNum, String stepNum) {
        // Integer.parseInt throws on an empty or non-numeric string.
        int niceNum = Integer.parseInt(praiseNum);
        int badNum = Integer.parseInt(stepNum);

        if (niceNum == 0 && badNum == 0) {
            //nice后面人数
            tv_nice_total.setText(0 + "");
            //bad后面的人数
            tv_bad_total.setText(0 + "");
            //好评条
            tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            //差评条
            tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        } else if (niceNum == 0) {
            //nice后面人数
            tv_nice_total.setText(0 + "(0%)");
            //bad后面的人数
            tv_bad_total.setText("(100%)" + badNum);
            //好评条
            tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
            //差评条
            tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        } else if (badNum == 0) {
            //nice后面人数
            tv_nice_total.setText(niceNum + "(100%)");
            //bad后面的人数
            tv_bad_total.setText(0 + "(0%)");
            //好评条
            tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            //差评条
            tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
        } else {
            int nicePercent = niceNum * 100 / (niceNum + badNum);
            int badPercent = badNum * 100 / (niceNum + badNum);
            //nice后面人数
            tv_nice_total.setText(praiseNum + "(" + nicePercent + "%)");
            //bad后面的人数
            tv_bad_total.setText("(" + badPercent + "%)" + stepNum);
            //好评条
            tv_nice_proportion.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, nicePercent));
            //差评条
            tv_bad_proportion.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, badPercent));
        }

    }

    /**
     * Reloads replies from offset 0, replacing the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadReplyData(0, num);
    }

    /**
     * Uses the number of replies held as the next offset, so a reply deleted locally lowers that
     * offset by one.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadReplyData(articleReplyInfos.size(), num);
    }

    /**
     * Owner menu built on a shared popup layout whose two entries are relabelled 删除 (delete) and
     * 编辑 (edit).
     */
    private void showMenuPopouWindow(View dropDownView) {
        View view = getLayoutInflater().inflate(R.layout.other_person_popouwindow_menu, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // A background drawable is set so the outside-touch setting takes effect on older Android
        // versions, where a popup without a background ignores outside taps.
        pop.setBackgroundDrawable(new BitmapDrawable());
        TextView tnappropriate_text = (TextView) view.findViewById(R.id.tnappropriate_text);
        TextView add_blaok_name_text = (TextView) view.findViewById(R.id.add_blaok_name_text);
        add_blaok_name_text.setText("编辑");
        tnappropriate_text.setText("删除");
        tnappropriate_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Deletes the whole article and closes the page on success; a failure is ignored.
                DeleteCommentArticleApi deleteCommentArticleApi = new DeleteCommentArticleApi(articleId);
                deleteCommentArticleApi.setApiCallback(new ApiCallback() {
                    @Override
                    public void onApiReqeustSuccess(BaseApi api, Object data) {
                        finish();
                    }

                    @Override
                    public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {

                    }
                });
                deleteCommentArticleApi.start();
            }
        });
        //编辑
        add_blaok_name_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (commentArticleInfo != null) {
                    Intent intent = new Intent();
                    // Type "1" opens the release screen with commentPhoto true and type "2" with
                    // it false; both pass the article for editing and its car-review id.
                    if (commentArticleInfo.getType().equals("1")) {
                        intent.setClass(mcontext, MyLoveCarCommentsReleaseActivity.class);
                        intent.putExtra("isEditArticle", true);
                        intent.putExtra("commentPhoto", true);
                        intent.putExtra("carCommentId",commentArticleInfo.getCommentId());
                        intent.putExtra("commentArticleInfo", commentArticleInfo);
                    } else if (commentArticleInfo.getType().equals("2")) {
                        intent.setClass(mcontext, MyLoveCarCommentsReleaseActivity.class);
                        intent.putExtra("isEditArticle", true);
                        intent.putExtra("commentPhoto", false);
                        intent.putExtra("carCommentId",commentArticleInfo.getCommentId());
                        intent.putExtra("commentArticleInfo", commentArticleInfo);
                    }
                    startActivity(intent);
                }
            }
        });
        // Shows the popup at the top right, with a vertical offset equal to the reply list's top
        // position on screen.
        int location[] = new int[2];
        list_cmment.getLocationOnScreen(location);
        pop.showAtLocation(dropDownView,
                Gravity.TOP | Gravity.RIGHT, 0,
                location[1]);
    }

    /**
     * Deletes the reply by its wordsId. On success it sends a local broadcast with method "2", the
     * car-review id and a delete flag, then removes the row at the index captured when it was
     * tapped.
     */
    private void deletWord(final int myPosition) {
        DeleteCommentArticleReplyApi deleteCommentArticleReplyApi = new DeleteCommentArticleReplyApi(articleReplyInfos.get(myPosition).getWordsId());

        deleteCommentArticleReplyApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                intent.putExtra("method", "2");
                intent.putExtra("commentId", commentArticleInfo.getCommentId());
                intent.putExtra("delete", "delete");
                LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                articleReplyInfos.remove(myPosition);
                articleRepliesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {

            }
        });
        deleteCommentArticleReplyApi.start();

    }

    /**
     * Dispatches clicks from the title back button and from the header views registered with this
     * listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Always reports code 7 here, unlike onBackPressed.
                setResult(DIAN_ZAN_REQUEST);
                finish();
                break;
            case R.id.reward_owners_img:
                // Only a logged-in user who is not the author can send a reward; the reward type
                // "6", the article id and the author id are stored in static Constant fields.
                if (UserIsLoad.isLoading()) {
                    String myselfId = CarBeautyApplication.getSelfInfo().get("userId");
                    if (myselfId.equals(commentArticleInfo.getUserId())) {
                        Toast.makeText(this, "不能打赏自己", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent redPackIntent = new Intent(mcontext, SendRedPackActivity.class);
                        startActivity(redPackIntent);
                        /**
                         * 打赏的数据
                         */
                        Constant.DefaultSendRedPackType = "6";
                        Constant.AwardToTypeId = articleId;
                        Constant.userID = commentArticleInfo.getUserId();
                    }
                } else {
                    UserIsLoad.intentLogin(this);
                }
                break;
            case R.id.award_user_layout:
                toSeeAwardUsers();
                break;
            case R.id.user_car_info_layout:
                // Guards against a tap before the article has loaded.
                if(commentArticleInfo != null){
                    Intent intent = new Intent();
                    intent.setClass(mcontext, CarParamsDetailActivity.class);
                    intent.putExtra("cmId", commentArticleInfo.getCmId());
                    intent.putExtra("carName", text_carName.getText().toString()+ " "+text_car_modelName.getText().toString());
                    startActivity(intent);
                }
                break;
            // Opens the full article list for this car review, keyed by its commentId.
            case R.id.to_see_more_layout:
                Intent intent = new Intent();
                intent.setClass(mcontext, CarCommentDetaiNewlActivity.class);
                intent.putExtra("carCommentId", commentArticleInfo.getCommentId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 回复评论
     *
     * @param content
     */
    private void postComment(String content) {
        if (selfId.equals(tuserid)) {
            tuserid = "";
        }
        CommentArticleReplyApi commentArticleReplyApi = new CommentArticleReplyApi(articleId, tuserid, content);
        commentArticleReplyApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                intent.putExtra("method", "2");
                intent.putExtra("commentId", commentArticleInfo.getCommentId());
                intent.putExtra("articleId", commentArticleInfo.getArticleId());
                LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                loadReplyData(0, num);
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                ToastUnityHelper.toastShortShow(mcontext, errorMsg);
            }
        });
        commentArticleReplyApi.start();
    }

    /**
     * System back sets code 7 only if a praise or step changed the counts.
     */
    @Override
    public void onBackPressed() {
        if (hasChange) {
            setResult(DIAN_ZAN_REQUEST);
        }
        super.onBackPressed();
    }

    /**
     * Resets the emoji input bar when leaving and ends the analytics page timing that onResume
     * started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        commentEkbar.reset();
        TCAgent.onPageEnd(mcontext, "车评详情");
    }
    /**
     * 点击赞动作事件
     */
    class MyPraiseOnClickListener implements OnClickListener {
        /**
         * The listener's own praise flag, separate from the activity field; once it is true,
         * further clicks only show a toast.
         */
        private boolean isPicPraise = false;
        private int position;

        public MyPraiseOnClickListener(boolean isPicPraise, int position) {
            this.isPicPraise = isPicPraise;
            this.position = position;

        }

        /**
         * Guests are sent to login. A first praise raises praiseNum locally, for example from "4"
         * to "5", records it through LoadManager under the tag's article id with code "0", redraws
         * the bars and sets hasChange.
         */
        @Override
        public void onClick(View v) {
            if (!UserIsLoad.isLoading()) {
                UserIsLoad.intentLogin(mcontext);
                return;
            }
            if (!isPicPraise) {
                int num = Integer.parseInt(praiseNum);
                num++;
                //点赞
                nice_img.setImageResource(R.drawable.is_praised_img);
                //更新点赞信息到本地
                LoadManager.getInstance().CommentArticlePraise(nice_img.getTag().toString(), "0",
                        commentArticleInfo.getCommentId());
                praiseNum = num + "";
                hasChange = true;
                modProportionShow(praiseNum, stepNum);
                // The flag is read back from LoadManager rather than set to true, so it follows
                // what was actually recorded.
                isPicPraise = LoadManager.getInstance().GetPraisePictureStatus(nice_img.getTag().toString(), "0");
                // isPicStep here is the activity field. If either state is set, both buttons are
                // disabled, which blocks further votes on this page.
                if (isPicPraise || isPicStep) {
                    nice_img.setEnabled(false);
                    bad_img.setEnabled(false);
                }
            } else {
                ToastUnityHelper.toastShortShow(mcontext, "已经赞过啦");
            }
        }
    }

    /**
     * Counterpart of the praise listener for the step button, using code "7" and stepNum.
     */
    class MyStepOnClickListener implements OnClickListener {
        private boolean isPicStep = false;
        private int position;

        public MyStepOnClickListener(boolean isPicStep, int position) {
            this.isPicStep = isPicStep;
            this.position = position;

        }

        /**
         * Same flow as praise: login check, local increment of stepNum, recording through
         * LoadManager, redrawing the bars and setting hasChange.
         */
        @Override
        public void onClick(View v) {
            if (!UserIsLoad.isLoading()) {
                UserIsLoad.intentLogin(mcontext);
                return;
            }
            if (!isPicStep) {
                int num = Integer.parseInt(stepNum);
                num++;
                bad_img.setImageResource(R.drawable.is_steped_img);
                //更新踩信息到本地
                LoadManager.getInstance().addCommentArticleBad(bad_img.getTag().toString(), "7",
                        commentArticleInfo.getCommentId());
                stepNum = num + "";
                hasChange = true;
                modProportionShow(praiseNum, stepNum);
                //判断踩是否按过
                isPicStep = LoadManager.getInstance().GetStepPictureStatus(bad_img.getTag().toString(), "7");
                // isPicPraise here is the activity field set in initHeadData, not the praise
                // listener's own copy.
                if (isPicPraise || isPicStep) {
                    nice_img.setEnabled(false);
                    bad_img.setEnabled(false);
                }
            } else {
                ToastUnityHelper.toastShortShow(mcontext, "已经踩过啦");
            }
        }
    }


}
