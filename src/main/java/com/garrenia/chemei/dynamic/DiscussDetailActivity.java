/*
 * Shows one topic discussion: its author, text, images or video, like count and a paged list of
 * replies, with actions to like it, reply to it, delete one's own replies and delete the
 * discussion itself. initView binds the views and sets the like state, and initData then loads the
 * discussion and its first page of replies through two separate API calls. Fields such as
 * commentNum, praiseNum, tuserid and index are shared between these callbacks and the click
 * handlers. Every successful change is announced with a local broadcast so other screens can
 * update their own copies.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.IResponseDataListener;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.DeleteDiscussReplyApi;
import com.garrenia.chemei.core.api.user.DeleteTopicDiscussApi;
import com.garrenia.chemei.core.api.user.GetDiscussInfoDetailApi;
import com.garrenia.chemei.core.api.user.GetTopicDiscussRepliesApi;
import com.garrenia.chemei.core.api.user.TopicDiscussReplyApi;
import com.garrenia.chemei.me.RepliesListAdapter;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.entity.CommentEmojiKeyboardBar;
import com.garrenia.entity.Discuss;
import com.garrenia.entity.FriendCircleImage;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.DeletePhotoDialog;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.MyImageView;
import com.garrenia.video.RecordActivity;
import com.garrenia.widget.GarreniaKeyboard.InEkRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *
 * 话题讨论的详情页
 */
public class DiscussDetailActivity extends BaseActivity implements LoadManager.LikeCallback,View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {
    /**
     * Singleton title helper; only the back button is wired here, and it closes the screen.
     */
    private InitUserTitle title;
    private CommentEmojiKeyboardBar commentEkbar;
    private InEkRelativeLayout inEk_layout;
    private PullToRefreshScrollView my_scrollview;

    // 顶部的赞布局，点击布局与点击图片都要有反应
    private LinearLayout linear_channel_likeNum;
    // 内容布局
    private LinearLayout content_layout;
    // 图片
    private ImageView likeNum_Img;

    // 用户头像
    private MyImageView imageView_channelContent_icon;
    // 专家头像
    private ImageView expert_image;
    // 其他的图片
    private ImageView init_other_data_img;
    /**
     * Play overlay shown only when the single attached media item has type "2".
     */
    private ImageView image_video_play;
    // level的图片
    private ImageView image_level;
    // 讨论目前所拥有车的图片
    private ImageView image_self_car;
    /**
     * Shows commentNum; it is rewritten after every successful post or delete so it stays in step
     * with the server-side count.
     */
    private TextView textView_channel_talk;
    // 年龄
    private TextView age_txt;
    /**
     * Gender badge behind the age text; refreshDiscussData picks its background by gender but
     * leaves the layout hidden.
     */
    private RelativeLayout sex_layout;
    // 留言板中的名字
    private TextView textView_channelContent_name;
    // 名字下面的时间
    private TextView textView_channelContent_time;
    // 如果是自己的讨论时，要可以删除
    private TextView detail_delete_btn;
    // 留言板中的讨论内容
    private TextView textView_channelContent_content;
    // 顶部的赞数目
    private TextView textView_channel_likeNum;
    // 图片
    private MyGridView friend_cricle_media_view;
    /**
     * List of replies backed by replyInfos through repliesAdapter; its item clicks choose between
     * replying to someone and deleting one's own reply.
     */
    private LinearListView replies_listView;
    // 数据
    private List<ArticleReplyInfo> replyInfos;
    /**
     * Adapter holds the same replyInfos list instance, so every clear, add or remove must be
     * followed by notifyDataSetChanged.
     */
    private RepliesListAdapter repliesAdapter;
    /**
     * Media list of the loaded discussion; kept as a field because the grid click handler reads it
     * later to build the full-size URL list.
     */
    private List<FriendCircleImage> images;
    /**
     * Passed to LoadManager.discussPraise so likeSuccess or likeFail on this activity is called
     * when the like request ends.
     */
    private LoadManager.LikeCallback likeCallback = this;


