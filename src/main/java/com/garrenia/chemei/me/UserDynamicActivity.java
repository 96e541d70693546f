/*
 * Shows a user's posts ("dynamics") as a paged pull-to-refresh list and opens the matching detail
 * screen when a row is tapped. Each request sends the user id, a start position (index) and a page
 * size (offset) to the service. Results come back through onServiceSuccess: processData merges
 * them into the list, then index moves past them. Both failure and completion end the refresh
 * spinner. Loading begins in onResume, not onCreate, so the first page is fetched again on every
 * resume.
 */
package com.garrenia.chemei.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.JumpHelperUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.activity.BaseActivity;
import com.garrenia.chemei.core.model.DynamicData;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.me.adapter.UserDynamicAdapter;
import com.garrenia.chemei.me.service.UserDynamicService;
import com.garrenia.chemei.me.service.impl.UserDynamicServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicActivity extends BaseActivity implements BaseService.ServiceCallback, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Start position of the next request; after each success it equals the number of items loaded
     * so far.
     */
    private int index;
    /**
     * Page size sent with every request; it is always reset to 10.
     */
    private int offset;
    private InitUserTitle title;
    private String userId;
    private ListView listView;
    private PullToRefreshListView refresh;
    private List<DynamicData> dynamics;
    private UserDynamicAdapter adapter;
    public static final String USER_ID_KEY = "userIdKey";
    private UserDynamicService dynamicService;
    private LinearLayout no_data_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dynamicService = new UserDynamicServiceImpl(this);
        initTitle();
        no_data_layout= (LinearLayout) findViewById(R.id.no_data_layout);
        dynamics = new ArrayList<>();
        adapter = new UserDynamicAdapter(dynamics, this);
        refresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);
        refresh.setOnRefreshListener(this);
        adapter.setListView(refresh.getRefreshableView());
        listView = refresh.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        userId = getIntent().getStringExtra(USER_ID_KEY);
        // With no user id in the intent, the screen shows the signed-in user's own posts.
        if (userId == null) {
            userId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
        }
        // Paging is only prepared here; the first load happens in onResume through reloadViewData.
        index = 0;
        offset =10;
    }
    public void initTitle(){
        String whos=getIntent().getStringExtra("whos");
        title = InitUserTitle.getInstance();
        title.initTitle(this, whos);
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_dynamic;
    }

    @Override
    protected void reloadViewData() {
        // Resetting index to 0 makes processData clear the old rows when the reply arrives, so the
        // list is replaced rather than appended to.
        index = 0;
        offset = 10;
        loadMoreData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadViewData();
    }

    @Override
    public void onServiceSuccess(BaseService.ServiceType serviceType, Object data) {
        // Replies for any other service type are ignored.
        if (serviceType == BaseService.ServiceType.GET_USER_DYNAMIC) {
            List<DynamicData> results = (List<DynamicData>) data;
            Log.d("数据---》" + offset, "" + index + "---" + results.size());
            // processData must run before index is advanced, because it tests index == 0 to decide
            // whether to clear. Example: first page of 10 rows, index 0 → list cleared, 10 added,
            // index becomes 10.
            processData(results);
            index += results.size();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onServiceFail(BaseService.ServiceType serviceType, int errorCode, String errorMsg, Object data) {
        endRefresh();
    }

    @Override
    public void onServiceComplete() {
        endRefresh();
    }

    private void loadMoreData() {
        dynamicService.getDynamic(userId, index, offset);
    }

    private void endRefresh() {
        refresh.onRefreshComplete();
    }

    private void processData(List<DynamicData> results) {
        if (index == 0) {
            dynamics.clear();
        }
        dynamics.addAll(results);
        // The empty-state layout appears only when the merged list has no rows at all, not when a
        // later page comes back empty.
        if(dynamics.size()==0){
            no_data_layout.setVisibility(View.VISIBLE);
        }else{
            no_data_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is taken to be the pull-to-refresh header row, so data row i sits at
        // position i + 1.
        final DynamicData dynamic = dynamics.get(position - 1);
        DynamicData.DynamicType type = dynamic.getType();
        Log.d("数据-->", "121212111121212" + type);
        String jumpType = "";

        switch (type) {
            case CIRCLE:
                jumpType = "50";
                break;
            case VIDEO:
                jumpType = "20";
                break;
            case PHOTO:
                jumpType = "10";
                break;
            case CAR_PHOTO:
                jumpType = "30";
                break;
            case FORUM:
                jumpType = "100";
                break;
            case DISCUSS:
                jumpType = "90";
                break;
            // Types not listed leave jumpType empty, so tapping those rows opens nothing.
            default:
                break;
        }
        if (jumpType != null && !jumpType.isEmpty()) {
            JumpHelperUtils.getInstance().jumpHelpIntent(UserDynamicActivity.this, jumpType, dynamic.getDynamicId());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads from the start and keeps the current page size; the visible rows are
        // cleared only once the reply arrives.
        index = 0;
        loadMoreData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page starts right after the last loaded row; with an empty list, index keeps
        // its current value.
        if (dynamics.size() > 0) {
            index = dynamics.size();
        }
        offset = 10;
        loadMoreData();
    }
}
