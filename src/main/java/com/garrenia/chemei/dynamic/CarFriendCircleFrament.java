/*
 * Shows a paged feed of circle posts in a pull-to-refresh list, and InitData is the one path that
 * fetches and fills it. Pull-down resets to page 0 and replaces the list, pull-up asks for the
 * next page and appends, and a search result from CustomSearchActivity replaces every filter field
 * before fetching. A local broadcast receiver, registered in onCreateView, bumps the praise and
 * comment counts of a listed post in place. Successful non-empty results are cached through SPUtil
 * and restored when a request fails with errCode -100. On resume, a true Configuration.deleteState
 * forces a reload.
 */
package com.garrenia.chemei.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.R;
import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.homepage.CustomSearchActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.RefreshListView;
import com.garrenia.entity.CarFriendCircle;
import com.garrenia.entity.Condition;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two pull-callback sets are implemented, RefreshListView.PullEvent and OnRefreshListener2, and
 * each pair does the same reset or increment before calling InitData; only the
 * PullToRefreshListView listener is registered here.
 */
public class CarFriendCircleFrament extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.PullEvent, PullToRefreshBase.OnRefreshListener2 {
    private ListView listView;
    private PullToRefreshListView refreshListView;
    private LinearLayout linear_none;
    /**
     * The adapter is built over carFriendCircles, and every update mutates that list in place and
     * then calls notifyDataSetChanged.
     */
    private CarFriendCircleFramentAdapter carFriendAdapter;
    private List<CarFriendCircle> carFriendCircles = new ArrayList<>();
    private List<String> publicList = new ArrayList<>();
    ApiNewPostService apiNewPostService;
    private View view;
    /**
     * Page number, not an offset: the request sends index * num, so index 2 with num 20 asks from
     * item 40.
     */
    private int index = 0;
    private int num = 20;
    /**
     * Sent unchanged as the gender filter until a search condition replaces it.
     */
    private String gender = "2";
    /**
     * Both stay null until selectReleaseFriendCircle copies them from a Condition.
     */
    private String lng, lat;
    private String province = "";
    private String city = "";
    private String photoVerifyState = "";
    private String carVerifyState = "";
    private String content = "";
    /**
     * Request code for PhotoCommentDetail; onActivityResult only acts on code 0, so this one lands
     * in the default branch and the list is refreshed instead through onResume's
     * Configuration.deleteState check.
     */
    private final int DELETE_RESULT_CODE = 19;
    public String findtype = "";
    /**
     * Set true only by selectReleaseFriendCircle and never cleared here, so after any search an
     * empty result also shows the "无任何数据" toast.
     */
    public boolean seach = false;

    private LinearLayout select_layout;
    private BroadcastReceiver mItemViewListClickReceiver;

