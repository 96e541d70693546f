/*
 * Shows a paged, pull-to-refresh feed of car friend circle posts fetched through
 * GetFriendCircleApi, and keeps each post's praise and comment counts in step with local
 * broadcasts. initView registers with EventBus and a local broadcast receiver, then binds the
 * adapter to the shared carFriendCircles list. initData requests one page starting at index: the
 * list is cleared first when index is 0 and appended to otherwise. Pulling down, pulling up and a
 * ReleaseForumEvent each set index and call initData again. onDestroy undoes both registrations
 * made in initView.
 */
package com.garrenia.chemei.dynamic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseFragment;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetFriendCircleApi;
import com.garrenia.chemei.event.ReleaseForumEvent;
import com.garrenia.entity.CarFriendCircle;
import com.garrenia.loginPage.UserIsLoad;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommunityFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    private Context mcontext;
    private LinearLayout linear_none;
    /**
     * The one list instance shared by the adapter, the broadcast receiver and the request
     * callback; it is changed in place, so the adapter only shows changes after
     * notifyDataSetChanged.
     */
    private List<CarFriendCircle> carFriendCircles = new ArrayList<CarFriendCircle>();
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private CarFriendCircleFramentAdapter carFriendAdapter;
    private TextView title_right;
    /**
     * Offset sent with each request; 0 asks for a fresh first page that replaces the list, any
     * other value appends (after two pages of 20, pulling up sets it to 40).
     */
    private int index = 0;// 查询偏量值
    private int num = 20;// 每页加载数量
    private String gender = "2";
    private String province = "";
    private String city = "";
    private String photoVerifyState = "";
    private String carVerifyState = "";
    private String content = "";
    private String title = "";
    /**
     * Sent with every request and handed to the adapter through setFindtype after each successful
     * response.
     */
    public String findtype = "";

    private final int TAKE_PHOTO_REQUEST = 3;
    private final int RECORD_VIDEO_REQUEST = 4;
    private final int PHOTO_REQUEST_CUT = 14;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mItemViewListClickReceiver;

    private String lng = "";
    private String lat = "";


    public NewCommunityFragment() {
        super(R.layout.fragment_new_community);
    }

    @Override
    public void initView(View view) {
        // Needed for releaseAnswerSuccess to receive events; it is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);
        mcontext = getActivity();
        broadcastManager = LocalBroadcastManager.getInstance(mcontext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String method = intent.getStringExtra("method");
                // Method "3" is a praise: the post with the matching id gets its praise count
                // raised by one. Counts are stored as strings, so they are parsed and formatted
                // back ("7" becomes "8"). The break means only the first match is updated.
                if (method.equals("3")) {
                    String friendcircleid = intent.getStringExtra("friendcircleid");
                    for (int i = 0; i < carFriendCircles.size(); i++) {
                        if (carFriendCircles.get(i).getFriendcircleid().equals(friendcircleid)) {
                            carFriendCircles.get(i).setPraisenum((Integer.parseInt(carFriendCircles.get(i).getPraisenum()) + 1) + "");
                            carFriendAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (method.equals("4")) {
                    String friendcircleid = intent.getStringExtra("friendcircleid");
                    for (int i = 0; i < carFriendCircles.size(); i++) {
                        if (carFriendCircles.get(i).getFriendcircleid().equals(friendcircleid)) {
                            // Any non-null "delete" extra means a comment was removed, so the
                            // count drops by one; otherwise it rises by one.
                            if (intent.getStringExtra("delete") != null) {
                                carFriendCircles.get(i).setFriendcirclewordsnum((Integer.parseInt(carFriendCircles.get(i).getFriendcirclewordsnum()) - 1) + "");
                            } else {
                                carFriendCircles.get(i).setFriendcirclewordsnum((Integer.parseInt(carFriendCircles.get(i).getFriendcirclewordsnum()) + 1) + "");
                            }
                            carFriendAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach the receiver.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        linear_none = (LinearLayout) view.findViewById(R.id.linear_none);
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pull_refresh_view);
        refreshListView.setOnRefreshListener(this);
        // The adapter and the item click listener are set on the inner ListView, not on the
        // pull-to-refresh wrapper.
        listView = refreshListView.getRefreshableView();
        title_right = (TextView) view.findViewById(R.id.title_right);
        title_right.setOnClickListener(this);
        // The adapter receives the same list instance that the callbacks mutate, along with title,
        // which stays empty in this class.
        carFriendAdapter = new CarFriendCircleFramentAdapter(carFriendCircles,
                mcontext, title, true);
        listView.setAdapter(carFriendAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The request is built from the field values at the moment of the call, so changes to the
        // filters or to index only take effect on the next initData. "3" is the same literal that
        // onClick passes as forumCataId.
        GetFriendCircleApi getFriendCircleApi = new GetFriendCircleApi(index, num, "3",
                gender, findtype, province, city, photoVerifyState, carVerifyState, content, lng, lat);
        getFriendCircleApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, final Object data) {
                try {
                    JSONObject jsonObj = (JSONObject) data;
                    // A first-page response replaces the whole list; any later page is appended
                    // after the posts already shown.
                    if (index == 0) {
                        carFriendCircles.clear();
                    }
                    JSONArray carJsonArray = jsonObj
                            .getJSONArray("friendCircle");
                    for (int i = 0; i < carJsonArray.length(); i++) {
                        JSONObject photoJsonOBj = (JSONObject) carJsonArray
                                .opt(i);
                        CarFriendCircle carFriendCircle = new CarFriendCircle();
                        carFriendCircle.ParseData(photoJsonOBj);
                        if (null == carFriendCircle.getGender()) {
                        }
                        carFriendCircles.add(carFriendCircle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                carFriendAdapter.setFindtype(findtype);
                carFriendAdapter.notifyDataSetChanged();
                // The empty view depends on the total list size, so an empty later page leaves it
                // hidden while earlier posts remain.
                if (0 == carFriendCircles.size()) {
                    linear_none.setVisibility(View.VISIBLE);
                } else {
                    linear_none.setVisibility(View.GONE);
                }
                endReFresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // A failure only stops the refresh indicator; the list and the empty view are left
                // as they were.
                endReFresh();
            }

        });
        getFriendCircleApi.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:

                // Only a logged-in user reaches the release screen; anyone else is sent to login
                // instead.
                if (UserIsLoad.isLoading()) {
                    Intent intent = new Intent();
                    intent.putExtra("forumCataId", "3");
                    intent.setClass(mcontext, ReleaseForumActivity.class);
                    startActivity(intent);
                } else {
                    UserIsLoad.intentLogin(mcontext);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Matches the registration in initView, so the receiver is not left attached after the
        // fragment is gone.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // The click position is used directly as the index into carFriendCircles.
        String friendcircleid = this.carFriendCircles.get(position)
                .getFriendcircleid();
        intent.setClass(mcontext, ForumDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("friendcircleid", friendcircleid);
        mcontext.startActivity(intent);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        index = 0;
        initData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page starts at the current count; with 20 posts loaded, the request asks for
        // offset 20.
        index = carFriendCircles.size();

        initData();
    }

    /**
     * Delivered on the main thread, so the reload can touch views directly. The list restarts from
     * the first page so a newly released post appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void releaseAnswerSuccess(ReleaseForumEvent event) {
        index = 0;
        initData();
    }

    /**
     * Stops the pull-to-refresh indicator; it is called on both success and failure so the spinner
     * never stays open.
     */
    private void endReFresh() {
        refreshListView.onRefreshComplete();
    }

}
