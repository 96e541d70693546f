/*
 * Shows a pull-to-refresh list of selected news under two header rows: an auto-scrolling ad
 * carousel and a row of four shortcut entries. The view is inflated once, and that first call also
 * starts the ad request and the first page request. Ad results fill the shared `list` that
 * `InitViewpager` reads, and news results fill `infoList`, which the adapter displays. A local
 * broadcast receiver edits like and comment counts in `infoList` in place. `adsOccupyItemNum`
 * records whether the ad header is still attached, so `onItemClick` can turn a list position into
 * an `infoList` index.
 */
package com.garrenia.chemei.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.CarbrandsConfig;
import com.garrenia.baseUtils.CarseriesConfig;
import com.garrenia.baseUtils.InitViewpager;
import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetWonderfulNewsListApi;
import com.garrenia.chemei.core.manager.persistent.PersistentManager;
import com.garrenia.chemei.dynamic.CommunityVideoActivity;
import com.garrenia.chemei.dynamic.ForumDetailActivity;
import com.garrenia.chemei.dynamic.HotTopicActivity;
import com.garrenia.chemei.find.FindCarActivity;
import com.garrenia.chemei.me.MyLoveCarCommentsActivityDetail;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.ImageCountView;
import com.garrenia.entity.Information;
import com.garrenia.entity.NewsDetail;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.hybrid.MNWebViewActivity;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.SelectedNewsListAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 专家精选
 */
