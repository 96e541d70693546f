/*
 * Shows one forum post, picked by the "friendcircleid" intent extra, and lets the user reply to
 * it, delete their own post or replies, share it and reward its author. The post body, its replies
 * and its reward summary each come from a separate asynchronous request. initData starts the
 * detail request and the first page of replies. onResume reloads the reward summary each time the
 * screen comes back. Replies are paged by offset: index holds the next offset and num the page
 * size, so pulling up appends a page and a successful post reloads from offset 0. The tuserid
 * field is set by reply taps and read by postComment, and it decides whether a new comment goes to
 * the post or to another user.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.IResponseDataListener;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.OnekeyShareCall;
import com.garrenia.chemei.OnekeyShareCall.ShareType;
import com.garrenia.chemei.R;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.DeleteFriendCircleApi;
import com.garrenia.chemei.core.api.user.DeleteFriendCircleReplyApi;
import com.garrenia.chemei.core.api.user.FriendCircleReplyApi;
import com.garrenia.chemei.core.api.user.GetFriendCircleRepliesApi;
import com.garrenia.chemei.core.api.user.GetFriendcircleInfoApi;
import com.garrenia.chemei.homepage.SendRedPackActivity;
import com.garrenia.chemei.me.RepliesListAdapter;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.entity.AwardUser;
import com.garrenia.entity.CommentEmojiKeyboardBar;
import com.garrenia.entity.FriendCircleDetail;
import com.garrenia.entity.FriendCircleImage;
import com.garrenia.entity.FriendCircleInfo;
import com.garrenia.entity.PraiseAndComment;
import com.garrenia.entity.UserHead;
import com.garrenia.helper.StaticData.OnCallBackForResponse;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.FriendCircleContentAdapter;
import com.garrenia.myview.DeletePhotoDialog;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.LinearListView.OnItemClickListener;
import com.garrenia.widget.GarreniaKeyboard.InEkRelativeLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class ForumDetailActivity extends BaseActivity implements OnRefreshListener2<ScrollView> , OnItemClickListener, OnClickListener
{
    private Context mcontext;
    private InitUserTitle userTitle;
    private TextView tv_title, tv_desc;

    private UserHead userHead;
    private PraiseAndComment praiseAndComment;
    private PullToRefreshScrollView my_scrollview;
    private LinearListView content_listView;
    private List<FriendCircleImage> imageList;
    private FriendCircleContentAdapter contentAdapter;

    private RepliesListAdapter repliesAdapter;
    private List<ArticleReplyInfo> replyInfos;
    private LinearListView replies_listView;
    
    private CommentEmojiKeyboardBar commentEkbar;
    private InEkRelativeLayout inEk_layout;
    // "" 表示给主帖评论
    private String tuserid = "";
    /**
     * Current user's id. It is filled in initView only when a user is logged in, and stays empty
     * for guests, so a real author id never matches it.
     */
    private String selfId = "";
    private String forumName;
    private LinearLayout content_layout;
    /**
     * Author id of the post, set when the detail loads. The reward button compares it with the
     * current user and stores it for the red-pack screen. It is empty until the detail request
     * succeeds.
     */
    private String fromUserId = "";
    /**
     * Offset sent with the next reply request. It is set to the number of loaded replies on
     * pull-up and reset to 0 after a successful comment.
     */
    private int index = 0;
    /**
     * Page size for reply requests.
     */
    private int num = 10;
    /**
     * Post id read from the intent in initData and sent with every request on this screen.
     */
    private String friendcircleid;
    
    private LinearLayout award_user_layout;
    protected LinearListView award_user_icon_listview;
    private ImageView reward_owners_img;
    /**
     * Backing list of the rewarder avatar row, cleared and refilled by getAwardUsersData.
     */
    private List<AwardUser> awardUserList;
    private AwardUserListAdapter awardUsersAdapter;
	private LinearLayout reward_layout;
    public ForumDetailActivity()
    {
        super(R.layout.activity_forum_detail);
    }
    
    /**
     * Binds the views and creates each adapter over a list that later callbacks change in place.
     * The adapters keep those list objects, so the lists must be cleared and refilled, not
     * replaced.
     */
    @Override
    public void initView()
    {
        mcontext = this;
        userTitle = InitUserTitle.getInstance();
        userTitle.initTitle(this, "详情");
        userTitle.ll_back.setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                ForumDetailActivity.this.finish();
            }
        });
        
        // selfId is only set for a logged-in user, which keeps the delete-own-post and
        // delete-own-reply checks off for guests.
        if (UserIsLoad.isLoading())
        {
            selfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
        }
        
        userTitle.title_righticon.setImageResource(R.drawable.share_click2);
        
        userHead = new UserHead();
        userHead.initUserHeadView(this);
        
        praiseAndComment = new PraiseAndComment(this);
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        
        content_listView = (LinearListView) findViewById(R.id.content_listView);
        content_listView.setDefaltWight();
        imageList = new ArrayList<>();
        contentAdapter = new FriendCircleContentAdapter(imageList, mcontext);
        content_listView.setAdapter(contentAdapter);
        
        reward_owners_img = (ImageView) findViewById(R.id.reward_owners_img);
        award_user_layout = (LinearLayout) findViewById(R.id.award_user_layout);
        award_user_icon_listview = (LinearListView) findViewById(R.id.award_user_icon_listview);
        reward_owners_txt = (TextView) findViewById(R.id.reward_owners_txt);
        reward_owners_img.setOnClickListener(this);
        award_user_layout.setOnClickListener(this);
        
        replies_listView = (LinearListView) findViewById(R.id.replies_listView);
        replies_listView.setDefaltWight();
        replyInfos = new ArrayList<ArticleReplyInfo>();
        repliesAdapter = new RepliesListAdapter(mcontext, replyInfos);
        replies_listView.setAdapter(repliesAdapter);
        replies_listView.setOnItemClickListener(this);
        
        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        
        commentEkbar = new CommentEmojiKeyboardBar();
        // Text sent from the emoji keyboard bar is posted with whatever tuserid holds at that
        // moment.
        commentEkbar.init(this, new IResponseDataListener()
        {
            public void responseData(String returnData)
            {
                postComment(returnData);
            }
        });
        inEk_layout = (InEkRelativeLayout) findViewById(R.id.inEk_layout);
        inEk_layout.attachEmojiKeyboard(commentEkbar.getEk_bar());
        
        my_scrollview = (PullToRefreshScrollView) findViewById(R.id.my_scrollview);
        my_scrollview.setOnRefreshListener(this);
        // Only pulling from the end is enabled, and it loads the next page of replies.
        my_scrollview.setMode(Mode.PULL_FROM_END);
        awardUserList = new ArrayList<AwardUser>();
        awardUsersAdapter = new AwardUserListAdapter(awardUserList, mcontext);
        
        // This activity handles item clicks for both the rewarder row and the reply list, and
        // onItemClick tells them apart by the parent's id.
        award_user_icon_listview.setOnItemClickListener(this);
        award_user_icon_listview.setAdapter(awardUsersAdapter);

    }
    
    /**
     * Reads the forum name, used only for analytics labels, and the post id. It then starts the
     * detail request and the first reply page at offset 0, one after the other without waiting.
     */
    @Override
    public void initData()
    {
        forumName = getIntent().getStringExtra("title");
        friendcircleid = getIntent().getStringExtra("friendcircleid");
        
        initForumDetailData(friendcircleid);
        getForumRepliesData(friendcircleid, index, num);
    }
    
    /**
     * The reward summary is requested again on every resume, so a reward sent from the red-pack
     * screen is counted on return. Page tracking starts only when a forum name was passed in.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (forumName != null && !forumName.isEmpty())
        {
            TCAgent.onPageStart(mcontext, forumName + "详情");
        }
        getAwardUsersData();
        
    }
    
    /**
     * Closes the comment keyboard bar. The page-end event uses the same condition as onPageStart,
     * so start and end events stay paired.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        commentEkbar.reset();
        if (forumName != null && !forumName.isEmpty())
        {
            TCAgent.onPageEnd(mcontext, forumName + "详情");
        }
    }
    
    /**
     * 获取评论数据
     * 
     * @param friendcircleid
     * @param index
     * @param num
     */
    private void getForumRepliesData(final String friendcircleid, final int index, int num)
    {
        GetFriendCircleRepliesApi getRepliesApi = new GetFriendCircleRepliesApi(friendcircleid, index, num);
        getRepliesApi.setApiCallback(new ApiCallback()
        {

            @Override
            public void onApiReqeustSuccess(BaseApi api, Object returnObject)
            {
                Collection<ArticleReplyInfo> tempReplyInfos = (Collection<ArticleReplyInfo>) returnObject;
                if (tempReplyInfos != null)
                {
                    if (index == 0)
                        replyInfos.clear();
                    replyInfos.addAll(tempReplyInfos);
                    repliesAdapter.notifyDataSetChanged();
                }
                endRefresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg)
            {
                endRefresh();
            }
        });
        getRepliesApi.start();
    }
    
    private void endRefresh()
    {
        my_scrollview.onRefreshComplete();
    }

    /**
     * 获取打赏人的信息
     */
	private TextView reward_owners_txt;
	/**
	 * Posts the post id with offset 0 and count 5 to the reward info endpoint. A non-zero
	 * "rewardNum" shows the reward count and the parsed avatars. "0" hides the row. A missing
	 * field makes getString throw, and the catch block then hides the row. The list is cleared
	 * first, so repeated resumes do not stack the same avatars. For example, rewardNum "3" shows
	 * the count 3 in black inside the sentence.
	 */
	private void getAwardUsersData() 
    {
		ApiNewPostService initCarFriendCirclePost = new ApiNewPostService(new String[] { "id", "index","num" }, new String[] { friendcircleid,"0","5"}, null, new OnCallBackForResponse()
		{

			public void onSuccess(JSONObject myjsonObj)
			{
				try 
				{
					awardUserList.clear();
					String rewardNum = myjsonObj.getString("rewardNum");
					if (rewardNum != null && !rewardNum.equals("0")) 
					{
						award_user_layout.setVisibility(View.VISIBLE);
						reward_owners_txt.setText(Html.fromHtml("已被打赏了<font color='black'> "+myjsonObj.getString("rewardNum")+" </font>次"));
						List<AwardUser> awardUsers = ResponseParser.getInstance().parseAwardUserInfoList(myjsonObj);
						awardUserList.addAll(awardUsers);
						awardUsersAdapter.notifyDataSetChanged();
					}
					else
					{
						// The count text is still reset to 0 here even though the row holding it
						// is hidden.
						award_user_layout.setVisibility(View.GONE);
						reward_owners_txt.setText(Html.fromHtml("已被打赏了<font color='black'> 0 </font>次"));
					}

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					award_user_layout.setVisibility(View.GONE);
				}
				
				
			}

			public void onFail(int errCode) 
			{
				award_user_layout.setVisibility(View.GONE);
			}
		});

		initCarFriendCirclePost.execute(new String[] { Utils.GET_REWARD_INFO });
	}
    
    
    /**
     * On success this shows the content area, records the author in fromUserId and enables the
     * delete button only when the author is the current user. It then fills in the header, title,
     * counts and images. A failed request changes nothing, so content_layout is not made visible.
     */
    private void initForumDetailData(final String friendcircleid)
    {
        final GetFriendcircleInfoApi getFriendcircleInfoApi = new GetFriendcircleInfoApi(friendcircleid);
        getFriendcircleInfoApi.setApiCallback(new ApiCallback()
        {
            
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object returnObject)
            {
                content_layout.setVisibility(View.VISIBLE);
                FriendCircleDetail friendCircleDetail = (FriendCircleDetail)returnObject;
                FriendCircleInfo  friendCircleInfo = friendCircleDetail.getFriendCircleInfo();
                String userId = friendCircleInfo.getUserid();
                fromUserId = userId;   // 用于跳转打赏
                // The null check on userId comes first, so a post without an author id gets no
                // delete button instead of a crash.
                if (userId != null && userId.equals(selfId))
                { // 自己删除自己的帖子
                    userHead.enableDeleteBtn(new OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            deleteDetail(friendcircleid);
                        }
                    });
                }
                userHead.setUserInfo(friendCircleDetail.getUserInfo());
                String createTime = LoadManager.getInstance().GetPublishTime(friendCircleInfo.getCreatetime());
                userHead.setCreateTime(createTime);
                
                setTitleAndDesc(friendCircleDetail);
                initPraiseAndComment(friendCircleInfo);
                initImageAndVideoData(friendCircleDetail.getImageList());
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg)
            {
                
            }
        });
        
        getFriendcircleInfoApi.start();
    }

    /**
     * 删除帖子
     * @param friendcircleid
     */
    private void deleteDetail(final String friendcircleid)
    {
        final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(mcontext);
        deletePhotoDialog.ShowDialog(new OnClickListener()
        {
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.confirm_txt:
                        DeleteFriendCircleApi deleteFriendCircleApi = new DeleteFriendCircleApi(friendcircleid);
                        deleteFriendCircleApi.setApiCallback(new ApiCallback()
                        {
                            @Override
                            public void onApiReqeustSuccess(BaseApi api, Object returnObject)
                            {
                                ToastUnityHelper.toastShortShow(mcontext, "删除成功");
                                deletePhotoDialog.dismissDialog();
                                Configuration.deleteState = true;
                                ForumDetailActivity.this.finish();
                            }
                            
                            @Override
                            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg)
                            {
                                ToastUnityHelper.toastShortShow(mcontext, "操作失败");
                                deletePhotoDialog.dismissDialog();
                            }
                        });
                        deleteFriendCircleApi.start();
                        break;
                    case R.id.send_gift_txt:
                        deletePhotoDialog.dismissDialog();
                        break;
                }
            }
        });
    }
    
    /**
     * A non-empty title shows title and description separately. Otherwise the description goes
     * into the title view and the description view is hidden. It also sets the share button's
     * listener, which captures this post's info and images.
     */
    private void setTitleAndDesc(FriendCircleDetail friendCircleDetail)
    {
        final FriendCircleInfo  friendCircleInfo = friendCircleDetail.getFriendCircleInfo();
        final List<FriendCircleImage> images = friendCircleDetail.getImageList();
        String title = friendCircleInfo.getTitle();
        final String desc = friendCircleInfo.getDescribe();
        
        if (title != null && !title.isEmpty())
        {
            tv_title.setText(title);
            tv_desc.setText(desc);
            tv_desc.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_title.setText(desc);
            tv_desc.setVisibility(View.GONE);
        }
        
        userTitle.title_righticon.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                TCAgent.onEvent(mcontext, forumName + "-分享-点击");
                String title = friendCircleInfo.getTitle();
                final String desc = friendCircleInfo.getDescribe();
                
                // The first image's small address is shared as the picture. Without images, a logo
                // path under the app's files directory is used.
                String imgUrl;
                if (images != null && images.size() != 0)
                {
                    imgUrl = images.get(0).getImageaddsmall();
                }
                else
                {
                    imgUrl = mcontext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "photograph/share/logo.png";
                }
                OnekeyShareCall.startShare(mcontext, ShareType.CIRCLE,friendCircleInfo.getId(),desc,desc,imgUrl,title);
            }
        });
    }
    
    /**
     * A null or empty list leaves the current images untouched instead of clearing them.
     */
    private void initImageAndVideoData(List<FriendCircleImage> tempImageList)
    {
        if (tempImageList != null && tempImageList.size() > 0)
        {
            imageList.clear();
            imageList.addAll(tempImageList);
            contentAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Both counts must be decimal strings, because Integer.parseInt throws on null or non-numeric
     * text inside the detail success callback.
     */
    private void initPraiseAndComment(FriendCircleInfo friendCircleInfo)
    {
        String id = friendCircleInfo.getId();
        int praiseNum = Integer.parseInt(friendCircleInfo.getPraisenum());
        int commentNum = Integer.parseInt(friendCircleInfo.getWordsNum());
        praiseAndComment.initData("2",id , praiseNum, commentNum);
    }
    
    /**
     * Left empty because the PULL_FROM_END mode set in initView does not allow pulling down.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
    {
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
    {
        // The next offset is the number of replies already shown, so a page of 10 loaded gives
        // index 10.
        index = replyInfos.size();
        getForumRepliesData(friendcircleid, index, num);
    }
    
    /**
     * Tapping a reply records its author in tuserid. For the user's own reply, tuserid goes back
     * to "", so a later comment targets the post, and a delete popup is offered. For anyone else's
     * reply, the input hint names them and the next comment goes to that user. Tapping the
     * rewarder row opens the full rewarder list.
     */
    @Override
    public void onItemClick(LinearListView parent, View view, final int position, long id)
    {
        switch (parent.getId())
        {
            case R.id.replies_listView:
                String otherName = replyInfos.get(position).getNickName();
                // 被操作用户的Id
                tuserid = replyInfos.get(position).getFuserid();
                if (tuserid.equals(selfId))
                {
                    tuserid = "";
                    OpenMyPopuWindow.deleteComment(this, R.id.replies_listView, new OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            OpenMyPopuWindow.dismiss();
                            deletWord(position);
                        }
                    });
                }
                else
                    // 给其他用户留言
                    commentEkbar.getEk_bar().getEtChat().setHint("回复" + otherName + ":");
                break;
                
            case R.id.award_user_icon_listview:
            	toSeeAwardUsers();
            	break;
                
        }
    }
    
    
    /**
     * Deletes the reply at the position captured when it was tapped, using its words id. On
     * success it sends the local comment broadcast with method "4", the post id and a "delete"
     * extra, lowers the shown comment count and removes that item. A failure is ignored.
     */
    private void deletWord(final int position)
    {
        DeleteFriendCircleReplyApi deleteReplyApi = new DeleteFriendCircleReplyApi(replyInfos.get(position).getWordsId());
        deleteReplyApi.setApiCallback(new ApiCallback()
        {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object returnObject)
            {
                Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                intent.putExtra("method", "4");
                intent.putExtra("friendcircleid", friendcircleid); // 帖子的id

                intent.putExtra("delete", "delete");
                LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                
                praiseAndComment.reduceCommentNum();
                replyInfos.remove(position);
                repliesAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg)
            {
            }
        });
        deleteReplyApi.start();
    }
    
    /**
     * 评论 (针对帖子或某个用户)
     * 
     * @param content
     *            评论信息
     */
    private void postComment(String content)
    {
        FriendCircleReplyApi replyApi = new FriendCircleReplyApi(tuserid, friendcircleid, content);
        replyApi.setApiCallback(new ApiCallback()
        {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object returnObject)
            {
                Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                intent.putExtra("method", "4");
                intent.putExtra("friendcircleid", friendcircleid); // 帖子的id

                LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);

                praiseAndComment.addCommentNum();
                index = 0;
                getForumRepliesData(friendcircleid, index, num);
            }
            
            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg)
            {
            }
        });
        replyApi.start();
    }
    
    /**
     * On the reward icon, a guest is sent to login and the author gets a toast. Anyone else opens
     * the red-pack screen, and the reward type "5", the post id and the author id are stored in
     * static Constant fields. On the avatar row, it opens the rewarder list.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        
            case R.id.reward_owners_img: // 悬赏图标的点击
                if (UserIsLoad.isLoading())
                {
                	String myselfId = CarBeautyApplication.getSelfInfo().get("userId");
                	if(myselfId.equals(fromUserId))
                	{
                		ToastUnityHelper.toastShortShow(this, "不能打赏自己");
                	}
                	else
                	{
                		Intent redPackIntent = new Intent(mcontext, SendRedPackActivity.class);
                        startActivity(redPackIntent);
                        Constant.DefaultSendRedPackType = "5";
                        Constant.AwardToTypeId = friendcircleid;
                        Constant.userID = fromUserId;
                		// 将需要的信息存靜态啊
                	}
                }
                else
                {
                    UserIsLoad.intentLogin(this);
                }
                break;
            case R.id.award_user_layout:
            	toSeeAwardUsers();
            	break;
        }
    }
    
    /**
     * 打赏过的所有人的头像
     */
	private void toSeeAwardUsers()
    
    {
    	// Opens the full rewarder list for this post with the post id and the award type "1".
    	Intent awardUserIntent = new Intent(this,AwardUsersActivity.class);
    	awardUserIntent.putExtra("awardTypeId",friendcircleid);
    	awardUserIntent.putExtra("awardType","1");
    	startActivity(awardUserIntent);
    }
}
