/*
 * Shows a paged, pull-to-refresh list of news items from GetUserNewsListApi, ten per page, and
 * keeps each item's like and comment counts current from local broadcasts. initView builds the
 * title bar, the empty view and the adapter over infoList and registers the receiver; initData
 * then loads the first page. getNewsListInfo clears infoList when its offset is 0 and appends
 * otherwise, then refreshes the adapter and the empty view. Opening an item needs a logged-in
 * user, and scrolling while logged out launches the login screen. onResume and onPause report the
 * page start and end to TCAgent, and onDestroy unregisters the receiver.
 */
package com.garrenia.chemei.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetUserNewsListApi;
import com.garrenia.chemei.homepage.NormalInfoDetailActivity;
import com.garrenia.entity.Information;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.HomeInfoListAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private Context mcontext;
    private LinearLayout linear_empty;
    private List<Information> infoList;
    /**
     * Offset for the next request: 0 reloads from the start, and pulling up sets it to the number
     * of items already loaded.
     */
    private int index = 0;//当前获取信息条数
    private int num = 10;//每页获取最大信息条数
    private PullToRefreshListView carCommentRefreshListView;
    private ListView carCommentListView;
    private HomeInfoListAdapter adapter;
    private InitUserTitle userTitle;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mItemViewListClickReceiver;

    public NewsActivity() {
        super(R.layout.activity_news);
    }

    @Override
    public void initView() {
        mcontext = this;
        broadcastManager = LocalBroadcastManager.getInstance(mcontext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String method = intent.getStringExtra("method");
                // Method "6" raises the matching item's like count by one, parsing the stored
                // string and formatting it back ("3" becomes "4"); only the first match is
                // changed.
                if (method.equals("6")) {
                    String newsId = intent.getStringExtra("newsId");
                    for (int i = 0; i < infoList.size(); i++) {
                        if (infoList.get(i).getNewsId().equals(newsId)) {
                            infoList.get(i).setNice((Integer.parseInt(infoList.get(i).getNice()) + 1) + "");
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (method.equals("7")) {
                    String newsId = intent.getStringExtra("newsId");
                    for (int i = 0; i < infoList.size(); i++) {
                        if (infoList.get(i).getNewsId().equals(newsId)) {
                            // Method "7" with any non-null "delete" extra lowers the comment count
                            // by one; without it the count rises by one.
                            if (intent.getStringExtra("delete") != null) {
                                infoList.get(i).setWordsNum((Integer.parseInt(infoList.get(i).getWordsNum()) - 1) + "");
                            } else {
                                infoList.get(i).setWordsNum((Integer.parseInt(infoList.get(i).getWordsNum()) + 1) + "");
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        userTitle = InitUserTitle.getInstance();
        userTitle.initTitle(this, "资讯");
        userTitle.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The list is created before the adapter so that the adapter, the receiver and the request
        // callback all share this one instance.
        infoList = new ArrayList<>();
        linear_empty = (LinearLayout) findViewById(R.id.linear_empty);
        adapter = new HomeInfoListAdapter(infoList, mcontext);
        carCommentRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);
        carCommentRefreshListView.setOnRefreshListener(this);
        carCommentListView = carCommentRefreshListView.getRefreshableView();
        carCommentListView.setAdapter(adapter);
        carCommentListView.setOnItemClickListener(this);
        // Every scroll state change while logged out launches login again, so repeated scrolling
        // repeats the prompt.
        carCommentRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!UserIsLoad.isLoading()) {
                    UserIsLoad.intentLogin(mcontext);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initData() {
        getNewsListInfo(index, num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(mcontext, "最新资讯列表");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(mcontext, "最新资讯列表");
    }

    /**
     * The parameter shadows the field and is final, so the callback compares against the offset
     * this request was actually made with.
     */
    private void getNewsListInfo(final int index, int num) {
        GetUserNewsListApi getNewsListApi = new GetUserNewsListApi("0", "1", index, num);
        getNewsListApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // The response data is cast to a list of Information without a check, so the API
                // must deliver that type.
                List<Information> infos = (List<Information>) data;
                if (index == 0) {
                    infoList.clear();
                }
                infoList.addAll(infos);
                adapter.notifyDataSetChanged();
                // INVISIBLE hides the empty view but keeps its layout space.
                if (infoList.size() > 0) {
                    linear_empty.setVisibility(View.INVISIBLE);
                } else {
                    linear_empty.setVisibility(View.VISIBLE);
                }

                endReFresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // On failure the items already loaded are kept; the empty view is shown only if
                // nothing has loaded yet.
                if (infoList.size() > 0) {
                    linear_empty.setVisibility(View.INVISIBLE);
                } else {
                    linear_empty.setVisibility(View.VISIBLE);
                }
                endReFresh();
            }
        });
        getNewsListApi.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (UserIsLoad.isLoading()) {
            Intent intent = new Intent();
            intent.setClass(mcontext, NormalInfoDetailActivity.class);
            // One is subtracted to map the ListView position to infoList, treating position 0 as a
            // row ahead of the first item, so position 1 opens infoList.get(0).
            intent.putExtra("newsId", infoList.get(position - 1).getNewsId());
            intent.putExtra("talkingDataEventId", "最新资讯详情");
            startActivity(intent);
        } else {
            UserIsLoad.intentLogin(mcontext);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        index = 0;
        getNewsListInfo(index, num);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull-up asks for the next page at the current count; with 10 items loaded, it requests
        // offset 10.
        index = infoList.size();
        getNewsListInfo(index, num);
    }

    /**
     * Stops the refresh indicator; it is called on success and on failure alike.
     */
    private void endReFresh() {
        carCommentRefreshListView.onRefreshComplete();
    }

}
