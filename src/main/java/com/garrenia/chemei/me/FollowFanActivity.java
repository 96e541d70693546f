/*
 * Shows either the user's followings or their fans in a pull-to-refresh grid, chosen by a boolean
 * intent extra that defaults to followings. Pages are requested from UserRelationService with a
 * start index and a page size of 20. The service reports back through this activity's
 * ServiceCallback methods: a success merges the page into the shared list and moves index forward,
 * and completion ends the refresh animation. Pulling down or resuming resets index to 0, so the
 * next page replaces the list. Pulling up fetches from the current index and appends.
 */
package com.garrenia.chemei.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.JumpHelperUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.activity.BaseActivity;
import com.garrenia.chemei.core.model.StatusedUser;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.main.service.UnreadMessageService;
import com.garrenia.chemei.me.adapter.FollowFanAdapter;
import com.garrenia.chemei.me.service.UserRelationService;
import com.garrenia.chemei.me.service.impl.UserRelationServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class FollowFanActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        BaseService.ServiceCallback, PullToRefreshBase.OnRefreshListener2<GridView> {
    /**
     * Intent extra key. A true value (or no extra) shows followings, and false shows fans.
     */
    public static final String FOLLOW_FAN_KEY = "followFanKey";
    private boolean isFollow;
    private PullToRefreshGridView refreshGridView;
    private UserRelationService service;
    private List<StatusedUser> list;
    /**
     * Start position of the next page request. It advances by the size of each page received.
     */
    private int index;
    /**
     * Page size passed to the service. It is fixed at 20.
     */
    private int offset;
    private FollowFanAdapter followFanAdapter;
    private InitUserTitle title;
    private TextView tv_showHint;//提示信息
    private LinearLayout linear_none;//默认显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFollow = getIntent().getBooleanExtra(
                FollowFanActivity.FOLLOW_FAN_KEY, true);
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView_chat_follows);
        tv_showHint = (TextView) findViewById(R.id.tv_showHint);
        linear_none = (LinearLayout) findViewById(R.id.linear_none);

        refreshGridView.setOnRefreshListener(this);

        list = new ArrayList<StatusedUser>();
        // The adapter holds this same list, so changes made in processData appear after
        // notifyDataSetChanged.
        followFanAdapter = new FollowFanAdapter(list, this, isFollow);
        GridView gridView = refreshGridView.getRefreshableView();
        gridView.setAdapter(followFanAdapter);
        gridView.setOnItemClickListener(this);

        // The service is built with this activity, which implements the ServiceCallback methods
        // below.
        service = new UserRelationServiceImpl(this);
        index = 0;
        offset = 20;
        if (isFollow){
            setNavigationBarTitle(R.string.my_following_activity_title);
            tv_showHint.setText("您还没有关注TA人");
        }else{
            setNavigationBarTitle(R.string.my_fan_activity_title);
            tv_showHint.setText("还没有人喜欢你哦");
        }
        initTitle();
    }


    public void initTitle() {
        title = InitUserTitle.getInstance();
        if(isFollow){
            title.initTitle(this, "我的关注");
            // Opening the list resets the matching unread counter to 0.
            UnreadMessageService.getInstance().setAttention(0);
        }else{
            title.initTitle(this, "我的粉丝");
            UnreadMessageService.getInstance().setFan(0);
        }
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Back goes to the main tab host instead of just closing this screen.
                JumpHelperUtils.getInstance().JumpHelpMainTabHost(FollowFanActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from the first page. It also passes the shared list to the
        // service's read method for the current mode.
        reloadViewData();
        if (isFollow) {
            service.readMyFollowings(list);
        } else {
            service.readMyFans(list);
        }


    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {

    }

    @Override
    protected void reloadViewData() {
        // Resetting index to 0 makes processData clear the list before adding the next result.
        index = 0;
        loadMoreData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.chat_follows_fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        intent.setClass(this, OthersDetailActivity.class);
        // The grid position indexes straight into the list, because the adapter is backed by it.
        intent.putExtra("userID", list.get(position).getUser().getUserId());
        startActivity(intent);
    }

    @Override
    public void onServiceSuccess(BaseService.ServiceType serviceType, Object data) {
        if (serviceType == BaseService.ServiceType.GET_FOLLOWING || serviceType == BaseService.ServiceType.GET_FAN) {
            // The data is cast as a list of StatusedUser for both the following and fan request
            // types.
            List<StatusedUser> results = (List<StatusedUser>) data;
            processData(results);
            // index is advanced only after processData, so the index == 0 check there still sees
            // the start of this page. For example, a first page of 20 makes the next pull-up
            // request from 20.
            index = index + results.size();

            followFanAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onServiceComplete() {
        // Stops the pull-to-refresh indicator once the service reports the request has finished.
        endRefresh();
    }

    @Override
    public void onServiceFail(BaseService.ServiceType serviceType, int errorCode,
                              String errorMsg, Object data) {

        // Shows the server message. The list and index stay unchanged, so a later pull-up asks for
        // the same page again.
        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        reloadViewData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadMoreData();
    }

    private void loadMoreData() {
        if (isFollow) {
            service.getMyAllFollowings(index, offset);
        } else {
            service.getMyAllFans(index, offset);
        }
    }

    private void endRefresh() {
        refreshGridView.onRefreshComplete();
    }

    private void processData(List<StatusedUser> results) {
        if (index == 0) {
            list.clear();
        }
        list.addAll(results);
        // The empty-state panel shows only when the merged list has no users, for example on a
        // first page that returns nothing.
        if(list.size() == 0){
            linear_none.setVisibility(View.VISIBLE);
        }else{
            linear_none.setVisibility(View.GONE);
        }
    }

}