public class HomeExpertFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView carCommentListView;
    private SelectedNewsListAdapter newsAdapter;
    private LinearLayout linear_empty;
    private PullToRefreshListView carCommentRefreshListView;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mItemViewListClickReceiver;
    private List<NewsDetail> infoList;
    /**
     * Offset sent with the next list request: 0 means refresh and clears `infoList` first, while a
     * pull-up sets it to the current item count so the new page is appended.
     */
    private int index = 0;// 示范刷新位加载哪一个序号的数据
    private int num = 10;// 示范每次加载多少数据
    private Context mcontext;
    private View adsView;

    private ViewPager viewpager_ads;
    /**
     * Number of list rows the ad header takes: 1 while it is attached, 0 once it is removed for an
     * empty or failed ad load; `onItemClick` subtracts it from the row position.
     */
    private int adsOccupyItemNum = 1;
    /**
     * Ad entries shared with `InitViewpager`, which receives this same object in its constructor;
     * `handleAdvertiseData` clears and refills it before calling `resetViewpagerData`.
     */
    private List<Map<String, String>> list;
    private ImageCountView imageCountView_pager;

    private InitViewpager initViewpager;
    private LinearLayout labels_layout;

    private LinearLayout car_comment_layout;
    private LinearLayout recomend_experts_layout;
    private LinearLayout brilliant_videos_layout;
    private LinearLayout find_car_layout;

    private LinearLayout info_item;
    private int screenWidth;
    private View mContentView;
    /**
     * Set to 2.484 in `initView`, so the banner height is the screen width divided by 2.484.
     */
    private float aspect_ratio;//首页广告显示比例,每个代码中定义

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and starts the requests; later calls return the cached view
        // after detaching it from its old parent, because a view that still has a parent cannot be
        // attached again.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.car_comment, null);
            initView(mContentView);
            initAds();    //加载广告数据
            getSelectedNewsListInfo(index, num);
        } else {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    public void initView(View view) {
        mcontext = getActivity();
        aspect_ratio = 2.484f;
        broadcastManager = LocalBroadcastManager.getInstance(mcontext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String method = intent.getStringExtra("method");
                int i;
                // Method "6" adds one to the like count of the first item whose newsId matches;
                // `Integer.parseInt` throws if the stored count is not numeric.
                if (method.equals("6")) {
                    String newsId = intent.getStringExtra("newsId");
                    for (i = 0; i < infoList.size(); i++) {
                        Information information = infoList.get(i).getNewsInfo();
                        if (information.getNewsId().equals(newsId)) {
                            information.setNice("" + (Integer.parseInt(information.getNice()) + 1));
                            newsAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // Method "7" changes the comment count of the first matching item: minus one when
                // a "delete" extra is present, plus one otherwise.
                if (method.equals("7")) {
                    String newsId = intent.getStringExtra("newsId");
                    for (i = 0; i < infoList.size(); i++) {
                        Information normalInfoItem = infoList.get(i).getNewsInfo();
                        if (normalInfoItem.getNewsId().equals(newsId)) {
                            if (intent.getStringExtra("delete") != null) {
                                normalInfoItem.setWordsNum("" + (Integer.parseInt(normalInfoItem.getWordsNum()) - 1));
                            } else {
                                normalInfoItem.setWordsNum("" + (Integer.parseInt(normalInfoItem.getWordsNum()) + 1));
                            }
                            newsAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        };
        // Stays registered until `onDestroy` unregisters it, so count updates keep arriving while
        // this fragment is alive, including while it is paused.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);

        CarbrandsConfig.getinstance().GetCarbrandsConfig();
        CarseriesConfig.getinstance().GetCarseriesConfig();

        infoList = new ArrayList<>();
        list = new ArrayList<>();
        linear_empty = (LinearLayout) view.findViewById(R.id.linear_empty);
        // The adapter is given `infoList`, and every later change mutates that list in place and
        // then calls `notifyDataSetChanged`, so the field must never be reassigned.
        newsAdapter = new SelectedNewsListAdapter(infoList, getActivity());
        adsView = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_ads_head, null);
        //首页广告布局初始化
        WindowManager wm = getActivity().getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        // For example, a screen width of 1080 gives 1080 / 2.484 ≈ 434.8, truncated to a banner
        // height of 434 pixels.
        int height = (int) (screenWidth / aspect_ratio);
        adsView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, height));
        viewpager_ads = (ViewPager) adsView.findViewById(R.id.viewpager_ads);
        viewpager_ads.setOffscreenPageLimit(2);    //设置在viewpager左右两边各保持2页不被回收
        imageCountView_pager = (ImageCountView) adsView.findViewById(R.id.imageCountView_pager);
        // The carousel is built over the still-empty `list`; pages appear only after the ad
        // callback fills it and calls `resetViewpagerData`.
        initViewpager = new InitViewpager(viewpager_ads, imageCountView_pager, getFragmentManager(), list);
        initViewpager.setContext(getActivity());
        initViewpager.setIsRecycle(true);
        initViewpager.setFavouriteWidth(screenWidth);
        initViewpager.setFavouriteHeight(height);
        carCommentRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_view);
        carCommentRefreshListView.setOnRefreshListener(this);
        carCommentListView = carCommentRefreshListView.getRefreshableView();
        // The ad header is added before the label row, so the ads sit at the top and the labels
        // below them; `onItemClick` relies on this order.
        carCommentListView.addHeaderView(adsView);
        addLabelsLayout(carCommentListView);
        carCommentListView.setAdapter(newsAdapter);
        carCommentListView.setOnItemClickListener(this);
        carCommentRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll state change (start, fling or stop) opens the login screen while
                // the user is not logged in.
                if (!UserIsLoad.isLoading()) {
                    UserIsLoad.intentLogin(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        info_item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.info_item, null);
    }

    private void addLabelsLayout(ListView listView) {
        labels_layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_labels_layout, null);
        car_comment_layout = (LinearLayout) labels_layout.findViewById(R.id.car_comment_layout);
        recomend_experts_layout = (LinearLayout) labels_layout.findViewById(R.id.recomend_experts_layout);
        brilliant_videos_layout = (LinearLayout) labels_layout.findViewById(R.id.brilliant_videos_layout);
        find_car_layout = (LinearLayout) labels_layout.findViewById(R.id.find_car_layout);
        car_comment_layout.setOnClickListener(this);
        recomend_experts_layout.setOnClickListener(this);
        brilliant_videos_layout.setOnClickListener(this);
        find_car_layout.setOnClickListener(this);
        // The label row is added as a second header, after the ad view.
        listView.addHeaderView(labels_layout);
    }

    /**
     * 首页广告
     */
    private void initAds() {
        // Requests ads with adType "1" and position "1".
        ApiNewPostService adsPostService = new ApiNewPostService(new String[]{"adType", "position"}, new String[]{"1", "1"}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                JSONArray advInfoArray = null;
                try {
                    advInfoArray = jsonObj.getJSONArray("adv");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a present "adv" array is saved to `PersistentManager`; when it is missing,
                // an empty array is handled instead, which removes the ad header.
                if (advInfoArray != null) {
                    String infoValues = advInfoArray.toString();
                    PersistentManager.saveAdvertiseData(infoValues);
                }
                handleAdvertiseData(advInfoArray != null ? advInfoArray : new JSONArray());
            }

            @Override
            public void onFail(int errCode) {
                // On failure the ad header is removed and its row count set to 0, so item
                // positions in `onItemClick` shift up by one.
                adsOccupyItemNum = 0;
                carCommentListView.removeHeaderView(adsView);
            }
        });
        adsPostService.execute(Utils.GET_ADV);
    }

    private void handleAdvertiseData(JSONArray advInfos) {
        list.clear();    //将首页广告轮播数据清空
        try {
            for (int i = 0; i < advInfos.length(); i++) {
                JSONObject advOBJ = advInfos.getJSONObject(i);
                Map<String, String> map = JsonUtils.JsonToMap(advOBJ);
                list.add(map);
            }
            // With no ads the header is removed; otherwise it keeps one row.
            if (advInfos.length() == 0) {
                adsOccupyItemNum = 0;
                carCommentListView.removeHeaderView(adsView);
            } else {
                adsOccupyItemNum = 1;
            }
            // A single ad hides the page counter but keeps it in the layout.
            if (advInfos.length() == 1) imageCountView_pager.setVisibility(View.INVISIBLE);
            initViewpager.setClickPostion(new InitViewpager.ViewpageClickPostion() {
                @Override
                public void getPositon(int position) {
                    responseAdsClick(position);
                }
            });
            // Called only after `list` is filled, so the carousel rebuilds from the new entries.
            initViewpager.resetViewpagerData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击广告
     *
     * @param position
     */
    private void responseAdsClick(int position) {
        // `position` indexes `list` as filled by `handleAdvertiseData`; "type" must be present,
        // and its value from "1" to "7" picks the target screen, with `typeValue` passed as that
        // screen's id or url; any other type starts nothing.
        Map<String, String> map = list.get(position);
        String type = map.get("type");
        String typeValue = map.get("typeValue");
        //第三方统计数据
        TCAgent.onEvent(mcontext, "banner-点击");
        Intent intent = new Intent();
        if (type.equals("1")) {
            intent.setClass(mcontext, MNWebViewActivity.class);
            intent.putExtra("url", typeValue);
            intent.putExtra("title", map.get("title"));
            startActivity(intent);
        } else if (type.equals("2")) {
            intent.setClass(mcontext, MyLoveCarCommentsActivityDetail.class);
            intent.putExtra("articleId", typeValue);
            startActivity(intent);
        } else if (type.equals("3")) {
            intent.setClass(mcontext, PhotoCommentDetail.class);
            intent.putExtra("imageid", typeValue);
            // Photo ads open the photo detail screen with praise and comment type "2".
            intent.putExtra("praiseType", "2");
            intent.putExtra("commentType", "2");
            startActivity(intent);
        } else if (type.equals("4")) {
            intent.setClass(mcontext, ForumDetailActivity.class);
            intent.putExtra("friendcircleid", typeValue);
            startActivity(intent);
        } else if (type.equals("5")) {
            intent.setClass(mcontext, NormalInfoDetailActivity.class);
            intent.putExtra("newsId", typeValue);
            startActivity(intent);
        } else if (type.equals("6")) {
            intent.setClass(mcontext, VideoNewsDetailActivity.class);
            intent.putExtra("newsId", typeValue);
            startActivity(intent);
        } else if (type.equals("7")) {
            intent.setClass(getActivity(), HotTopicActivity.class);
            intent.putExtra("topicId", typeValue);
            startActivity(intent);
        }
    }

    /**
     * 专家说
     *
     * @param index
     * @param num
     */
    private void getSelectedNewsListInfo(final int index, int num) {
        //获取列表数据
        GetWonderfulNewsListApi getWonderfulNewsListApi = new GetWonderfulNewsListApi("0", index, num);
        getWonderfulNewsListApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // `index` here is the final parameter captured when the request was made, not the
                // field, so a pull that changes the field during the request does not affect how
                // this result is merged.
                List<NewsDetail> infos = (List<NewsDetail>) data;
                // Index 0 replaces the list contents; any other index appends the page.
                if (index == 0) {
                    infoList.clear();//刷新清空数据
                }
                infoList.addAll(infos);
                newsAdapter.notifyDataSetChanged();
                // The empty placeholder shows only when no items are loaded after the response.
                if (infoList.size() > 0) {
                    linear_empty.setVisibility(View.INVISIBLE);
                } else {
                    linear_empty.setVisibility(View.VISIBLE);
                }
                endReFresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // On failure the loaded items stay; only the placeholder state is updated and the
                // refresh indicator stopped.
                if (infoList.size() > 0) {
                    linear_empty.setVisibility(View.INVISIBLE);
                } else {
                    linear_empty.setVisibility(View.VISIBLE);
                }
                endReFresh();
            }
        });
        getWonderfulNewsListApi.start();
    }

    /**
     * 主页刷新精华信息数据
     */
    public void initData() {
        // Uses the current `index` field, so each pull handler sets it before calling this.
        getSelectedNewsListInfo(index, num);
    }


    public static final int SCREEN_REQUEST = 5;
    private final int DIAN_ZAN_REQUEST = 7;

    /**
     * 点击item进入资讯详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips the ad header row (when present) and two more positions before the first news
        // item; for example, with the ad shown, position 3 maps to 3 - 1 - 2 = 0, the first item.
        // Negative results are header clicks and are ignored.
        int selectedCarinfoPositon = position - adsOccupyItemNum - 2;
        if (selectedCarinfoPositon >= 0) {
            // Not-logged-in users are sent to login instead of the detail screen.
            if (UserIsLoad.isLoading()) {
                Intent intent = new Intent();
                Information infoItem = infoList.get(selectedCarinfoPositon).getNewsInfo();
                // Type "1" opens the article detail, "2" the video detail, and any other type only
                // shows an error toast.
                if (infoItem.getType().equals("1")) {
                    intent.setClass(mcontext, NormalInfoDetailActivity.class);
                    intent.putExtra("newsId", infoItem.getNewsId());
                    intent.putExtra("talkingDataEventId", "专家精选详情");
                    startActivity(intent);
                } else if (infoItem.getType().equals("2")) {
                    intent.setClass(mcontext, VideoNewsDetailActivity.class);
                    intent.putExtra("newsId", infoItem.getNewsId());
                    intent.putExtra("talkingDataEventId", "专家精选详情");
                    startActivity(intent);
                } else {
                    ToastUnityHelper.toastShortShow(mcontext, "出错啦!");
                }
            } else
                UserIsLoad.intentLogin(mcontext);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 暂停自动轮播
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel auto-scroll while the fragment is not visible; `onResume` restarts
        // it.
        initViewpager.setStop(true);
    }

    /**
     * 开始自动轮播
     */
    @Override
    public void onResume() {
        super.onResume();
        initViewpager.setStop(false);
        // Asks the adapter to refresh its marks on every resume.
        newsAdapter.notifyMarkIdsChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel timer and removes the receiver registered in `initView`.
        initViewpager.closeTimer();
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        index = 0;

        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, with 20 items loaded the next request uses index 20 and a page size of 10,
        // and the callback appends the result.
        index = infoList.size();

        initData();
    }

    private void endReFresh() {
        // Called on both success and failure so the pull indicator never stays spinning.
        carCommentRefreshListView.onRefreshComplete();//刷新完成
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each shortcut in the label row opens its own list screen; other ids do nothing.
        switch (v.getId()) {
            case R.id.car_comment_layout:
                intent.setClass(getActivity(), CarCommentListActivity.class);
                startActivity(intent);
                break;
            case R.id.recomend_experts_layout:
                intent.setClass(getActivity(), StarListActivity.class);
                startActivity(intent);
                break;
            case R.id.brilliant_videos_layout:
                intent.setClass(getActivity(), CommunityVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.find_car_layout:
                intent.setClass(getActivity(), FindCarActivity.class);
                startActivity(intent);
                break;
        }
    }
}
