/*
 * Shows a paged list of friend-circle posts for one forum category. GetFriendCircleApi loads the
 * posts and CarFriendCircleFramentAdapter draws them from the carFriendCircles list. initView
 * registers a local broadcast receiver and reads the category and title from the launching intent.
 * It also picks the title-bar actions and the adapter mode by whether the category is "0".
 * initData sends a request built from the current paging and filter fields: pull-down resets index
 * to 0, pull-up sets it to the list size, and a filter-screen result overwrites the filters before
 * reloading. Praise and comment broadcasts change counters in place, and item clicks open a detail
 * screen chosen by category.
 */
package com.garrenia.chemei.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetFriendCircleApi;
import com.garrenia.chemei.homepage.CustomSearchActivity;
import com.garrenia.entity.CarFriendCircle;
import com.garrenia.entity.Condition;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFriendCircleActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2
{

    /**
     * Changed in place by the load callback and the receiver, never reassigned, and handed to the
     * adapter once in initView.
     */
    private List<CarFriendCircle> carFriendCircles = new ArrayList<CarFriendCircle>();
    /**
     * Offset of the first post to request; 0 asks for a fresh first page, which makes the load
     * callback clear the list before adding.
     */
    private int index = 0;
    /**
     * Page size sent with each request; it stays 20 unless a filter condition supplies another
     * value.
     */
    private int num = 20;
    /**
     * Sent to the API as given unless a filter condition replaces it.
     */
    private String gender = "2";
    private String province = "";
    private String city = "";
    private String photoVerifyState = "";
    private String carVerifyState = "";
    private String content = "";
    private String title = "";
    private String forumCateId = "";
    private final int DELETE_RESULT_CODE = 19;
    /**
     * Passed to the API on each request and to the adapter after each successful load.
     */
    public String findtype = "";
    private BroadcastReceiver mItemViewListClickReceiver;

    private CarFriendCircleFramentAdapter carFriendAdapter;
    private LinearLayout select_layout;
    private final int TAKE_PHOTO_REQUEST = 3;
    private final int RECORD_VIDEO_REQUEST = 4;
    private final int PHOTO_REQUEST_CUT = 14;
    private InitUserTitle userTitle;
    private ImageView release_btn_img;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set by selectReleaseFriendCircle so that an empty result after a filter shows one toast; the
     * load callback clears it after showing.
     */
    public boolean seach = false;
    /**
     * Empty until a filter condition supplies coordinates.
     */
    private String lng = "";
    private String lat = "";
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private Context mcontext;
    private LinearLayout linear_none;

    /** 传入布局资源Id **/
    public CarFriendCircleActivity() {
        super(R.layout.activity_car_friend_circle);
    }

    @Override
    public void initView()
    {
        mcontext = this;
        broadcastManager = LocalBroadcastManager.getInstance(mcontext);
        // 创建IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");

        // Method "3" adds one to a post's praise count. Method "4" changes its comment count by
        // one: down when a "delete" extra is present, up otherwise. Only the first post whose id
        // matches is changed, and nothing happens when none match.
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String method = intent.getStringExtra("method");
                int i;
                if (method.equals("3")) {
                    String friendcircleid = intent.getStringExtra("friendcircleid");
                    for (i = 0; i < carFriendCircles.size(); i++)
                    {
                        if (carFriendCircles.get(i).getFriendcircleid().equals(friendcircleid)) {
                            // Counts are kept as strings, so they are parsed, changed and joined
                            // back with ""; for example praisenum "5" becomes "6".
                            carFriendCircles.get(i).setPraisenum("" + (Integer.parseInt(carFriendCircles.get(i).getPraisenum()) + 1));
                            carFriendAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                if (method.equals("4"))
                {
                    String friendcircleid = intent.getStringExtra("friendcircleid");
                    for (i = 0; i < carFriendCircles.size(); i++)
                    {
                        if (carFriendCircles.get(i).getFriendcircleid().equals(friendcircleid))
                        {
                            // Only whether the extra exists matters, not its value.
                            if (intent.getStringExtra("delete") != null)
                            {
                                carFriendCircles.get(i).setFriendcirclewordsnum("" + (Integer.parseInt(carFriendCircles.get(i).getFriendcirclewordsnum()) - 1));
                            }
                            else
                            {
                                carFriendCircles.get(i).setFriendcirclewordsnum("" + (Integer.parseInt(carFriendCircles.get(i).getFriendcirclewordsnum()) + 1));
                            }
                            carFriendAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        };
        // Unregistered in onDestroy, so the receiver lives exactly as long as this screen.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);

        forumCateId = getIntent().getStringExtra("forumCateId");
        title = getIntent().getStringExtra("title");

        userTitle = InitUserTitle.getInstance();
        userTitle.initTitle(this, title);
        userTitle.title_left.setOnClickListener(this);

        linear_none = (LinearLayout) findViewById(R.id.linear_none);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();

        // Category "0" is the car-friend circle. It gets a right icon that opens the post/filter
        // menu and an adapter built with false. Other categories get a "发表" text button that opens
        // ReleaseForumActivity and an adapter built with true.
        if (forumCateId.equals("0")) {
            userTitle.title_righticon.setVisibility(View.VISIBLE);
            userTitle.title_righticon.setImageDrawable(getResources().getDrawable(R.drawable.other_set));
            userTitle.title_righticon.setOnClickListener(this);
            carFriendAdapter = new CarFriendCircleFramentAdapter(carFriendCircles, mcontext, title, false);
        }
        else
        {
            userTitle.title_right.setText("发表");
            userTitle.title_right.setOnClickListener(this);
            carFriendAdapter = new CarFriendCircleFramentAdapter(carFriendCircles, mcontext, title, true);
        }
        listView.setAdapter(carFriendAdapter);
        listView.setOnItemClickListener(this);
    }

    /** 获取数据 **/
    @Override
    public void initData() {
        // A new request is built on every call from the fields as they are now, so callers set
        // index and any filters before calling.
        GetFriendCircleApi getFriendCircleApi = new GetFriendCircleApi(index, num, forumCateId, gender, findtype, province
                , city, photoVerifyState, carVerifyState, content, lng, lat);
        getFriendCircleApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                try {
                    JSONObject jsonObj = (JSONObject) data;
                    // Index 0 means the response replaces the list; any other index appends. For
                    // example, a pull-up with 20 posts shown sends index 20, and the new posts are
                    // added after them.
                    if (index == 0) {
                        carFriendCircles.clear();
                    }

                    // A JSONException stops parsing partway, keeping the posts already added; the
                    // code after the catch still runs, so the adapter redraws and the refresh
                    // indicator ends.
                    JSONArray carJsonArray = jsonObj.getJSONArray("friendCircle");
                    for (int i = 0; i < carJsonArray.length(); i++) {
                        JSONObject photoJsonOBj = (JSONObject) carJsonArray.opt(i);
                        CarFriendCircle carFriendCircle = new CarFriendCircle();
                        carFriendCircle.ParseData(photoJsonOBj);
                        if (carFriendCircle.getGender() == null)
                        {
                        }
                        carFriendCircles.add(carFriendCircle);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                carFriendAdapter.setFindtype(findtype);
                carFriendAdapter.notifyDataSetChanged();
                // The placeholder depends on the whole list, not on this page, so an empty extra
                // page leaves the existing posts visible.
                if (carFriendCircles.size() == 0) {
                    linear_none.setVisibility(View.VISIBLE);
                    if (seach)
                    {
                        ToastUnityHelper.showMessage(mcontext, "无任何数据");
                        seach = false;
                    }
                }
                else
                {
                    linear_none.setVisibility(View.GONE);
                }
                endReFresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // A failed request leaves the list and placeholder as they were and only stops the
                // refresh indicator.
                endReFresh();
            }
        });

        getFriendCircleApi.start();
    }

    /**
     * Copies every paging and filter field from the Condition. These values then persist, so later
     * pull-down and pull-up loads keep the same filters. Index and num arrive as strings, and a
     * non-numeric value throws NumberFormatException before any request is sent.
     */
    public void selectReleaseFriendCircle(Condition condition)
    {
        index = Integer.valueOf(condition.getIndex());
        num = Integer.valueOf(condition.getNum());
        gender = condition.getGender();
        lat = condition.getLat();
        lng = condition.getLng();
        findtype = condition.getFindtype();
        photoVerifyState = condition.getPhotoVerifyState();
        carVerifyState = condition.getCarVerifyState();
        province = condition.getProvince();
        city = condition.getCityName();
        content = condition.getContent();
        seach = true;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, with the title as the page
        // name.
        TCAgent.onPageStart(mcontext, title);
        // The static flag is cleared before reloading, so each raise causes one reload. The reload
        // starts again from the first page and keeps the filters. Otherwise only the adapter is
        // redrawn, so changes made on detail screens show up.
        if (Configuration.deleteState) {
            Configuration.deleteState = false;
            index = 0;
            initData();
        }
        else {
            carFriendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(mcontext, title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.user_righticon:// 查询
                showMenuPopouWindow(userTitle.title_righticon);
                break;
            case R.id.user_right:
                // Posting needs a logged-in user; otherwise the login screen opens instead.
                if(UserIsLoad.isLoading())
                {
                    Intent intent = new Intent();
                    intent.putExtra("forumCataId", forumCateId);
                    intent.setClass(mcontext, ReleaseForumActivity.class);
                    startActivity(intent);
                }
                else
                {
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
        // A cancelled child never reaches the switch. Case 0 below is the request code used for
        // the filter screen, not a result code.
        if (resultCode != RESULT_CANCELED) {//0表示取消
            Intent intent = new Intent();

            switch (requestCode) {
                case TAKE_PHOTO_REQUEST: // 相机返回
                    // Only the camera case checks for RESULT_OK. The three release paths differ in
                    // their "type", "commentPhoto" and "from" extras ("2" here, "1" for video, "3"
                    // for crop).
                    if (resultCode == RESULT_OK) {
                        intent.putExtra("commentPhoto", true);
                        intent.putExtra("type", "1");
                        intent.putExtra("forumCataId", forumCateId);
                        intent.putExtra("from", "2");
                        intent.setClass(mcontext, ReleaseDynamicActivity.class);
                        startActivity(intent);
                    }
                    break;
                case RECORD_VIDEO_REQUEST: //视频
                    // Without returned data there is no video path, so nothing is opened.
                    if (data != null) {
                        String videoPath = data.getStringExtra("videoPath");
                        intent.putExtra("commentPhoto", false);
                        intent.putExtra("type", "2");
                        intent.putExtra("forumCataId", forumCateId);
                        intent.putExtra("from", "1");
                        intent.putExtra("videoPath", videoPath);
                        intent.setClass(mcontext, ReleaseDynamicActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Any result that is not a cancel opens the release screen here, with no check on
                // the returned data.
                case PHOTO_REQUEST_CUT:
                    intent.putExtra("commentPhoto", true);
                    intent.putExtra("type", "1");
                    intent.putExtra("forumCataId", forumCateId);
                    intent.putExtra("from", "3");
                    intent.setClass(mcontext, ReleaseDynamicActivity.class);
                    startActivity(intent);
                    break;
                // Reloads with the Condition returned by the filter screen; a missing Intent
                // leaves the current list and filters unchanged.
                case 0:
                    if (data != null) {
                        Condition condition = (Condition) data.getSerializableExtra("condition");
                        selectReleaseFriendCircle(condition);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; leaving it out would keep the receiver and this
        // activity referenced after the screen closes.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // The list's pull-to-refresh header is row 0, so the posts start after it.
        String friendcircleid = carFriendCircles.get(position - listView.getHeaderViewsCount()).getFriendcircleid();
        // In the car-friend circle, the post id is sent as "imageid" with praise and comment type
        // "2" to PhotoCommentDetail. Other categories send it as "friendcircleid" to
        // ForumDetailActivity.
        if (forumCateId.equals("0"))
        {
            //车友圈
            intent.setClass(mcontext, PhotoCommentDetail.class);
            intent.putExtra("imageid", friendcircleid);
            intent.putExtra("title", title);
            intent.putExtra("praiseType", "2");
            intent.putExtra("commentType", "2");
            startActivity(intent);
        }
        else
        {
            intent.setClass(mcontext, ForumDetailActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("friendcircleid", friendcircleid);
            mcontext.startActivity(intent);
        }
    }

    /** 刷新 **/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarts from the first page; the filters from the last condition stay in effect.
        index = 0;
        initData();
    }

    /** 加载更多 **/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset equals the number of posts already held. For example, with 40 shown the next
        // request uses index 40 and its results are appended.
        index = carFriendCircles.size();
        initData();
    }

    /**
     * 结束刷新
     */
    private void endReFresh() {
        // Both the success and the failure callbacks reach this, so the pull indicator stops after
        // each finished request.
        refreshListView.onRefreshComplete();
    }

    /** 显示的popouwindow列表，让用户选择 **/
    private void showMenuPopouWindow(View dropDownView) {
        final PopupWindow pop;
        // 加载视图
        View view = getLayoutInflater().inflate(R.layout.other_person_popouwindow_menu, null);
        // Focusable, with outside touches enabled and a background set, so a tap outside the popup
        // or a back press closes it.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());

        TextView tnappropriate_text = (TextView) view.findViewById(R.id.tnappropriate_text);
        TextView add_blaok_name_text = (TextView) view.findViewById(R.id.add_blaok_name_text);
        // The menu layout's two text views are relabelled: add_blaok_name_text becomes the filter
        // action and tnappropriate_text the post action.
        add_blaok_name_text.setText("筛选");
        tnappropriate_text.setText("发表");

        tnappropriate_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the login check, so it is gone whichever screen opens
                // next.
                pop.dismiss();
                if(UserIsLoad.isLoading())
                {
                    Intent intent = new Intent();
                    intent.putExtra("commentPhoto", true);
                    intent.putExtra("type", "1");
                    intent.putExtra("forumCataId", forumCateId);
                    intent.putExtra("from", "");
                    intent.setClass(mcontext, ReleaseDynamicActivity.class);
                    startActivity(intent);
                }
                else
                {
                    UserIsLoad.intentLogin(mcontext);
                }
            }
        });

        add_blaok_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(mcontext, CustomSearchActivity.class);
                intent.putExtra("type", 0);
                // Request code 0 is what onActivityResult's case 0 matches to read the returned
                // Condition.
                startActivityForResult(intent, 0);
            }
        });
        int[] location = new int[2];
        refreshListView.getLocationOnScreen(location);
        // Anchored to the top-right corner with a 30px right offset. The vertical offset is 35px
        // above the list's on-screen top, so a list top at y=200 places the popup at 165.
        pop.showAtLocation(dropDownView, Gravity.RIGHT | Gravity.TOP, 30, location[1] - 35);
    }
}
