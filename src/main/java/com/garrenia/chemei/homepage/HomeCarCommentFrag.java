/*
 * A fragment that shows a paged list of car reviews under two list headers: a recommended-star
 * strip and an auto-scrolling ad banner. initView builds the adapters and headers, registers a
 * local broadcast receiver that patches like and comment counts in place, then requests the star
 * and ad data. initData fetches one page using index and num plus the filter fields; refresh paths
 * reset index to 0 to replace the list, and load-more paths set it to the current size to append.
 * When a header's request fails or returns nothing, that header is removed and its occupy count is
 * zeroed, and onItemClick subtracts these counts to map list rows to carInfoList. Loaded lists are
 * cached in shared preferences and restored when a page request fails with code -100.
 */
package com.garrenia.chemei.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseFragment;
import com.garrenia.baseUtils.CarbrandsConfig;
import com.garrenia.baseUtils.CarseriesConfig;
import com.garrenia.baseUtils.InitViewpager;
import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chat.ChatActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.LoadingActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.custom.view.ImageCountView;
import com.garrenia.custom.view.RefreshListView;
import com.garrenia.entity.CarInfo;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.hybrid.MNWebViewActivity;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.HomeComentAdapter;
import com.garrenia.myadapter.RecommendedStarAdapter;
import com.garrenia.myview.LinearListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 车评列表显示
 * 
 */
