/*
 * Shows another user's self-introduction and a paged list of their dynamics (articles and news)
 * inside a pull-up-to-load scroll view. initView takes the user from the fragment arguments and
 * builds the adapter. It also registers a local broadcast receiver that adjusts like, dislike and
 * comment counts on matching items. initData then fills the introduction from the user's JSON data
 * and requests either the first page or a reload of everything already loaded. Pulling up appends
 * the next page, using the current list size as the offset, and a response for offset 0 replaces
 * the list. onDestroy unregisters the receiver registered in initView.
 */
package com.garrenia.chemei.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garrenia.baseUtils.BaseFragment;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetExpertDynamicsApi;
import com.garrenia.chemei.me.MyLoveCarCommentsActivityDetail;
import com.garrenia.entity.ExpertDynamic;
import com.garrenia.entity.Information;
import com.garrenia.entity.OtherUserInfo;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.ExpertDynamicAdapter;
import com.garrenia.myview.LinearListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherExpertCarCommentFragment extends BaseFragment implements LinearListView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2{
    private List<ExpertDynamic> expertDynamicList;
    private LinearListView linearListView;
    private ExpertDynamicAdapter adapter;
    private final int DIAN_ZAN_REQUEST = 7;
    /**
     * index is the offset of the next page request; num is the page size (10).
     */
    private int index = 0;
    private int num = 10;
    private String carid = "";
    private String minprice = "";
    private String maxprice = "";
    private String ispro = "";
    private LinearLayout linear_empty;
    private String userId = "";
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mUiupdateReceiver;
    private BroadcastReceiver mItemViewListClickReceiver;
    private TextView tv_expert_intro;
    private OtherUserInfo otherUserInfo;
    private PullToRefreshScrollView scrollView;

    /**
     * The framework rebuilds the fragment with this constructor; the user comes back from the
     * arguments.
     */
    public OtherExpertCarCommentFragment() {
        super(R.layout.other_expert_car_comment);
    }

    /**
     * Also stores the user in the arguments, so the no-argument constructor path can restore it,
     * because initView reads the user only from the arguments.
     */
    public OtherExpertCarCommentFragment(OtherUserInfo otherUserInfo) {
        super(R.layout.other_expert_car_comment);
        userId = otherUserInfo.getUserId();
        this.otherUserInfo = otherUserInfo;
        Bundle args = new Bundle();
        args.putSerializable("otherUserInfo", otherUserInfo);
        setArguments(args);
    }

    @Override
    public void initView(View view) {
        // Requires arguments holding "otherUserInfo", as set by the one-argument constructor;
        // userId is re-derived from it here.
        otherUserInfo = (OtherUserInfo) getArguments().getSerializable("otherUserInfo");
        userId = otherUserInfo.getUserId();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
        // Dispatches on the "method" extra, which must be present because equals is called on it.
        // "1", "11" and "2" add one to the nice, bad or comment count of the article dynamic (type
        // "1") whose id matches "articleId". "6" adds one to the nice count of the news dynamic
        // (type "2") matching "newsId". "7" changes that news item's comment count. Counts are
        // strings, parsed and written back, e.g. "5" becomes "6". Each branch stops at the first
        // match.
        mUiupdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra("method").equals("1")) {
                    String articleId = intent.getStringExtra("articleId");
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("1") && expertDynamicList.get(i).getArticleInfo().getArticleId().equals(articleId)) {
                            expertDynamicList.get(i).getArticleInfo().setNice(Integer.parseInt(expertDynamicList.get(i).getArticleInfo().getNice()) + 1 + "");
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (intent.getStringExtra("method").equals("11")) {
                    String articleId = intent.getStringExtra("articleId");
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("1") && expertDynamicList.get(i).getArticleInfo().getArticleId().equals(articleId)) {
                            expertDynamicList.get(i).getArticleInfo().setBad(Integer.parseInt(expertDynamicList.get(i).getArticleInfo().getBad()) + 1 + "");
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (intent.getStringExtra("method").equals("2")) {
                    String articleId = intent.getStringExtra("articleId");
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("1") && expertDynamicList.get(i).getArticleInfo().getArticleId().equals(articleId)) {
                            expertDynamicList.get(i).getArticleInfo().setArticleWordsNum(Integer.parseInt(expertDynamicList.get(i).getArticleInfo().getArticleWordsNum()) + 1 + "");
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (intent.getStringExtra("method").equals("6")) {
                    String newsId = intent.getStringExtra("newsId");
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("2") && expertDynamicList.get(i).getNewsInfo().getNewsId().equals(newsId)) {
                            expertDynamicList.get(i).getNewsInfo().setNice(Integer.parseInt(expertDynamicList.get(i).getNewsInfo().getNice()) + 1 + "");
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (intent.getStringExtra("method").equals("7")) {
                    String newsId = intent.getStringExtra("newsId");
                    for (int i = 0; i < expertDynamicList.size(); i++) {
                        if (expertDynamicList.get(i).getDynamicType().equals("2") && expertDynamicList.get(i).getNewsInfo().getNewsId().equals(newsId)) {
                            // A non-null "delete" extra means a comment was removed, so the count
                            // goes down by one instead of up.
                            if (intent.getStringExtra("delete") != null) {
                                expertDynamicList.get(i).getNewsInfo().setWordsNum(Integer.parseInt(expertDynamicList.get(i).getNewsInfo().getWordsNum()) - 1 + "");
                            } else {
                                expertDynamicList.get(i).getNewsInfo().setWordsNum(Integer.parseInt(expertDynamicList.get(i).getNewsInfo().getWordsNum()) + 1 + "");
                            }
                            adapter.notifyDataSetChanged();
                            // return here has the same effect as break, since this is the last
                            // branch.
                            return;
                        }
                    }
                }
            }
        };
        broadcastManager.registerReceiver(mUiupdateReceiver, intentFilter);

        expertDynamicList = new ArrayList<ExpertDynamic>();
        linear_empty = (LinearLayout) view.findViewById(R.id.linear_empty);
        Boolean canCollected = true;
        adapter = new ExpertDynamicAdapter(expertDynamicList, getActivity());
        tv_expert_intro = (TextView) view.findViewById(R.id.tv_expert_intro);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Only pulling from the end triggers a load, so onPullDownToRefresh is never relied on.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(this);
        linearListView = (LinearListView) view.findViewById(R.id.comment_linearlistview);
        linearListView.setDefaltWight();
        linearListView.setAdapter(adapter);
        linearListView.setOnItemClickListener(this);

    }

    @Override
    public void initData() {
        try {
            // The introduction comes from the "vars" object inside strData. A missing or empty
            // "selfIntro" shows "暂无简介". A JSON error only logs, leaving the view's existing text.
            JSONObject vars = new JSONObject(otherUserInfo.getStrData()).getJSONObject("vars");
            if(vars.has("selfIntro") && !vars.getString("selfIntro").equals("")){
                tv_expert_intro.setText(vars.getString("selfIntro"));
            }else {
                tv_expert_intro.setText("暂无简介");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list loads page 0 of size num. Otherwise it reloads everything shown from
        // offset 0, e.g. 25 items gives a request for (0, 25), and since the offset is 0 the
        // response replaces the list rather than being appended.
        if (expertDynamicList.size() == 0) {
            index = 0;
            getExpertDynamics(userId, index, num);
        } else {
            getExpertDynamics(userId, 0, expertDynamicList.size());
        }
    }

    /**
     * The index parameter shadows the field and is final so the callback can tell whether to
     * replace or append.
     */
    private void getExpertDynamics(String userId, final int index, int num) {
        GetExpertDynamicsApi getExpertDynamicsApi = new GetExpertDynamicsApi(userId, index, num);
        getExpertDynamicsApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                try {
                    List<ExpertDynamic> myExpertDynamicList = (List<ExpertDynamic>) data;
                    // Offset 0 means a full load, so old items are cleared first. Any other offset
                    // appends the page.
                    if (index == 0) {
                        expertDynamicList.clear();
                    }
                    expertDynamicList.addAll(myExpertDynamicList);
                    adapter.notifyDataSetChanged();
                    // The empty placeholder shows only when nothing has been loaded, and it is
                    // hidden with INVISIBLE otherwise.
                    if (expertDynamicList.size() > 0) {
                        linear_empty.setVisibility(View.INVISIBLE);
                    } else {
                        linear_empty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    endRefresh();
                }
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // On failure the list stays as it was; only the pull-to-refresh indicator is
                // closed.
                endRefresh();
            }
        });
        getExpertDynamicsApi.start();
    }

    private void endRefresh() {
        scrollView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initView. Without it, the receiver
        // would keep updating a destroyed fragment's list.
        broadcastManager.unregisterReceiver(mUiupdateReceiver);
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position,long id) {
        // Article dynamics (type "1") open the article detail without a login check. For other
        // dynamics, a logged-out user is sent to login. A logged-in user goes to the normal detail
        // page for news type "1" or the video page for type "2", with a "出错啦" toast for any other
        // news type.
        ExpertDynamic expertDynamic = expertDynamicList.get(position);
        if (expertDynamic.getDynamicType().equals("1")) {
            Intent intent = new Intent(getActivity(), MyLoveCarCommentsActivityDetail.class);
            intent.putExtra("articleId", expertDynamic.getArticleInfo().getArticleId());
            startActivity(intent);
        } else {
            if (UserIsLoad.isLoading()) {
                Information info = expertDynamic.getNewsInfo();
                if (info.getType().equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NormalInfoDetailActivity.class);
                    intent.putExtra("newsId", info.getNewsId());
                    intent.putExtra("talkingDataEventId","大咖专栏详情");
                    startActivity(intent);
                } else if (info.getType().equals("2")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VideoNewsDetailActivity.class);
                    intent.putExtra("newsId", info.getNewsId());
                    intent.putExtra("talkingDataEventId","大咖专栏详情");
                    startActivity(intent);
                } else {
                    ToastUnityHelper.toastShortShow(getActivity(), "出错啦");
                }
            } else {
                UserIsLoad.intentLogin(getActivity());
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next offset is the number of items already shown, e.g. with 20 loaded the request is
        // (20, 10), and its result is appended.
        index = expertDynamicList.size();
        getExpertDynamics(userId, index, num);

    }
}