    private ImageView release_btn_img;
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("TEST--->", "车友圈onCreateView");
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
        // The fragment outlives its view, so onCreateView can run again; dropping the earlier
        // receiver keeps one event from being counted twice.
        if (mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String method = intent.getStringExtra("method");
                // Counts are kept as strings, so each update parses, adds one and converts back,
                // for example praisenum "5" becomes "6"; the loop stops at the first matching
                // friendcircleid.
                if (method.equals("3")) {//表示点赞
                    String friendcircleid = intent.getStringExtra("friendcircleid");
                    for (int i = 0; i < carFriendCircles.size(); i++) {
                        if (carFriendCircles.get(i).getFriendcircleid().equals(friendcircleid)) {
                            carFriendCircles.get(i).setPraisenum((Integer.parseInt(carFriendCircles.get(i).getPraisenum()) + 1) + "");
                            carFriendAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (method.equals("4")) {//表示评论
                    String friendcircleid = intent.getStringExtra("friendcircleid");
                    for (int i = 0; i < carFriendCircles.size(); i++) {
                        if (carFriendCircles.get(i).getFriendcircleid().equals(friendcircleid)) {
                            // Any "delete" extra turns the comment update into a decrement instead
                            // of an increment.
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
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        view = inflater.inflate(R.layout.cat_friend_cricle_fragment, container, false);
        select_layout = (LinearLayout) view.findViewById(R.id.select_layout);
        release_btn_img = (ImageView) view.findViewById(R.id.release_btn_img);
        linear_none = (LinearLayout) view.findViewById(R.id.linear_none);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_view);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        // Created over the same list object the callbacks fill, with an empty string as its third
        // argument.
        carFriendAdapter = new CarFriendCircleFramentAdapter(carFriendCircles, getActivity(), "");
        listView.setAdapter(carFriendAdapter);
        listView.setOnItemClickListener(this);
        select_layout.setOnClickListener(this);
        release_btn_img.setOnClickListener(this);
        // onResume runs right after this, and clearing the flag stops it from starting a second
        // fetch on top of the InitData call below.
        Configuration.deleteState = false;
        InitData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TEST--->", "车友圈onResume");
        // The reload keeps the current index and filters, so it fetches whichever page was loaded
        // last rather than page 0.
        if (Configuration.deleteState) {
            Configuration.deleteState = false;
            InitData();
        } else {
            // Without a reload, a redraw is enough to show counts changed by the broadcast
            // receiver while the fragment was paused.
            carFriendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every filter field is overwritten, including index and num, which are parsed from strings
     * and throw NumberFormatException if not numeric.
     */
    public void selectReleaseFriendCircle(Condition condition) {
        this.index = Integer.valueOf(condition.getIndex());
        this.num = Integer.valueOf(condition.getNum());
        this.gender = condition.getGender();
        this.lat = condition.getLat();
        this.lng = condition.getLng();
        this.findtype = condition.getFindtype();
        this.photoVerifyState = condition.getPhotoVerifyState();
        this.carVerifyState = condition.getCarVerifyState();
        this.province = condition.getProvince();
        this.city = condition.getCityName();
        this.content = condition.getContent();
        seach = true;
        InitData();
    }

    private void InitData() {
        publicList.clear();
        // Keys and values are parallel arrays, so adding a parameter means adding it at the same
        // position in both; the reference is kept so onDestroyView can cancel it.
        apiNewPostService = new ApiNewPostService(new String[]{"lng", "lat", "index", "num", "gender", "findtype", "province", "city", "photoVerifyState", "carVerifyState", "content"}, new String[]{lng, lat, (index * num) + "", num + "", gender, findtype, province, city, photoVerifyState, carVerifyState, content}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                Log.d("数据-->", "" + jsonObj.toString());
                try {
                    // When there is nothing to return, friendCircle comes back as a JSON object
                    // instead of an array. On the first page the list is emptied; the early return
                    // skips the empty-view update.
                    if (jsonObj.getString("friendCircle").startsWith("{")) {
                        if (index == 0) {
                            carFriendCircles.clear();
                            carFriendAdapter.notifyDataSetChanged();
                        }
                        ToastUnityHelper.showMessage(getActivity(), "暂无数据");
                        endReFresh();
                        return;
                    } else {
                        // Only the first page replaces the list; later pages are appended to what
                        // is already shown.
                        if (index == 0) {
                            carFriendCircles.clear();
                        }
                        JSONArray carJsonArray = jsonObj.getJSONArray("friendCircle");
                        for (int i = 0; i < carJsonArray.length(); i++) {
                            JSONObject photoJsonOBj = (JSONObject) carJsonArray.opt(i);
                            CarFriendCircle carFriendCircle = new CarFriendCircle();
                            carFriendCircle.ParseData(photoJsonOBj);
                            if (carFriendCircle.getGender() == null) {
                            }
                            carFriendCircles.add(carFriendCircle);
                        }
                        // An empty array on a later page leaves earlier pages in place and only
                        // shows a toast.
                        if (carJsonArray.length() == 0) {
                            ToastUnityHelper.showMessage(getActivity(), "暂无数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter gets the findtype in use for this response before redrawing.
                carFriendAdapter.setFindtype(findtype);
                if (index == 0) {
                    carFriendAdapter.notifyDataSetChanged();
                } else {
                    carFriendAdapter.notifyDataSetChanged();
                }
                // linear_none is the empty-state view, shown only when no items remain at all.
                if (carFriendCircles.size() == 0) {
                    linear_none.setVisibility(View.VISIBLE);
                    if (seach) {
                        ToastUnityHelper.showMessage(getActivity(), "无任何数据");
                    }
                } else {
                    linear_none.setVisibility(View.GONE);
                }
                // Caching only non-empty lists keeps the last good result available for the
                // offline fallback in onFail.
                if (carFriendCircles.size() > 0) {
                    SPUtil.saveObjectToShare(getActivity(), "CarFriendCircleFrament", carFriendCircles);
                }
                endReFresh();
            }

            @Override
            public void onFail(int errCode) {
                // Rolls back the increment from a pull-up so the next one asks for the same page
                // again, for example a failed page 3 goes back to 2 and the retry asks for 3.
                if (index > 0) {
                    index--;
                }
                // Only errCode -100 falls back to the cached list; with no cache the empty-state
                // view stays hidden.
                if (errCode == -100) {
                    List<CarFriendCircle> tempInfos = (List<CarFriendCircle>) SPUtil.getObjectFromShare(getActivity(), "CarFriendCircleFrament");
                    if (tempInfos != null && tempInfos.size() > 0) {
                        carFriendCircles.clear();
                        carFriendCircles.addAll(tempInfos);
                        carFriendAdapter.notifyDataSetChanged();
                    } else {
                        linear_none.setVisibility(View.GONE);
                    }
                } else {
                    if (carFriendCircles.size() == 0) {
                        linear_none.setVisibility(View.GONE);
                    } else {
                        ToastUnityHelper.showMessage(getActivity(), "无任何数据");
                    }
                }
                endReFresh();
            }
        });
        apiNewPostService.execute(Utils.GET_CAR_FRIEND_CIRCLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The search screen is opened with request code 0, and its Condition comes back through
        // onActivityResult.
        switch (v.getId()) {
            case R.id.select_layout:
                intent = new Intent(getActivity(), CustomSearchActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0);
                break;
            case R.id.release_btn_img:
                intent = new Intent(getActivity(), ReleaseDynamicActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // A null Intent, as when the search screen closes without a result, leaves the
                // filters and list unchanged.
                if (data != null) {
                    Condition condition = (Condition) data.getSerializableExtra("condition");
                    selectReleaseFriendCircle(condition);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView; removing it here rather than in onDestroyView
        // lets the receiver keep counts current while only the view is gone.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the most recent request is held, so an earlier one replaced by a quick second
        // refresh is not cancelled here.
        if (apiNewPostService != null) {
            apiNewPostService.cancel(true);
        }
    }

    @Override
    public void refreshEvent() {
        // A refresh goes back to page 0 with 20 items, overriding any num taken from a search
        // condition.
        index = 0;
        num = 20;
        InitData();
    }

    @Override
    public void loadMoreEvent() {
        // Advances one page; onFail undoes this if the request fails.
        index++;
        InitData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        final Intent intent = new Intent();
        intent.setClass(getActivity(), PhotoCommentDetail.class);
        // The list's pull-to-refresh header is row 0, so the posts start after it.
        intent.putExtra("imageid", carFriendCircles.get(i - listView.getHeaderViewsCount()).getFriendcircleid());
        intent.putExtra("praiseType", "2");
        intent.putExtra("commentType", "2");
        // Opens the detail screen with this fixed request code.
        startActivityForResult(intent, DELETE_RESULT_CODE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Same reset as refreshEvent: page 0, 20 items, list replaced on success.
        index = 0;
        num = 20;
        InitData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Same as loadMoreEvent: next page, appended on success.
        index++;
        InitData();
    }

    private void endReFresh() {
        // Called on every success and failure path so the pull indicator does not stay spinning.
        refreshListView.onRefreshComplete();
    }
}