public class HomeCarCommentFrag extends BaseFragment implements
		AdapterView.OnItemClickListener, RefreshListView.PullEvent, LinearListView.OnItemClickListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	// 修改评论相关信息的广播对象
	private LocalBroadcastManager broadcastManager;
	/**
	 * Registered in initView and unregistered in onDestroy, so it only updates the list while the
	 * fragment exists.
	 */
	private BroadcastReceiver mItemViewListClickReceiver;
	private PullToRefreshListView carCommentRefreshListView;
	private ListView carCommentListView;

	private HomeComentAdapter adapter;
	/**
	 * Shared with HomeComentAdapter and only ever mutated in place (clear/addAll), so the adapter
	 * keeps seeing the same list.
	 */
	private List<CarInfo> carInfoList;

	/**
	 * Request code for opening the detail screen; onActivityResult only logs, so the code is not
	 * checked.
	 */
	private final int DIAN_ZAN_REQUEST = 7;

	/**
	 * Offset sent to the server: 0 means replace the list, otherwise it equals the number of
	 * loaded items, e.g. 40 after two full pages of 20.
	 */
	private int index = 0;// 加载下一页偏移量
	private int num = 20;// 加载个数

	private int selectedCarinfoPositon;

	private LinearLayout linear_empty;

	private LinearLayout no_neteork;

	// 自动滚动图片轮播器
	private ViewPager viewpager_ads;
	private InitViewpager initViewpager;
	private List<Map<String, String>> list;
	private ImageCountView imageCountView_pager;

	private LinearListView star_icon_listview;
	private ImageView to_recommended_star;

	private RecommendedStarAdapter recommended_star_adapter;
	private LinearLayout recommended_star_layout;// 推荐之星
	private View adsView;

	private List<UserInfo> starUserInfoList;

	private int screenWidth;
	/**
	 * These are 1 while the matching header is in the list and 0 once it is removed; onItemClick
	 * subtracts them from the clicked position.
	 */
	private int starOccupyItemNum = 0;
	private int adsOccupyItemNum = 0;
	/**
	 * Filters sent with every page request; they start empty and are replaced by refreshData or
	 * reSort.
	 */
	private String carid = "", minprice = "", maxprice = "", ispro = "";

	// 广告栏的宽高比
	private float aspect_ratio = 4.14f;

	public HomeCarCommentFrag() {
		super(R.layout.car_comment);

	}

	@Override
	public void initView(View rootView) {
		// 注册广播接收器
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
		// 点赞或者评论的广播
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// "1" adds one like to the review whose id matches usercarid; "2" changes the
				// comment count, minus one if a "delete" extra is present and plus one otherwise.
				// Counts are stored as strings, so each is parsed, adjusted and turned back into a
				// string, and the loop stops at the first match.
				String methond = intent.getStringExtra("method");
				if (methond.equals("1")) {
					String usercarid = intent.getStringExtra("usercarid");
					for (int i = 0; i < carInfoList.size(); i++) {
						if (carInfoList.get(i).getId().equals(usercarid)) {
							carInfoList.get(i).setNicetotal(
									(Integer.parseInt(carInfoList.get(i)
											.getNicetotal()) + 1) + "");
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				if (methond.equals("2")) {
					String usercarid = intent.getStringExtra("usercarid");
					for (int i = 0; i < carInfoList.size(); i++) {
						if (carInfoList.get(i).getId().equals(usercarid)) {
							// 显示评论数
							if (intent.getStringExtra("delete") != null) {
								carInfoList.get(i).setCommenttotal(
										(Integer.parseInt(carInfoList.get(i)
												.getCommenttotal()) - 1) + "");
							} else {
								carInfoList.get(i).setCommenttotal(
										(Integer.parseInt(carInfoList.get(i)
												.getCommenttotal()) + 1) + "");
							}
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver,
				intentFilter);

		CarbrandsConfig.getinstance().GetCarbrandsConfig(); 
		CarseriesConfig.getinstance().GetCarseriesConfig();

		// These lists are created before the adapters and InitViewpager that hold them, and are
		// later filled in place.
		carInfoList = new ArrayList<CarInfo>();
		list = new ArrayList<Map<String, String>>();
		starUserInfoList = new ArrayList<UserInfo>();
		linear_empty = (LinearLayout) rootView.findViewById(R.id.linear_empty);
		adapter = new HomeComentAdapter(carInfoList, getActivity());

		recommended_star_layout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.recommended_star, null);

		star_icon_listview = (LinearListView) recommended_star_layout
				.findViewById(R.id.star_icon_listview);
		to_recommended_star = (ImageView) recommended_star_layout
				.findViewById(R.id.to_recommended_star);

		recommended_star_adapter = new RecommendedStarAdapter(starUserInfoList,
				getActivity());
		star_icon_listview.setAdapter(recommended_star_adapter);
		star_icon_listview.setOnItemClickListener(this);

		no_neteork = (LinearLayout) rootView.findViewById(R.id.no_neteork);

		adsView = LayoutInflater.from(getActivity()).inflate(
				R.layout.homepage_ads_head, null);
		WindowManager wm = getActivity().getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		int height = (int) (screenWidth / aspect_ratio);
		adsView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
		viewpager_ads = (ViewPager) adsView.findViewById(R.id.viewpager_ads);
		// Keeps two banner pages on each side of the current one in memory.
		viewpager_ads.setOffscreenPageLimit(2);
		imageCountView_pager = (ImageCountView) adsView
				.findViewById(R.id.imageCountView_pager);

		initViewpager = new InitViewpager(viewpager_ads, imageCountView_pager,
				getFragmentManager(), list);
		initViewpager.setContext(getActivity());
		initViewpager.setIsRecycle(true);
		// Clicks do nothing until ads arrive; initAds replaces this listener with one that opens
		// the clicked ad.
		initViewpager
				.setClickPostion(new InitViewpager.ViewpageClickPostion() {

					@Override
					public void getPositon(int postion) {

					}
				});
		initViewpager.resetViewpagerData();

		carCommentRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_view);
		carCommentRefreshListView.setOnRefreshListener(this);
		carCommentListView = carCommentRefreshListView.getRefreshableView();
		carCommentListView.setAdapter(adapter);
		carCommentListView.setOnItemClickListener(this);

		// The star strip is added first, so it sits above the banner; both headers are present
		// before their data loads.
		if (recommended_star_layout != null) {
			carCommentListView.addHeaderView(recommended_star_layout);
		}

		if (adsView != null) {
			carCommentListView.addHeaderView(adsView);
		}

		to_recommended_star.setOnClickListener(this);

		initRecommendedStarList();
		initAds();
	}

	private void initAds() {
		ApiNewPostService adsPostService = new ApiNewPostService(
				new String[] { "adType", "position" }, new String[] { "1", "1" },
				null, new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						// The banner counts as one list row; the count is set back to 0 below if
						// the server returns no ads.
						adsOccupyItemNum = 1;
						Log.e("数据--->", "获取广告数据成功" + jsonObj.toString());
						list.clear();
						try {
							JSONArray advInfoArray = jsonObj
									.getJSONArray("adv");

							for (int i = 0; i < advInfoArray.length(); i++) {
								JSONObject advOBJ = advInfoArray
										.getJSONObject(i);
								Map<String, String> map = JsonUtils
										.JsonToMap(advOBJ);
								list.add(map);
							}
							// With no ads the banner header is removed, so it takes no space and
							// no offset in onItemClick.
							if (advInfoArray.length() == 0) {
								adsOccupyItemNum = 0;
								carCommentListView.removeHeaderView(adsView);
							}

							initViewpager
									.setClickPostion(new InitViewpager.ViewpageClickPostion() {
										@Override
										public void getPositon(int position) {
											responseAdsClick(position);
										}
									});
							initViewpager.resetViewpagerData();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode) {
						Log.e("数据--->", "获取广告数据失败");
						adsOccupyItemNum = 0;
						carCommentListView.removeHeaderView(adsView);
					}
				});
		adsPostService.execute(new String[] { Utils.GET_ADV });
	}

	/**
	 * position indexes into list, which holds one map per ad; only type "1" ads open a web view,
	 * using typeValue as the URL, and other types are ignored.
	 */
	private void responseAdsClick(int position) {
		Map<String, String> map = list.get(position);
		if (map.get("type").equals("1")) {
			Intent intent = new Intent(getActivity(), MNWebViewActivity.class);

			intent.putExtra("url", map.get("typeValue"));
			intent.putExtra("title", map.get("title"));
			startActivity(intent);
		}
	}

	private void initRecommendedStarList() {
		// Requests the first 10 recommended-star users.
		ApiNewPostService starPostService = new ApiNewPostService(
				new String[] { "index", "num" },
				new String[] { "0",
						"10"},
				null, new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						starOccupyItemNum = 1;
						try {
							no_neteork.setVisibility(View.GONE);

							List<UserInfo> userInfos = new ArrayList<UserInfo>();
							JSONArray userInfoArray = jsonObj
									.getJSONArray("star");
							for (int i = 0; i < userInfoArray.length(); i++) {
								UserInfo userInfo = new UserInfo();
								JSONObject jsonOBj = (JSONObject) userInfoArray
										.opt(i);
								userInfo.ParseData(jsonOBj);
								userInfos.add(userInfo);
							}

							// The new users are parsed into a separate list first, so a parse
							// error leaves the star list shown unchanged.
							starUserInfoList.clear();
							starUserInfoList.addAll(userInfos);
							if (starUserInfoList.size() > 0) {
								recommended_star_adapter.notifyDataSetChanged();
							} else {
								starOccupyItemNum = 0;
								carCommentListView
										.removeHeaderView(recommended_star_layout);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode) {
						Log.e("数据--->", "获取推荐之星数据失败");
						starOccupyItemNum = 0;
						carCommentListView
								.removeHeaderView(recommended_star_layout);
					}
				});
		starPostService.execute(new String[] { Utils.GET_SUPERSTAR });
	}

	/**
	 * Resets to the first page and takes the filters from the intent; a missing extra becomes
	 * null.
	 */
	public void refreshData(Intent intent) {
		index = 0;
		carid = intent.getStringExtra("carId");
		ispro = intent.getStringExtra("ispro");
		minprice = intent.getStringExtra("minprice");
		maxprice = intent.getStringExtra("maxprice");
		initData();
	}

	@Override
	public void initData() {
		// Parameter names and values are parallel arrays: name i is sent with value i.
		ApiNewPostService postService = new ApiNewPostService(
				new String[] { "index", "num", "carid", "minprice",
						"maxprice", "ispro" }, new String[] { index + "", num + "", carid, minprice, maxprice, ispro }, null,
				new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							no_neteork.setVisibility(View.GONE);
							List<CarInfo> carInfos = ResponseParser
									.getInstance().parseCarInfoList(jsonObj);

							// index is read when the response arrives, so a refresh or load-more
							// started meanwhile decides whether this page replaces or appends.
							if (index == 0) {
								carInfoList.clear();
								carInfoList.addAll(carInfos);
								adapter.notifyDataSetChanged();
							} else {
								carInfoList.addAll(carInfos);
								adapter.notifyDataSetChanged();
							}
							if (carInfoList.size() > 0) {
								linear_empty.setVisibility(View.INVISIBLE);
								// Caches the whole list under this key; onFail reads it back.
								SPUtil.saveObjectToShare(getActivity(),
										"HomeCarCommentFrag", carInfoList);
							} else {
								linear_empty.setVisibility(View.VISIBLE);
							}
							// A user id left by LoadingActivity opens a chat once; the param is
							// cleared first so later loads do not reopen it.
							String userIdParam = LoadingActivity.getLoadParam();
							if (userIdParam != null
									&& !userIdParam.equals("")) {
								LoadingActivity.param = "";
								Intent intent = new Intent(getActivity(),
										ChatActivity.class);
								intent.putExtra("userId", userIdParam);
								startActivity(intent);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							// Runs even if parsing throws, so the pull-to-refresh indicator always
							// stops.
							endReFresh();
						}
					}

					@Override
					public void onFail(int errCode) {
						// Error -100 shows the no_neteork view and falls back to the cached list;
						// other errors keep the current list and show the empty view only if
						// nothing is loaded.
						if (errCode == -100) {
							no_neteork.setVisibility(View.VISIBLE);
							List<CarInfo> tempInfos =
									(List<CarInfo>) SPUtil.getObjectFromShare(getActivity(), "HomeCarCommentFrag");
							if (tempInfos != null && tempInfos.size() > 0) {
								carInfoList.clear();
								carInfoList.addAll(tempInfos);
								adapter.notifyDataSetChanged();
								linear_empty.setVisibility(View.INVISIBLE);
							} else {
								linear_empty.setVisibility(View.VISIBLE);
							}
						} else{
							if (carInfoList.size() == 0)
								linear_empty.setVisibility(View.VISIBLE);
						}
						endReFresh();
					}
				});
		postService.execute(new String[] { Utils.COMMENT_CARINDEX });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One row beyond the two headers is also subtracted; with both headers present, position 5
		// gives 5 - 1 - 1 - 1 = 2, the third review.
		selectedCarinfoPositon = position - starOccupyItemNum - adsOccupyItemNum
				- 1;// 减去列表头部占用的位置
		// 点击的是头部而非车评项
		if (selectedCarinfoPositon < 0 || selectedCarinfoPositon >= carInfoList.size()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), CarCommentDetaiNewlActivity.class);
		intent.putExtra("usercarid", carInfoList.get(selectedCarinfoPositon)
				.getId());
		startActivityForResult(intent, DIAN_ZAN_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("数据--->", "车评");

	}

	/**
	 * Same as refreshData, but the filters come from arguments instead of intent extras.
	 */
	public void reSort(String ispro, String minprice, String maxprice,
			String carId) {
		carid = carId;
		this.ispro = ispro;
		this.minprice = minprice;
		this.maxprice = maxprice;
		index = 0;
		initData();
	}

	@Override
	public void refreshEvent() {
		index = 0;
		initData();
	}

	@Override
	public void loadMoreEvent() {
		// Next page starts right after the last loaded item.
		index = carInfoList.size();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner's auto-scroll while the fragment is hidden; onResume restarts it.
		initViewpager.setStop(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		initViewpager.setStop(false);
		// The flag is cleared before reloading, so one setting causes exactly one reload from
		// offset 0.
		if (StaticData.isRefreshCarComment) {
			StaticData.isRefreshCarComment = false;
			index = 0;
			initData();
		}
	}

	@Override
	public void onItemClick(LinearListView parent, View view, int position,
			long id) {
		// Logged-in users open another user's profile, and clicking their own entry does nothing;
		// logged-out users are sent to login instead.
		if (UserIsLoad.isLoading()) {
			String userId = starUserInfoList.get(position).getUserId();
			if (!userId.equals(CarBeautyApplication.getInstance().getSelfInfo()
					.get("userId"))) {
				Intent intent = new Intent(getActivity(),
						OthersDetailActivity.class);
				intent.putExtra("userID", userId);
				startActivity(intent);
			}
		} else {
			UserIsLoad.intentLogin(getActivity());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_recommended_star:
			// Passes the whole loaded star list to the star list screen.
			startActivity(StarListActivity.class, starUserInfoList);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner timer and removes the receiver registered in initView.
		initViewpager.closeTimer();
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		index = 0;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up mirrors loadMoreEvent: append the page after the loaded items.
		index = carInfoList.size();
		initData();
	}

	private void endReFresh() {
		carCommentRefreshListView.onRefreshComplete();
	}
}
