/*
 * Shows news items from GetSelfSubscribeApi in a pull-to-refresh list, loaded ten at a time by
 * offset. initView wires the views and registers a local broadcast receiver that adjusts like and
 * comment counts on items already loaded. initData asks for the first page; pulling down reloads
 * from offset 0 and pulling up appends after the current items. Each request result, success or
 * failure, updates the empty-state layout and stops the refresh animation. Tapping an item opens a
 * detail screen chosen by the item's type, or the login flow when UserIsLoad.isLoading() is false,
 * and onDestroy unregisters the receiver.
 */
package com.garrenia.chemei.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetSelfSubscribeApi;
import com.garrenia.entity.Information;
import com.garrenia.entity.NewsDetail;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.SelectedNewsListAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */
public class SubscribeActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{

    private InitUserTitle userTitle;

    private PullToRefreshListView refreshListView;

    private ListView subscribeListView;
    private List<NewsDetail>  infoList;
    private SelectedNewsListAdapter adapter;

    /**
     * index is the offset sent with the next request and num the page size; both are passed to
     * getSelfSubscribeInfo on every load.
     */
    private int index=0;
    private int num=10;

    private LinearLayout linear_empty;
    private ImageView recommend_me;

    private Context mcontext;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mItemViewListClickReceiver;

    public SubscribeActivity(){
        super(R.layout.activity_subscribe);
    }

    @Override
    public void initView() {
        mcontext = this;

        broadcastManager = LocalBroadcastManager.getInstance(mcontext);
        final IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action, sent through LocalBroadcastManager inside this app,
        // reach the receiver below.
        intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String method = intent.getStringExtra("method");
                // The "method" extra picks the update. Counts are held as strings, so each change
                // parses, adds or subtracts one and writes the string back, e.g. a nice count of
                // "12" becomes "13".
                if (method.equals("6"))//用户点赞
                {
                    String newsId = intent.getStringExtra("newsId");
                    // Linear search that stops at the first loaded item whose newsId matches; if
                    // none matches, nothing changes and the adapter is not notified.
                    for (int i = 0; i < infoList.size(); i++)
                    {
                        Information info = infoList.get(i).getNewsInfo();
                        if (info.getNewsId().equals(newsId))
                        {
                            info.setNice("" + (Integer.parseInt(info.getNice()) + 1));
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (method.equals("7"))//评论数变化
                {
                    String newsId = intent.getStringExtra("newsId");
                    for (int i = 0; i < infoList.size(); i++)
                    {
                        Information info = infoList.get(i).getNewsInfo();
                        if (info.getNewsId().equals(newsId))
                        {
                            // Any non-null "delete" extra decrements the comment count, e.g. "5"
                            // to "4"; a missing one increments it.
                            String delete =intent.getStringExtra("delete");
                            if (delete != null)
                                info.setWordsNum("" + (Integer.parseInt(info.getWordsNum()) - 1));
                            else
                                info.setWordsNum("" + (Integer.parseInt(info.getWordsNum()) + 1));
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        userTitle= InitUserTitle.getInstance();
        userTitle.initTitle(this,"我的订阅");
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);
        refreshListView.setOnRefreshListener(this);

        linear_empty = (LinearLayout) findViewById(R.id.linear_empty);
        recommend_me = (ImageView) findViewById(R.id.recommend_me);

        // The adapter shares infoList itself, so every change to that list has to be followed by
        // notifyDataSetChanged for the rows to redraw.
        subscribeListView = refreshListView.getRefreshableView();
        infoList = new ArrayList<NewsDetail>();
        adapter = new SelectedNewsListAdapter(infoList,mcontext);

        subscribeListView.setAdapter(adapter);
        subscribeListView.setOnItemClickListener(this);

        recommend_me.setOnClickListener(this);
        userTitle.title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getSelfSubscribeInfo(index,num);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page start here and page end in onPause bracket the time the screen is visible for
        // TCAgent.
        TCAgent.onPageStart(mcontext,"订阅列表");
        adapter.notifyMarkIdsChanged();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        TCAgent.onPageEnd(mcontext,"订阅列表");
    }

    /**
     * 获取订阅信息
     * @param index
     * @param num
     */
    private void getSelfSubscribeInfo(final int index, int num) {
        // The callback reads the index parameter captured for this request, not the field. A
        // request at offset 0 replaces the list; any other offset appends, e.g. 20 loaded plus a
        // page of 10 gives 30.
        GetSelfSubscribeApi getSelfSubscribeApi = new GetSelfSubscribeApi(index,num);
        getSelfSubscribeApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                 List<NewsDetail> infos = (List<NewsDetail>)data;
                if (index == 0) {
                    infoList.clear();
                }
                infoList.addAll(infos);
                adapter.notifyDataSetChanged();
                // INVISIBLE hides the empty-state layout while keeping its space in the layout.
                if(infoList.size()>0){
                    linear_empty.setVisibility(View.INVISIBLE);
                }else{
                    linear_empty.setVisibility(View.VISIBLE);
                }
                // Called on both success and failure so the pull-to-refresh indicator never stays
                // spinning.
                endReFresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg)
            {
                // A failed request keeps whatever was already loaded; the empty layout shows only
                // when nothing is loaded.
                if(infoList.size()>0){
                    linear_empty.setVisibility(View.INVISIBLE);
                }else{
                    linear_empty.setVisibility(View.VISIBLE);
                }
                endReFresh();
            }
        });
        getSelfSubscribeApi.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.recommend_me:
                startActivity(new Intent(this,StarListActivity.class));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        index = 0;
        getSelfSubscribeInfo(index, num);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the page after the loaded items, e.g. with 10 shown it requests offset
        // 10, count 10.
        index = infoList.size();
        getSelfSubscribeInfo(index, num);
    }

    /**
     * 结束刷新
     */
    private void endReFresh() {
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 of the refreshable ListView is the pull-to-refresh header, so list positions
        // are shifted down by one and taps on the header are ignored.
        int selectedCarinfoPositon = i - 1;
        if (selectedCarinfoPositon >= 0)
        {
            if (UserIsLoad.isLoading()) {
                Intent intent = new Intent();

                Information info = infoList.get(selectedCarinfoPositon).getNewsInfo();
                // Types "1" and "2" open the normal or video detail screen, both passing the
                // newsId and a TalkingData event name; any other type only shows a toast.
                if (info.getType().equals("1"))//表示的是普通资讯
                {
                    intent.setClass(mcontext, NormalInfoDetailActivity.class);
                    intent.putExtra("newsId", info.getNewsId());
                    intent.putExtra("talkingDataEventId","订阅详情");
                    startActivity(intent);
                } else if (info.getType().equals("2"))//视频资讯
                {
                    intent.setClass(mcontext, VideoNewsDetailActivity.class);
                    intent.putExtra("newsId", info.getNewsId());
                    intent.putExtra("talkingDataEventId","订阅详情");
                    startActivity(intent);
                } else
                {
                    ToastUnityHelper.toastShortShow(mcontext, "出错啦!");
                }
            } else
            {
                // Sends the user to login instead of opening the detail screen.
                UserIsLoad.intentLogin(mcontext);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }
}
