/*
 * Shows a pull-to-refresh list of video news, fetched in pages of 10 through GetNewsListApi with
 * type "2", and opens a video detail screen on tap once the user is logged in. Each successful
 * load replaces the list at index 0 or appends to it, and caches a non-empty result under
 * "HomeNormalNews". When a request fails with code -100, the no-network view is shown and the
 * cache is restored. A local broadcast receiver, registered in initView and unregistered in
 * onDestroy, updates like and comment counts in place. After a successful load, a pending user id
 * from LoadingActivity opens a chat screen once.
 */
package com.garrenia.chemei.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseFragment;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chat.ChatActivity;
import com.garrenia.chemei.LoadingActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetNewsListApi;
import com.garrenia.entity.Information;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.HomeInfoListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页视频
 */
public class HomeVideoFrag extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Item offset sent to the API, not a page number: pull-up sets it to the current list size.
     */
    private int index = 0;
    private int num = 10;

    private PullToRefreshListView carCommentRefreshListView;
    private HomeInfoListAdapter adapter;
    private ListView carCommentListView;

    /**
     * Created in initView; the receiver, the adapter and both API callbacks all use this one list.
     */
    private List<Information> infoList;
    /**
     * 空页面
     */
    private LinearLayout linear_empty;

    private BroadcastReceiver mItemViewListClickReceiver;
    private LocalBroadcastManager broadcastManager;
    private LinearLayout no_neteork;

    public HomeVideoFrag(){
        // Hands the layout to BaseFragment, which supplies the view that initView receives.
        super(R.layout.car_comment);
    }
    @Override
    public void initView(View view) {
        Log.e("TEST--->","首页initView");
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // 获取实例
        IntentFilter intentFilter = new IntentFilter(); // 创建IntentFilter对象
        intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST"); // 注册一个广播
        mItemViewListClickReceiver = new BroadcastReceiver(){ // 定义BroadcastReceiver
            @Override
            public void onReceive(Context context , Intent intent) { // 重写它的onReceive()方法
                // Both branches compare against method, so a broadcast without a "method" extra
                // throws NullPointerException here.
                String method = intent.getStringExtra("method");
                // Method "6" adds one like to the first item whose newsId matches; counts are
                // stored as strings, e.g. "4" becomes "5".
                if(method.equals("6")){ //点赞成功后执行相应的逻辑
                    String newsId = intent.getStringExtra("newsId");
                    for(int i = 0; i < infoList.size(); i++){
                        if(infoList.get(i).getNewsId().equals(newsId)){
                            infoList.get(i).setNice((Integer.parseInt(infoList.get(i).getNice()) + 1) + "");
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if(method.equals("7")){ //评论增删后执行相应的逻辑
                    String newsId = intent.getStringExtra("newsId");
                    for(int i = 0; i < infoList.size(); i++){ //获取改变的position
                        if(infoList.get(i).getNewsId().equals(newsId)){
                            // The mere presence of a "delete" extra, whatever its value, lowers
                            // the comment count by one; otherwise it rises by one.
                            if(intent.getStringExtra("delete") != null){
                                infoList.get(i).setWordsNum((Integer.parseInt(infoList.get(i).getWordsNum()) - 1) + "");
                            }else{
                                infoList.get(i).setWordsNum((Integer.parseInt(infoList.get(i).getWordsNum()) + 1) + "");
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
        // it; onDestroy unregisters it.
        broadcastManager.registerReceiver(mItemViewListClickReceiver,intentFilter);

        infoList = new ArrayList<Information>();
        linear_empty = (LinearLayout) view.findViewById(R.id.linear_empty);
        adapter = new HomeInfoListAdapter(infoList, getActivity());
        no_neteork = (LinearLayout)view.findViewById(R.id.no_neteork);
        carCommentRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_view);
        carCommentRefreshListView.setOnRefreshListener(this);
        carCommentListView = carCommentRefreshListView.getRefreshableView();
        carCommentListView.setAdapter(adapter);
        carCommentListView.setOnItemClickListener(this);
                //设置listView滑动监听
        carCommentRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if(!UserIsLoad.isLoading()){
                    UserIsLoad.intentLogin(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void initData() {
        getNewsListInfo(index, num);
    }



    private void getNewsListInfo(final int index, final int num) {
        // Type "2" selects video news; index is passed as an item offset and num as the page size.
        GetNewsListApi getNewsListApi = new GetNewsListApi("2", index, num); // 获取视频新闻
        getNewsListApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object excuteData) {
                no_neteork.setVisibility(View.GONE);
                List<Information> infos = (List<Information>) excuteData;
                // Only the first page clears the list, so pull-down replaces the content and
                // pull-up appends to it.
                if(index == 0) {
                    infoList.clear();
                }
                infoList.addAll(infos);
                adapter.notifyDataSetChanged();
                if(infoList.size() > 0) {
                    linear_empty.setVisibility(View.INVISIBLE);
                    // Only a non-empty list is cached, so the last good copy survives empty
                    // responses.
                    SPUtil.saveObjectToShare(getActivity(), "HomeNormalNews", infoList);
                }else{
                    linear_empty.setVisibility(View.VISIBLE);
                }
                String userIdParam =LoadingActivity.getLoadParam();
                // LoadingActivity.param is reset before the chat screen opens, so the pending user
                // id opens the chat only once rather than after every load.
                if(userIdParam != null && !userIdParam.equals("")){
                    LoadingActivity.param = "";
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userId", userIdParam);
                    startActivity(intent);
                }

                endReFresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errCode, String errMsg) {
                // Error code -100 shows the no-network view and falls back to the cached list;
                // other errors keep the list and show the empty view only if nothing is loaded.
                if (errCode == -100) {
                    no_neteork.setVisibility(View.VISIBLE);
                    List<Information> tempInfos = (List<Information>) SPUtil.getObjectFromShare(getActivity(), "HomeNormalNews");
                    if(tempInfos != null && tempInfos.size() > 0) {
                        infoList.clear();
                        infoList.addAll(tempInfos);
                        adapter.notifyDataSetChanged();
                        linear_empty.setVisibility(View.INVISIBLE);
                    }else{
                        linear_empty.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(infoList.size() == 0){
                        linear_empty.setVisibility(View.VISIBLE);
                    }
                }
                endReFresh();
            }
        });
        getNewsListApi.start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if(UserIsLoad.isLoading()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), VideoNewsDetailActivity.class);
            // The list view's positions run one ahead of infoList, so tapped position 1 maps to
            // infoList index 0.
            intent.putExtra("newsId", infoList.get(position - 1).getNewsId());
            startActivity(intent);
        }else{
            UserIsLoad.intentLogin(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it, the receiver would still run
        // against this fragment's list after destruction.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        index = 0;
        getNewsListInfo(index, num);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Passes the count already shown as the offset, e.g. 10 loaded items request items from
        // offset 10 with num 10.
        index = infoList.size();
        getNewsListInfo(index, num);
    }

    /**
     * 结束刷新
     */
    private void endReFresh() {
        carCommentRefreshListView.onRefreshComplete();
    }

}