    // 点赞的类型
    private String praiseType = "";
    /**
     * Like count received with the discussion; likeSuccess shows this value plus one instead of
     * fetching the count again.
     */
    private int praiseNum;
    // 发表讨论的用户id
    private String fromUserId = "";
    // 讨论的id
    private String discussId = "";
    /**
     * Stays null when no user is logged in, so a reply author comparison against it never matches.
     */
    private String selfId;
    // 回复的对方用户id
    private String tuserid = "";
    /**
     * Offset of the next reply page; 0 means the list is replaced, any other value means the page
     * is appended.
     */
    private int index = 0;
    /**
     * Page size; every reply request asks for up to 10 items.
     */
    private int num = 10;
    // 评论的数目
    private int commentNum;
    /**
     * Set to this activity at the start of initView and used as the context for toasts, dialogs
     * and intents.
     */
    private Context mcontext;
    // 单张图片显示的最大宽或高（像素）
    private float maxWidthOrHeight;

    /**
     * The layout id is handed to BaseActivity, which is expected to inflate it before the views
     * are looked up in initView.
     */
    public DiscussDetailActivity(){
        super(R.layout.topic_discuss_details);
    }

    @Override
    public void initView() {
        mcontext =DiscussDetailActivity.this;
        // 自定义的标题
        title = InitUserTitle.getInstance();
        title.initTitle(DiscussDetailActivity.this,"详情");
        title.ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        my_scrollview = (PullToRefreshScrollView) findViewById(R.id.my_scrollview);
        // Only pulling from the bottom is enabled, so onPullUpToRefresh loads more replies and the
        // pull-down handler is never reached.
        my_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        commentEkbar = new CommentEmojiKeyboardBar();
        // The emoji keyboard bar hands the typed text back through this listener, and postComment
        // sends it to whoever tuserid currently names.
        commentEkbar.init(this, new IResponseDataListener() {
            @Override
            public void responseData(String str) {
                postComment(str);
            }
        });
        inEk_layout = ((InEkRelativeLayout) findViewById(R.id.inEk_layout));
        // The keyboard bar is attached to the relative layout so the input bar and emoji panel are
        // positioned inside this screen.
        inEk_layout.attachEmojiKeyboard(commentEkbar.getEk_bar());
        imageView_channelContent_icon = (MyImageView)findViewById(R.id.imageView_channelContent_icon);
        expert_image = (ImageView)findViewById(R.id.expert_image);
        image_video_play = (ImageView)findViewById(R.id.image_video_play);
        linear_channel_likeNum = (LinearLayout)findViewById(R.id.linear_channel_likeNum);
        content_layout = (LinearLayout)findViewById(R.id.content_layout);
        likeNum_Img = (ImageView)findViewById(R.id.likeNum_Img);
        init_other_data_img = (ImageView)findViewById(R.id.init_other_data_img);
        image_self_car = (ImageView)findViewById(R.id.image_self_car);
        image_level = (ImageView)findViewById(R.id.image_level);
        age_txt = (TextView)findViewById(R.id.age_txt);
        textView_channel_talk = (TextView)findViewById(R.id.textView_channel_talk);
        sex_layout= (RelativeLayout) findViewById(R.id.sex_layout);
        textView_channelContent_name = (TextView)findViewById(R.id.textView_channelContent_name);
        textView_channelContent_time = (TextView)findViewById(R.id.textView_channelContent_time);
        detail_delete_btn = (TextView) findViewById(R.id.detail_delete_btn);
        textView_channelContent_content = (TextView)findViewById(R.id.textView_channelContent_content);
        textView_channel_likeNum = (TextView)findViewById(R.id.textView_channel_likeNum);
        friend_cricle_media_view = (MyGridView)findViewById(R.id.friend_cricle_media_view);
        replies_listView= (LinearListView) findViewById(R.id.replies_listView);


        // The delete button is wired here, but refreshDiscussData decides whether it is visible.
        detail_delete_btn.setOnClickListener(this);


        my_scrollview.setOnRefreshListener(this);

        // 软件盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (UserIsLoad.isLoading()) {
            // 自己的id
            selfId = CarBeautyApplication.getInstance()
                    .getSelfInfo().get("userId");
        }

