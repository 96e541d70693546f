/*
 * Shows a pull-to-refresh list of car reviews, loaded page by page through CarCommentIndexListApi
 * with the brand, series, model, price and ispro filters that refreshData sets. Pulling down
 * resets index to 0 and replaces the list, while pulling up sets index to the current size and
 * appends the next page. Each request takes a sequence number, so only the latest response fills
 * the list. A non-empty result is cached with SPUtil and restored on error code -100. A local
 * broadcast receiver updates or removes reviews by id, and tapping a row fetches the review's
 * first article before opening it.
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
import com.garrenia.baseUtils.CarbrandsConfig;
import com.garrenia.baseUtils.CarseriesConfig;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chat.ChatActivity;
import com.garrenia.chemei.LoadingActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.CarCommentIndexListApi;
import com.garrenia.chemei.core.api.user.GetFirstCarcommentArticleIdApi;
import com.garrenia.chemei.me.MyLoveCarCommentsActivityDetail;
import com.garrenia.entity.CarInfo;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.HomeComentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车评列表
 * 
 */
public class HomeCarCommentFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView carCommentRefreshListView;
	private ListView carCommentListView;
	/**
	 * Created once in initView and handed to the adapter; after that it is only changed in place,
	 * each change followed by notifyDataSetChanged.
	 */
	private List<CarInfo> carInfoList;
	private List<Map<String, String>> list;
	private HomeComentAdapter adapter;
	public static final int SCREEN_REQUEST = 5;
	private final int DIAN_ZAN_REQUEST = 7;
	
	private Context mcontext;
	/**
	 * Offset of the first review asked for; 0 means the response replaces the list, any other
	 * value means it is appended.
	 */
	private int index = 0;
	private int num = 10;
	/**
	 * Incremented by each initData call; a success callback whose captured value no longer matches
	 * returns without touching the list.
	 */
	private int requestSeq = 0;
	/**
	 * Filter values start empty and are replaced in refreshData, where a missing extra leaves them
	 * null.
	 */
	private String cbId = "";
	private String carid ="";
	private String cmId = "";
	private String minprice ="";
	private String maxprice ="";
	private String ispro ="";
	private BroadcastReceiver mItemViewListClickReceiver;
	private LocalBroadcastManager broadcastManager;
	private int selectedCarinfoPositon;
	private LinearLayout linear_empty;



	public HomeCarCommentFragment() {
		super(R.layout.car_comment);
	}

	@Override
	public void initView(View view) {
		mcontext = getActivity();

		// 获得发送点赞和评论广播
		broadcastManager = LocalBroadcastManager.getInstance(mcontext);

		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts sent locally with this exact action string reach the receiver.
		intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Codes handled: "1" adds a like, "2" changes the comment count, "5" removes the
				// review; other values do nothing.
				String method = intent.getStringExtra("method");
				if (method.equals("1")) {
					String commentId = intent.getStringExtra("commentId");
					for (int i = 0; i < carInfoList.size(); i++) {
						if (carInfoList.get(i).getId().equals(commentId)) {
							// Counts are kept as strings, so the value is parsed, changed and
							// turned back into a string, e.g. "12" becomes "13".
							carInfoList.get(i)
									.setNicetotal(
											(Integer.parseInt(carInfoList.get(i).getNicetotal()) + 1)
													+ "");
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				if (method.equals("2")) {
					String commentId = intent.getStringExtra("commentId");
					for (int i = 0; i < carInfoList.size(); i++) {
						if (carInfoList.get(i).getId().equals(commentId)) {
							String delete = intent.getStringExtra("delete");
							// Any non-null "delete" extra lowers the count, e.g. "4" to "3";
							// without it the count rises by one.
							if (delete != null ) {
								carInfoList
								.get(i)
								.setCommenttotal(
										(Integer.parseInt(carInfoList.get(i).getCommenttotal()) - 1)
												+ "");
							}else {
								carInfoList
								.get(i)
								.setCommenttotal(
										(Integer.parseInt(carInfoList.get(i).getCommenttotal()) + 1)
												+ "");
							}
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				// 移除对应的车评
				if (method.equals("5")) {
					String commentId = intent.getStringExtra("commentId");
					int count = carInfoList.size();
					for (int i = 0; i < count; i++) {
						if (carInfoList.get(i).getId().equals(commentId)) {
							// The break right after removal matters because count was read before
							// the list shrank; going on would index past the new end.
							carInfoList.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		};
		// Registered with the activity's local manager here and unregistered in onDestroy, so
		// updates arrive for the fragment's whole life.
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);

		CarbrandsConfig.getinstance().GetCarbrandsConfig();
		CarseriesConfig.getinstance().GetCarseriesConfig();
		carInfoList = new ArrayList<CarInfo>();
		list = new ArrayList<Map<String,String>>();
		linear_empty = (LinearLayout) view.findViewById(R.id.linear_empty);
		adapter = new HomeComentAdapter(carInfoList, getActivity());
		carCommentRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_view);
		carCommentRefreshListView.setOnRefreshListener(this);

		// The inner ListView carries the adapter and click listener, while the wrapper handles
		// pull events and scrolling.
		carCommentListView = carCommentRefreshListView.getRefreshableView();
		carCommentListView.setAdapter(adapter);
		carCommentListView.setOnItemClickListener(this);

		carCommentRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every change of scroll state by a user who is not logged in sends them to the
				// login screen.
				if (UserIsLoad.isLoading() == false) {
					UserIsLoad.intentLogin(getActivity());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void initData() {

		final int seq = ++requestSeq;
		CarCommentIndexListApi carCommentIndexListApi = new CarCommentIndexListApi(index, num, cbId, carid,cmId, minprice, maxprice, ispro);
		carCommentIndexListApi.setApiCallback(new ApiCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				// A response to a request that a later one has replaced is ignored.
				if (seq != requestSeq) {
					return;
				}
				List<CarInfo> Infos = (List<CarInfo>) data;

				// Example: with 10 reviews shown, a pull-up sets index to 10 and this branch
				// appends the next page, giving 20.
				if (index == 0) {
					carInfoList.clear();
					carInfoList.addAll(Infos);
					adapter.notifyDataSetChanged();
				} else {
					carInfoList.addAll(Infos);
					adapter.notifyDataSetChanged();
				}
				
				// An empty response is not saved, so it never overwrites the last good cache.
				if (carInfoList.size() > 0) {
					SPUtil.saveObjectToShare(mcontext,"HomeCarCommentFrag",carInfoList );
				}
				
				// The pending chat user id is used once: LoadingActivity.param is cleared before
				// ChatActivity starts, so later loads don't reopen the chat.
				String userIdParam = LoadingActivity.getLoadParam();
				if (userIdParam != null && !userIdParam.equals("")) {
					LoadingActivity.param = "";
					Intent intent = new Intent(mcontext,
							ChatActivity.class);
					intent.putExtra("userId", userIdParam);
					startActivity(intent);
				}
				// Called on success and failure alike so the pull indicator always stops.
				CompleteRefresh();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode,
					String errorMsg) {
				
				// Only error code -100 falls back to the cached list, and only when the cache
				// holds at least one review; other errors leave the list as it is.
				if (errorCode == -100) {
					List<CarInfo> tempInfos = (List<CarInfo>) SPUtil.getObjectFromShare(mcontext, "HomeCarCommentFrag");
					if (tempInfos !=null && tempInfos.size()>0) {
						carInfoList.clear();
						carInfoList.addAll(tempInfos);
						adapter.notifyDataSetChanged();
					}
				}
				
				CompleteRefresh();
			}
		});
		carCommentIndexListApi.start();

	}

	/**
	 * 车评列表点击回调事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is treated as a header rather than a review, so list position 3 maps to
		// carInfoList index 2 and a tap on position 0 is ignored.
		selectedCarinfoPositon = position - 1;
		if (selectedCarinfoPositon>=0) {
			
			boolean isUserLogin = UserIsLoad.isLoading();
			if (isUserLogin == true) {
				String carCommentId = carInfoList.get(selectedCarinfoPositon)
						.getId();
				GetFirstCarcommentArticleIdApi getFirstArticleIdApi = new GetFirstCarcommentArticleIdApi(
						carCommentId);
				getFirstArticleIdApi.setApiCallback(new ApiCallback() {
					@Override
					public void onApiReqeustSuccess(BaseApi api, Object data) {
					
						String articleId = (String) data;
						// A null or empty id means the review has no article, so a toast is shown
						// instead of opening the detail screen.
						if (articleId == null || articleId.equals("")) {
							ToastUnityHelper.toastShortShow(mcontext, "暂无车评文章");
							
						} else {
							Intent intent = new Intent();
							intent.setClass(mcontext,
									MyLoveCarCommentsActivityDetail.class);
							intent.putExtra("articleId", (String) data);
							startActivity(intent);
						}
						
					}

					@Override
					public void onApiReqeustFailed(BaseApi api, int errorCode,
							String errorMsg) {
						ToastUnityHelper.toastShortShow(mcontext, "获取车评详情信息失败");
						
					}
				});
				getFirstArticleIdApi.start();
			} else {
				UserIsLoad.intentLogin(mcontext);
			}
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("数据--->", "车评");
		switch (requestCode) {
		case SCREEN_REQUEST:
			// Both the request code and the result code must be SCREEN_REQUEST (5) before the
			// filters are applied.
			if (SCREEN_REQUEST == resultCode) {
				refreshData(data);
			}
			break;
		
		default:
			break;
		}
	}
	
	/*刷新列表数据*/
	public void refreshData(Intent intent) {
		// A new filter always starts again from the first page and replaces the current list.
		index = 0;
		cbId = intent.getStringExtra("cbId");
		carid  = intent.getStringExtra("carId");
		cmId = intent.getStringExtra("cmId");
		ispro = intent.getStringExtra("ispro");
		minprice = intent.getStringExtra("minprice");
		maxprice = intent.getStringExtra("maxprice");
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared flag is reset before reloading, so each setting causes only one reload on
		// resume.
		if (StaticData.isRefreshCarComment) {
			StaticData.isRefreshCarComment = false;
			index = 0;
			initData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		index = 0;
		initData();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The next page starts right after the last loaded review, e.g. 20 loaded means index 20.
		index = carInfoList.size();
		initData();
	}
	
	/**
	 * 刷新完成
	 */
	private void CompleteRefresh() {
		// Ends the pull-to-refresh animation started by either pull direction.
		carCommentRefreshListView.onRefreshComplete();
	}
}
