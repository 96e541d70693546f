/*
 * Shows one user's feed of dynamics (articles and news items) fetched page by page from
 * GetExpertDynamicsApi into expertDynamicList, rendered through ExpertDynamicAdapter in a
 * LinearListView inside a pull-to-refresh scroll view. initView sets up the title, a local
 * broadcast receiver, the list and the refresh listeners, and initData then requests the first
 * page. Pulling down reloads from offset 0, while pulling up appends from the current list size.
 * The receiver patches like, dislike and comment counters inside the shared list when other
 * screens broadcast them, so no reload is needed. Item clicks open the article or news detail
 * screen, and news first requires a logged-in user.
 */
package com.garrenia.chemei.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garrenia.baseUtils.BaseFragmentActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetExpertDynamicsApi;
import com.garrenia.chemei.homepage.NormalInfoDetailActivity;
import com.garrenia.chemei.homepage.VideoNewsDetailActivity;
import com.garrenia.entity.ExpertDynamic;
import com.garrenia.entity.Information;
import com.garrenia.helper.CloseActivityClass;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.ExpertDynamicAdapter;
import com.garrenia.myview.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class MyArticleActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, LinearListView.OnItemClickListener{

    /**
     * Hands the layout resource for this screen to the base activity constructor.
     */
    public MyArticleActivity() {
        super(R.layout.activity_my_article);
    }

    private Context mcontext;

    private InitUserTitle initUserTitle;

    private ArrayList<ExpertDynamic> expertDynamicList;

    private LinearListView linearListView;

    private PullToRefreshScrollView scrollView;

    private String userId;

    private RelativeLayout no_data_layout;

    private ExpertDynamicAdapter adapter;

    /**
     * Offset of the first item in the next request: 0 means a refresh that replaces the list, any
     * other value appends.
     */
    private int index = 0;

    /**
     * Page size, so each request asks for at most 10 items.
     */
    private int num = 10;

    private LocalBroadcastManager broadcastManager;

    private BroadcastReceiver mUiupdateReceiver;

    @Override
    public void initView() {
        // Empties the shared static activity list of CloseActivityClass each time this screen is
        // set up.
        CloseActivityClass.activityList.clear();
        mcontext = this;
        initUserTitle = InitUserTitle.getInstance();
        initUserTitle.initTitle(this, "我的文章");
        initUserTitle.ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        broadcastManager = LocalBroadcastManager.getInstance(mcontext);
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver, and their "method" extra selects
        // which counter to change.
        filter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
        mUiupdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Codes "1", "11" and "2" act on article dynamics (type "1") matched by the
                // "articleId" extra, while "6" and "7" act on news dynamics (type "2") matched by
                // the "newsId" extra.
                String method = intent.getStringExtra("method");
                if (method.equals("1")) {//点赞
                    String articleId = intent.getStringExtra("articleId");
                    // Scans the whole list, but the break below stops at the first matching item,
                    // so only one entry is updated per broadcast.
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("1")) {
                            if (expertDynamicList.get(i).getArticleInfo().getArticleId().equals(articleId)) {
                                // Counters are held as strings, so each is parsed, incremented and
                                // turned back into text: a like count of "4" becomes "5".
                                expertDynamicList.get(i).getArticleInfo().setNice((Integer.parseInt(expertDynamicList.get(i).getArticleInfo().getNice()) + 1) + "");
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                if (method.equals("11")) {//踩
                    String articleId = intent.getStringExtra("articleId");
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("1")) {
                            if (expertDynamicList.get(i).getArticleInfo().getArticleId().equals(articleId)) {
                                // Same pattern for the dislike counter of the matching article.
                                expertDynamicList.get(i).getArticleInfo().setBad((Integer.parseInt(expertDynamicList.get(i).getArticleInfo().getBad()) + 1) + "");
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                if (method.equals("2")) {//评论
                    String articleId = intent.getStringExtra("articleId");
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("1")) {
                            if (expertDynamicList.get(i).getArticleInfo().getArticleId().equals(articleId)) {
                                // The article comment count goes up by one for each comment
                                // broadcast.
                                expertDynamicList.get(i).getArticleInfo().setArticleWordsNum(Integer.parseInt(expertDynamicList.get(i).getArticleInfo().getArticleWordsNum()) + 1 + "");
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                if (method.equals("6")) {//点赞
                    String newsId = intent.getStringExtra("newsId");
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("2")) {
                            if (expertDynamicList.get(i).getNewsInfo().getNewsId().equals(newsId)) {
                                expertDynamicList.get(i).getNewsInfo().setNice((Integer.parseInt(expertDynamicList.get(i).getNewsInfo().getNice()) + 1) + "");
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                if (method.equals("7")) {//评论
                    String newsId = intent.getStringExtra("newsId");
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("2")) {
                            if (expertDynamicList.get(i).getNewsInfo().getNewsId().equals(newsId)) {
                                // The mere presence of a "delete" extra turns the update into a
                                // decrement, so a comment count of "3" becomes "2"; without it,
                                // "3" becomes "4".
                                String delete = intent.getStringExtra("delete");
                                if(delete!=null){
                                    expertDynamicList.get(i).getNewsInfo().setWordsNum(Integer.parseInt(expertDynamicList.get(i).getNewsInfo().getWordsNum()) - 1 + "");
                                }else {
                                    expertDynamicList.get(i).getNewsInfo().setWordsNum(Integer.parseInt(expertDynamicList.get(i).getNewsInfo().getWordsNum()) + 1 + "");
                                }

                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }

        };
        //注册
        broadcastManager.registerReceiver(mUiupdateReceiver, filter);

        // The user id comes from the launching intent and is sent with every page request.
        userId = getIntent().getStringExtra("userId");
        expertDynamicList = new ArrayList<ExpertDynamic>();
        no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
        Boolean aBoolean = true;
        adapter = new ExpertDynamicAdapter(expertDynamicList, this);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        // BOTH enables pulling down to refresh and pulling up to load more, and both gestures call
        // back into this activity through the listener set next.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        linearListView = (LinearListView) findViewById(R.id.article_linear_listview);
        linearListView.setDefaltWight();
        linearListView.setAdapter(adapter);
        linearListView.setOnItemClickListener(this);

    }

    /**
     * 最后在onDestroy()中取消注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(mUiupdateReceiver);
    }

    @Override
    public void initData() {
        // Fetches only while the list is still empty, so running initData again does not discard
        // data that is already loaded.
        if (expertDynamicList.size() == 0) {
            index = 0;
            getExpertDynamics(userId, index, num);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * index is final so the callback can tell a refresh (0) from an append after the field has
     * changed.
     */
    private void getExpertDynamics(String userId, final int index, int num) {
        GetExpertDynamicsApi getExpertDynamicsApi = new GetExpertDynamicsApi(userId, index, num);
        getExpertDynamicsApi.setApiCallback(new ApiCallback() {

            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                try {
                    // The callback data is cast to a list of dynamics, and a failed cast is caught
                    // below.
                    List<ExpertDynamic> expertDynamics = (List<ExpertDynamic>) data;
                    // A refresh clears old items before adding the new page, and an append keeps
                    // them.
                    if (index == 0) {
                        expertDynamicList.clear();
                    }
                    expertDynamicList.addAll(expertDynamics);
                    adapter.notifyDataSetChanged();
                    // The empty-state layout appears only when the list is still empty after the
                    // response.
                    if (expertDynamicList.size() > 0) {
                        no_data_layout.setVisibility(View.INVISIBLE);
                    } else {
                        no_data_layout.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally so the refresh indicator stops even when processing the
                    // response throws.
                    endRefresh();
                }
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // A failed request leaves the list unchanged and only stops the refresh indicator.
                endRefresh();
            }
        });
        getExpertDynamicsApi.start();
    }

    private void endRefresh() {
        scrollView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down restarts at offset 0, which makes the success callback clear the list.
        index = 0;
        getExpertDynamics(userId, index, num);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next offset equals the number of items already held: with 10 loaded, the request
        // starts at 10 for the next 10.
        index = expertDynamicList.size();
        getExpertDynamics(userId, index, num);
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {

        // The position maps directly onto expertDynamicList, the same list the adapter shows.
        ExpertDynamic expertDynamic = expertDynamicList.get(position);
        // Article dynamics open their detail screen by article id without a login check, and every
        // other type is handled as news.
        if (expertDynamic.getDynamicType().equals("1")) {
            Intent intent = new Intent(mcontext, MyLoveCarCommentsActivityDetail.class);
            intent.putExtra("articleId", expertDynamic.getArticleInfo().getArticleId());
            startActivity(intent);
        } else {
            // News details need a logged-in user, and otherwise the login screen is opened
            // instead.
            if (UserIsLoad.isLoading()) {
                Information info = expertDynamic.getNewsInfo();
                // News type "1" opens the normal detail screen and type "2" the video screen, both
                // with the same event id extra, and any other type shows an error toast.
                if (info.getType().equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(mcontext, NormalInfoDetailActivity.class);
                    intent.putExtra("newsId", info.getNewsId());
                    intent.putExtra("talkingDataEventId", "大咖专栏详情");
                    startActivity(intent);
                } else if (info.getType().equals("2")) {
                    Intent intent = new Intent();
                    intent.setClass(mcontext, VideoNewsDetailActivity.class);
                    intent.putExtra("newsId", info.getNewsId());
                    intent.putExtra("talkingDataEventId", "大咖专栏详情");
                    startActivity(intent);
                } else {
                    ToastUnityHelper.toastShortShow(mcontext, "出错啦");
                    return;
                }
            } else {
                UserIsLoad.intentLogin(mcontext);
            }

        }

    }
}
