/*
 * Lists the discussions of one topic, ordered as hot or latest by discussType, in a scroll view
 * that loads more on pull-up, and opens a discussion's detail for a logged-in user. initView
 * registers a local broadcast receiver and builds the list and adapter. initData then requests the
 * first batch, and each pull-up requests the next batch starting at the current list size. Both
 * API classes report back through onApiReqeustSuccess or onApiReqeustFailed, which update
 * discussList and end the refresh indicator. The receiver changes praise or comment counts, or
 * removes items, in place when a broadcast arrives, and a released discussion reloads the list
 * from the start.
 */
package com.garrenia.chemei.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garrenia.baseUtils.BaseFragment;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetHotTopicDiscussListApi;
import com.garrenia.chemei.core.api.user.GetLatestTopicDiscussListApi;
import com.garrenia.entity.Discuss;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.DiscussListAdapter;
import com.garrenia.myview.LinearListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 话题评论列表fragment
 */
public class TopicDiscussFragment extends BaseFragment implements LinearListView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2,ApiCallback {

    private LinearListView linearListView;
    private List<Discuss> discussList;
    private PullToRefreshScrollView scrollView;
    private DiscussListAdapter discussListAdapter;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mItemViewListClickReceiver;
    private final int DIAN_ZAN_REQUEST = 0x0007;

    /**
     * index is an item offset, not a page number. onPullUpToRefresh sets it to the current list
     * size, and 0 means the result replaces the list.
     */
    private int index=0;
    private int num=10;

    /**
     * discussType "1" selects hot and "2" selects latest. Any other value, including the empty
     * default of the no-argument constructor, sends no request.
     */
    private String topicId="",discussType="";
    private LinearLayout linear_empty;
    public TopicDiscussFragment(){
        super(R.layout.topic_discuss_list_layout);
    }

    public TopicDiscussFragment(String topicId, String discussType) {
        super(R.layout.topic_discuss_list_layout);
        this.topicId = topicId;
        this.discussType = discussType;
    }

    @Override
    public void initView(View view) {
        //接收点赞、评论、删除的广播
        if (mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String method = intent.getStringExtra("method");//点赞或评论标记
                if (method.equals("8")) {//点赞
                    String discussId = intent.getStringExtra("discussId");
                    // Finds the first item with a matching id and adds one praise. The break stops
                    // after that match, and an id not in the list changes nothing.
                    for (int i = 0; i < discussList.size(); i++) {
                        Discuss discuss = discussList.get(i);
                        if (discuss.getDiscussId().equals(discussId)) {
                            discuss.setPraiseNum(discuss.getPraiseNum() + 1);
                            discussListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (method.equals("9")) {//评论
                    String discussId = intent.getStringExtra("discussId");
                    for (int i = 0; i < discussList.size(); i++) {
                        Discuss discuss = discussList.get(i);
                        if (discuss.getDiscussId().equals(discussId)) {
                            // Any non-null delete extra means a comment was removed, so the count
                            // drops by one. Without it the count rises by one.
                            String delete = intent.getStringExtra("delete");//评论删除
                            if (delete != null){
                                discuss.setCommentsNum(discuss.getCommentsNum() - 1);
                            }else{
                                discuss.setCommentsNum(discuss.getCommentsNum() + 1);
                            }
                            discussListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if(method.equals("10")){//删除评论
                    String discussId = intent.getStringExtra("discussId");
                    for (int i = 0; i < discussList.size(); i++) {
                        Discuss discuss = discussList.get(i);
                        if (discuss.getDiscussId().equals(discussId)) {
                            // Breaking right after the removal keeps the loop from going on over
                            // the changed list.
                            discussList.remove(discuss);
                            discussListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);


        // This list object is given to the adapter, then cleared, extended and edited in place,
        // each time followed by notifyDataSetChanged.
        discussList = new ArrayList<>();
        linear_empty = (LinearLayout) view.findViewById(R.id.linear_empty);

        discussListAdapter = new DiscussListAdapter(discussList,getActivity());
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Only pull-up is enabled, which is why onPullDownToRefresh is empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(this);
        linearListView = (LinearListView) view.findViewById(R.id.comment_linearlistview);
        linearListView.setDefaltWight();
        linearListView.setAdapter(discussListAdapter);
        linearListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        getDiscussListInfo(topicId,index,num,discussType);
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Both API classes get the same topic, offset and batch size and report to this fragment's
     * callbacks. The parameters shadow the fields of the same names.
     */
    private void getDiscussListInfo(final String topicId, final int index, final int num, final String discussType){
        if(discussType.equals("1")){
            GetHotTopicDiscussListApi getHotDiscussListApi = new GetHotTopicDiscussListApi(topicId,index,num);
            getHotDiscussListApi.setApiCallback(this);
            getHotDiscussListApi.start();
        }else if(discussType.equals("2")){
            GetLatestTopicDiscussListApi getLatestDiscussListApi = new GetLatestTopicDiscussListApi(topicId,index,num);
            getLatestDiscussListApi.setApiCallback(this);
            getLatestDiscussListApi.start();
        }
    }


    private void endRefresh() {
        scrollView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so the local broadcast manager no longer delivers
        // to this receiver after the fragment is destroyed.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        if (UserIsLoad.isLoading()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DiscussDetailActivity.class);
            // The detail screen receives only the discussion id.
            intent.putExtra("discussId",discussList.get(position).getDiscussId());
            startActivity(intent);
        }else{
            UserIsLoad.intentLogin(getActivity());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {}

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // For example, with 10 items shown the next request starts at offset 10 with num 10.
        // Because index is then non-zero, the result is appended.
        index = discussList.size();
        getDiscussListInfo(topicId,index,num,discussType);
    }

    @Override
    public void onApiReqeustSuccess(BaseApi api, Object data) {
        try{
            // A result of the wrong type, or a null one, ends up in the catch below, and the
            // finally block still stops the refresh indicator.
            List<Discuss> tempDiscussList = (List<Discuss>) data;
        // Offset 0 (the first load or a reload after a release) replaces the list; any other
        // offset appends.
        if (index == 0){
        discussList.clear();
        }
        discussList.addAll(tempDiscussList);
        discussListAdapter.notifyDataSetChanged();

        if (discussList.size() > 0) {
            // INVISIBLE hides the empty view but keeps its space in the layout.
            linear_empty.setVisibility(View.INVISIBLE);
        }else{
            linear_empty.setVisibility(View.VISIBLE);
        }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
        endRefresh();
        }
    }

    @Override
    public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
        // On failure the list stays unchanged and only the indicator stops. index keeps the offset
        // that was tried.
        endRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than the release code are ignored.
        switch (requestCode) {
            case Constant.RELEASE_DISCUSS_REQUEST_CODE:
                // Only a released discussion reloads from offset 0, replacing the whole list.
                if(resultCode==Constant.RELEASE_DISCUSS_RESULT_CODE){
                    index =0 ;
                    getDiscussListInfo(topicId,index,num,discussType);
                }
                break;
        }

    }
}