        // discuss讨论的赞类型为10
        praiseType = "10";
        // initData later reads discussId to request the detail and replies, so initView must run
        // first.
        discussId = getIntent().getStringExtra("discussId");

        // 计算的大小
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth(); //得到的是px，并非是dp;

        // Single-image display limit, for example a 1080 px wide screen gives (1080 - 63) * 0.7 =
        // 711.9 px for the longer side of the image.
        maxWidthOrHeight = (float) ((width-63)*(0.7));

        // Whether this discussion was already liked is asked of LoadManager, not of the server
        // response, so the icon state is known before the detail loads.
        if (UserIsLoad.isLoading()) {
            // 需要判断点赞点没有，一个讨论只能点一次赞
            boolean isPraised = LoadManager.getInstance()
                    .GetPraisePictureStatus(discussId, praiseType);
            if (isPraised) {
                // 当点过赞就不能再点了
                likeNum_Img.setImageResource(R.drawable.comment_top_onclick);
            } else {
                // 没点过赞，tab图标就作为点赞的按钮
                likeNum_Img.setImageResource(R.drawable.comment_top_unclick);
                // 添加点赞的点击事件
                linear_channel_likeNum.setOnClickListener(this);
                // Both the row and its icon get the listener because onClick treats the two ids as
                // the same like action.
                likeNum_Img.setOnClickListener(this);
            }
        }else{//未登录就显示未点赞样式
            // With no login no like listener is attached, so the icon here is only a display.
            likeNum_Img.setImageResource(R.drawable.comment_top_unclick);
        }


    }

    @Override
    public void initData() {
        // 评论数据
        replyInfos = new ArrayList<ArticleReplyInfo>();
        repliesAdapter = new RepliesListAdapter(mcontext, replyInfos);
        replies_listView.setAdapter(repliesAdapter);
        // Tapping a reply either offers deletion, when the reply is the user's own, or turns the
        // input into a reply to that reply's author.
        replies_listView
                .setOnItemClickListener(new LinearListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(LinearListView parent, View view,
                                            final int position, long id) {
                        // 删除此条内容等
                        String otherName = replyInfos.get(position)
                                .getNickName();
                        // 回复确定
                        tuserid = replyInfos.get(position).getFuserid();
                        // tuserid is assigned before this check in both branches, so the next
                        // posted comment targets the author of the last tapped reply; with no
                        // login selfId is null and the hint branch is taken.
                        if (tuserid.equals(selfId)) {
                            OpenMyPopuWindow.deleteComment(
                                    DiscussDetailActivity.this,
                                    R.id.replies_listView,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            OpenMyPopuWindow.dismiss();
                                            // position is captured at tap time and reused in
                                            // deletWord, both for the reply id and for removing
                                            // the row after success.
                                            deletWord(position);
                                        }
                                    });
                        } else {
                            commentEkbar.getEk_bar().getEtChat()
                                    .setHint("回复" + otherName + ":");
                        }

                    }

                });
        InitDiscussInfo(discussId, index, num);
    }

    /**
     * Deletes one reply on the server, then announces it, lowers the shown comment count by one
     * and removes the row locally instead of reloading the list.
     */
    private void deletWord(final int position) {
        DeleteDiscussReplyApi deleteReplyApi = new DeleteDiscussReplyApi(
                replyInfos.get(position).getWordsId());
        deleteReplyApi.setApiCallback(new ApiCallback() {

            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // Carries method "9" plus a "delete" extra, which tells listeners this is a
                // removed reply and not a new one.
                Intent intent = new Intent(
                        "android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                // 传递方法
                intent.putExtra("method", "9");
                intent.putExtra("discussId", discussId);
                intent.putExtra("delete", "delete");
                LocalBroadcastManager.getInstance(
                        CarBeautyApplication.GetContext())
                        .sendBroadcast(intent);
                commentNum = commentNum - 1;
                textView_channel_talk.setText("" + commentNum);
                replyInfos.remove(position);
                repliesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                ToastUnityHelper.toastShortShow(mcontext, "操作失败");
            }
        });
        deleteReplyApi.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible period of this screen is reported once.
        TCAgent.onPageStart(mcontext, "话题讨论详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the keyboard bar when leaving clears the input state.
        commentEkbar.reset();
        TCAgent.onPageEnd(mcontext, "话题讨论详情");
    }

    /**
     * Sends message as a reply to the discussion; tuserid is the target user chosen by the last
     * reply tap, or empty when no reply was tapped.
     */
    private void postComment(String message) {
        TopicDiscussReplyApi replyApi = new TopicDiscussReplyApi(discussId, tuserid, message);
        replyApi.setApiCallback(new ApiCallback() {

            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                Intent intent = new Intent(
                        "android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                // 传递方法
                intent.putExtra("method", "9");
                intent.putExtra("discussId", discussId);

                LocalBroadcastManager.getInstance(
                        CarBeautyApplication.GetContext())
                        .sendBroadcast(intent);

                commentNum = commentNum + 1;
                textView_channel_talk.setText("" + commentNum);

                // After posting, the first page is fetched again with index 0, which clears
                // replyInfos so the new reply appears in the server's order.
                index = 0;
                getDiscussRepliesData(discussId, index, num);

            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                ToastUnityHelper.toastShortShow(mcontext, "操作失败");
            }
        });
        replyApi.start();
    }

    @Override
    public void onClick(View v) {
        // Both like views share one case; the delete button opens the confirmation dialog.
        switch (v.getId()){
            case R.id.linear_channel_likeNum:
            case R.id.likeNum_Img:
                if (UserIsLoad.isLoading()) {
                    // Position 0 is passed only because the callback takes one; likeSuccess and
                    // likeFail ignore it.
                    LoadManager.getInstance().discussPraise(discussId, praiseType, 0,
                            likeCallback);
                } else {
                    // When the login state no longer holds, liking sends the user to log in
                    // instead.
                    UserIsLoad.intentLogin(mcontext);
                }
                break;
            case R.id.detail_delete_btn:
                deleteDetail(discussId);
                break;
        }

    }

    /**
     * 删除话题动态，先弹出确认框
     *
     * @param discussId
     */
    private void deleteDetail(final String discussId) {
        // The dialog handles two button ids: send_gift_txt only closes it, and confirm_txt sends
        // the delete request.
        final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(
                mcontext);
        deletePhotoDialog.ShowDialog(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                    case R.id.send_gift_txt:
                        deletePhotoDialog.dismissDialog();
                        break;
                    case R.id.confirm_txt:

                        DeleteTopicDiscussApi deleteDiscussApi = new DeleteTopicDiscussApi(discussId);
                        deleteDiscussApi.setApiCallback(new ApiCallback() {

                            @Override
                            public void onApiReqeustSuccess(BaseApi api, Object data) {
                                Intent intent = new Intent(
                                        "android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                                // 传递方法
                                intent.putExtra("method", "10");
                                intent.putExtra("discussId", discussId);
                                LocalBroadcastManager.getInstance(
                                        CarBeautyApplication.GetContext())
                                        .sendBroadcast(intent);

                                ToastUnityHelper.toastShortShow(
                                        mcontext, "删除成功");
                                deletePhotoDialog.dismissDialog();
                                // The screen closes after a successful delete because the shown
                                // discussion no longer exists; on failure the dialog closes and
                                // the screen stays.
                                finish();
                            }

                            @Override
                            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                                ToastUnityHelper.toastShortShow(
                                        mcontext, "操作失败");
                                deletePhotoDialog.dismissDialog();
                            }

                        });
                        deleteDiscussApi.start();
                        break;
                }
            }
        });
    }

    /**
     * 获取数据
     *
     * @param discussId 讨论的id
     * @param index 开始的数目
     * @param num 请求的条数
     */
    private void InitDiscussInfo(final String discussId, final int index,
                                 int num) {
        // 获取详情数据
        getDiscussInfoDetail(discussId);
        // 获取评论数据
        getDiscussRepliesData(discussId, index, num);

    }

    /**
     * 获取评论数据
     *
     * @param discussId 讨论的id
     * @param index 开始的数目
     * @param num 请求的条数
     */
    private void getDiscussRepliesData(final String discussId,
                                       final int index, int num) {
        // 获取评论数据
        GetTopicDiscussRepliesApi getRepliesApi = new GetTopicDiscussRepliesApi(discussId, index, num);
        // index is the final parameter, not the field, so a later field change cannot alter how
        // this response is merged.
        getRepliesApi.setApiCallback(new ApiCallback() {

            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                if (data != null) {
                    // A request with offset 0 replaces the list; any other offset appends, for
                    // example offset 10 adds the second page of up to 10 replies after the first.
                    if (index == 0) {
                        replyInfos.clear();
                    }
                    // The response is assumed to be a collection of ArticleReplyInfo; a null
                    // response leaves the list unchanged.
                    replyInfos.addAll((Collection) data);
                    repliesAdapter.notifyDataSetChanged();
                }
                // The pull-to-refresh spinner is stopped on success, on a null response and on
                // failure alike, so it never stays spinning.
                endRefresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                endRefresh();
            }
        });
        getRepliesApi.start();
    }

    /**
     * 停止刷新
     */
    private void endRefresh() {
        // Ends the loading state started by a pull-up on the scroll view.
        my_scrollview.onRefreshComplete();
    }

    /**
     * 话题讨论具体内容
     *
     * @param discussId 讨论的id
     */
    private void getDiscussInfoDetail(String discussId) {
        GetDiscussInfoDetailApi getDiscussInfoApi = new GetDiscussInfoDetailApi(discussId);
        getDiscussInfoApi.setApiCallback(new ApiCallback() {

            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // The content block is made visible only on a successful detail load, so a failed
                // request leaves it as the layout sets it.
                content_layout.setVisibility(View.VISIBLE);
                // The response is cast straight to Discuss and passed on for display.
                Discuss discuss = (Discuss) data;
                refreshDiscussData(discuss);
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                ToastUnityHelper.toastShortShow(mcontext, "操作失败");
            }
        });
        getDiscussInfoApi.start();
    }

    /**
     * Copies the loaded discussion into the shared fields and the views: ownership decides the
     * delete button, the media count decides single image or grid, and the author fields fill the
     * header.
     */
    private void refreshDiscussData(Discuss discuss) {

        // 发表讨论的用户id
        fromUserId = discuss.getUserInfo().getUserId();
        // 点赞的数目
        praiseNum = discuss.getPraiseNum();
        // 评论的数目
        commentNum = discuss.getCommentsNum();
        // 需要判断此分享是不是自己的,因为自己的可以删除
        if (UserIsLoad.isLoading()) {
            // The delete button appears only when a user is logged in and their id equals the
            // author's id.
            if (!CarBeautyApplication.getInstance().getSelfInfo()
                    .get("userId").equals(fromUserId)) {
                detail_delete_btn.setVisibility(View.GONE);
            } else {
                detail_delete_btn.setVisibility(View.VISIBLE);
            }
        } else {
            detail_delete_btn.setVisibility(View.GONE);
        }

        images = discuss.getImages();
        // 分类是一张还是两张以上
        if (images != null) {
            // Exactly one item is shown in the large single view sized by setOneImageIcon; an
            // empty list or two or more items fall to the grid branch.
            if (images.size() == 1) {
                final FriendCircleImage image = images.get(0);
                init_other_data_img.setVisibility(View.VISIBLE);
                // The tag holds the full-size URL while the small URL is loaded for display; the
                // click handler reads the tag back.
                init_other_data_img.setTag(image.getImageaddbig());
                // 加载图片
                setOneImageIcon(image.getImageaddsmall(), init_other_data_img);
                final String type = image.getType();
                final String videoUrl = image.getVideoaddress();
                // Type "2" shows the play overlay; every other type hides it.
                if (type.equals("2")) {
                    image_video_play.setVisibility(View.VISIBLE);
                } else {
                    image_video_play.setVisibility(View.GONE);
                }
                init_other_data_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<String> publicList = new ArrayList<String>();
                        publicList.add(v.getTag().toString());
                        Intent intent = new Intent();
                        // Type "1" opens the picture viewer on the single full-size image, and any
                        // other type opens RecordActivity with the video address.
                        if (type.equals("1")) {
                            intent.setClass(mcontext, ShowPicture.class);
                            intent.putStringArrayListExtra("imagesUrl", publicList);
                            intent.putExtra("position", 0);
                            intent.putExtra("isFromAlbum", false);
                        } else {
                            // 自定义的视频播放
                            intent.setClass(mcontext, RecordActivity.class);
                            intent.putExtra("videoUrl",
                                    videoUrl);
                        }
                        mcontext.startActivity(intent);
                    }
                });

            } else {
                init_other_data_img.setVisibility(View.GONE);
                // The grid receives the whole images list, including an empty one.
                CarFriendCircle_Media_Photo_Adapter adapter = new CarFriendCircle_Media_Photo_Adapter(
                        images, mcontext);
                friend_cricle_media_view.setAdapter(adapter);

                friend_cricle_media_view
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView,
                                                    View view, int position, long l) {
                                ArrayList<String> publicList = new ArrayList<String>();
                                // The viewer gets the full-size URL of every image, and the tapped
                                // position selects which one is shown first.
                                for (int i = 0; i < images.size(); i++) {
                                    String imagStirng = images.get(i)
                                            .getImageaddbig();
                                    publicList.add(imagStirng);
                                }

                                Intent intent = new Intent();
                                intent.setClass(mcontext, ShowPicture.class);
                                intent.putStringArrayListExtra("imagesUrl",
                                        publicList);
                                intent.putExtra("position", position);
                                intent.putExtra("isFromAlbum", false);
                                mcontext.startActivity(intent);
                            }
                        });
            }
        } else {
            // With no media list at all, both the single image and the play overlay are hidden.
            init_other_data_img.setVisibility(View.GONE);
            image_video_play.setVisibility(View.GONE);
        }

        // 显示头像
        UserInfo userInfo = discuss.getUserInfo();
        LoadManager.getInstance().InitImageLoader(imageView_channelContent_icon,
                userInfo.getSmallIcon(), R.drawable.person_default);
        String userType = userInfo.getUserType();
        // User type "1" and "2" get different badges; other types make the badge INVISIBLE, which
        // still keeps its space in the layout.
        if (userType.equals("1")) {
            // 专家
            expert_image.setVisibility(View.VISIBLE);
            expert_image.setImageResource(R.drawable.expert_image);
        } else if (userType.equals("2")) {
            // 达人
            expert_image.setVisibility(View.VISIBLE);
            expert_image.setImageResource(R.drawable.talent_image);

        } else {
            // 其他
            expert_image.setVisibility(View.INVISIBLE);
        }
        // 名字
        textView_channelContent_name.setText(userInfo.getNickName());
        // 目前公开拥有车辆的品牌logo
        if (!userInfo.getNowExposeCar().equals("0")) {
            // 1.目前拥有车。2.需要先从品牌的缓存中获取此车的品牌logo
            image_self_car.setVisibility(View.VISIBLE);
            // 目前公开的车型
            String brandIcon = LoadManager.getInstance()
                    .getCarLogoByDetail(userInfo.getNowExposeCar())
                    .get("brandIcon");
            LoadManager.getInstance().InitImageLoader(image_self_car, brandIcon);

        } else {
            image_self_car.setVisibility(View.GONE);
        }

        // level
        image_level.setImageResource(LoadManager.getInstance().getLevelIcon(
                userInfo.getLevel()));

        // 性别与年龄
        sex_layout.setVisibility(View.GONE);
        String gender = userInfo.getGender();
        if (gender.equals("1")) {
            // 美女
            sex_layout.setBackgroundResource(R.drawable.female);
        } else if (gender.equals("0")) {
            // 男
            sex_layout.setBackgroundResource(R.drawable.male);
        }
        // The age text is filled from the birthday even though sex_layout above stays hidden.
        age_txt.setText(DateUtil.getAge(userInfo.getBirthday()));

        // 发表的时间
        String createtimeString = LoadManager.getInstance().GetPublishTime(discuss.getCreateTime());
        textView_channelContent_time.setText(createtimeString);

        // 讨论的主题
        String describe = "<font color='0x507daf'>#" + discuss.getTopicName() + "#</font> " + discuss.getDiscussDesc();
        textView_channelContent_content.setText(Html.fromHtml(describe));

        // The like count comes from the discussion itself, the same value stored in praiseNum.
        textView_channel_likeNum.setText("" + discuss.getPraiseNum());
        textView_channel_talk.setText("" + commentNum);

    }

    /**
     * 加载单张图片并按比例设置显示大小
     *
     * @param imageUrl
     * @param imageOneIcon
     */
    private void setOneImageIcon(String imageUrl,
                                 final ImageView imageOneIcon) {

        // Memory and disk caching are enabled, and RGB_565 uses two bytes per pixel instead of
        // four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The bitmap is loaded without a target view so its size is known before the ImageView is
        // sized.
        ImageLoader.getInstance().loadImage(imageUrl, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri,
                                                 View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                                View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap bitmap) {
                        float bitmapWidth = bitmap.getWidth();
                        float bitmapHeight = bitmap.getHeight();
                        float scale = 0;
                        // The longer side is scaled to maxWidthOrHeight, for example an 800 x 400
                        // (h x w) bitmap with a limit of 711.9 gets scale 0.889875 and is shown
                        // 355 x 711.
                        if (bitmapHeight > bitmapWidth) {
                            // 高大于宽
                            scale = maxWidthOrHeight / bitmapHeight;
                        } else {
                            scale = maxWidthOrHeight / bitmapWidth;
                        }

                        // 设置图片宽高
                        ViewGroup.LayoutParams params = imageOneIcon
                                .getLayoutParams();
                        // Both sides use the same scale, keeping the aspect ratio, and the int
                        // casts drop the fraction.
                        params.width = (int) (bitmapWidth * scale);
                        params.height = (int) (bitmapHeight * scale);
                        imageOneIcon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(
                            String imageUri, View view) {

                    }
                });
    }

    // 点赞的逻辑
    @Override
    public void likeSuccess(int position) {
        // A successful like switches to the liked icon, shows praiseNum + 1 and disables both
        // views so the same discussion cannot be liked again from this screen.
        likeNum_Img.setImageResource(R.drawable.comment_top_onclick);
        String myphotoPraiseNum = (praiseNum + 1) + "";
        textView_channel_likeNum.setText(myphotoPraiseNum);
        linear_channel_likeNum.setEnabled(false);
        likeNum_Img.setEnabled(false);
    }

    /**
     * A failed like changes nothing, so the icon and count stay as they were.
     */
    @Override
    public void likeFail(int position) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page starts after the replies already loaded, for example 10 loaded replies
        // give offset 10.
        index = replyInfos.size();
        getDiscussRepliesData(discussId, index, num);
    }
}
