/*
 * Shows a paged, pull-to-refresh list of car reviews loaded from CarCommentIndexListApi with the
 * current filter fields, and keeps a copy of the list in shared preferences as a fallback when a
 * request fails. The first load, pull-down and new filter results reset the offset and replace the
 * list, while pull-up appends the next page. A local broadcast receiver, registered in initView
 * and unregistered in onDestroy, applies like counts, comment counts or removals to the shown
 * items. onResume checks whether a logged-in user of type "0" owns a verified car, and the
 * title-bar menu uses that flag to decide whether publishing a review is allowed or verification
 * is offered.
 */
package com.garrenia.chemei.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.CarbrandsConfig;
import com.garrenia.baseUtils.CarseriesConfig;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.CarCommentIndexListApi;
import com.garrenia.chemei.core.api.user.GetFirstCarcommentArticleIdApi;
import com.garrenia.chemei.me.AuthenticateActivity;
import com.garrenia.chemei.me.MyLoveCarCommentsActivity;
import com.garrenia.chemei.me.MyLoveCarCommentsActivityDetail;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.CarInfo;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.HomeComentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarCommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

	private InitUserTitle userTitle;

	private Context mcontext;
	private PullToRefreshListView carCommentRefreshListView;
	private ListView carCommentListView;

	private HomeComentAdapter adapter;
	private List<CarInfo> carInfoList;
	private List<Map<String, String>> list;

	private LinearLayout linear_empty;

	private BroadcastReceiver mItemViewListClickReceiver;
	private LocalBroadcastManager broadcastManager;
	private final int DIAN_ZAN_REQUEST = 7;

	public static final int SCREEN_REQUEST = 5;
	private int selectedCarinfoPositon;

	/**
	 * Offset of the first item to request. 0 means the response replaces the list; any other value
	 * means it is appended.
	 */
	private int index = 0;
	/**
	 * Page size sent with every list request.
	 */
	private int num = 10;

	// 汽车品牌
	private String cbId = "";
	private String carid = "";
	private String cmId = "";
	// 最小价格
	private String minprice = "";
	// 最大价格
	private String maxprice = "";
	private String ispro = "";
	
	/**
	 * Set by onResume for users of type "0". It is true only when at least one of their cars has
	 * verifystate "1".
	 */
	private boolean hasAvailableCar = false;

	public CarCommentListActivity() {
		super(R.layout.activity_car_comment_list);
	}

	@Override
	public void initView() {
		mcontext = this;
		broadcastManager = LocalBroadcastManager.getInstance(mcontext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
		// Applies changes made on other screens to the item whose id matches, then redraws. Only
		// the first match is changed.
		mItemViewListClickReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// method 赞 1 评论 2 取消评论 5
				String method = intent.getStringExtra("method");

				if (method.equals("1")) {
					String commentId = intent.getStringExtra("commentId");
					for (int i = 0; i < carInfoList.size(); i++) {
						if (carInfoList.get(i).getId().equals(commentId)) {
							// Counts are stored as strings, so each one is parsed, changed and
							// turned back into a string, e.g. "4" becomes "5".
							carInfoList.get(i).setNicetotal(Integer.parseInt(carInfoList.get(i).getNicetotal()) + 1 + "");
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				if (method.equals("2")) {
					String commentId = intent.getStringExtra("commentId");
					for (int i = 0; i < carInfoList.size(); i++) {

						if (carInfoList.get(i).getId().equals(commentId)) {
							// Any non-null "delete" extra, whatever its value, turns this into a
							// decrement.
							if (intent.getStringExtra("delete") != null) {
								carInfoList.get(i).setCommenttotal(Integer.parseInt(carInfoList.get(i).getCommenttotal()) - 1 + "");
							} else {
								carInfoList.get(i).setCommenttotal(Integer.parseInt(carInfoList.get(i).getCommenttotal()) + 1 + "");
							}
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				if (method.equals("5")) {
					String commentId = intent.getStringExtra("commentId");

					// The method returns right after removing, so the size read before the loop is
					// never used on the shortened list.
					int size = carInfoList.size();
					for (int i = 0; i < size; i++) {
						if (carInfoList.get(i).getId().equals(commentId)) {
							carInfoList.remove(i);
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}

			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
		CarbrandsConfig.getinstance().GetCarbrandsConfig();
		CarseriesConfig.getinstance().GetCarseriesConfig();
		userTitle = InitUserTitle.getInstance();
		userTitle.initTitle(this, "车评");

		userTitle.title_left.setOnClickListener(this);
		userTitle.title_righticon.setVisibility(View.VISIBLE);
		userTitle.title_righticon.setImageDrawable(getResources().getDrawable(R.drawable.other_set));
		userTitle.title_righticon.setOnClickListener(this);

		carInfoList = new ArrayList<CarInfo>();
		list = new ArrayList<Map<String, String>>();
		linear_empty = (LinearLayout) findViewById(R.id.linear_empty);
		adapter = new HomeComentAdapter(carInfoList, mcontext);
		carCommentRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_view);
		carCommentRefreshListView.setOnRefreshListener(this);

		carCommentListView = carCommentRefreshListView.getRefreshableView();
		carCommentListView.setAdapter(adapter);
		carCommentListView.setOnItemClickListener(this);
		// Any scroll state change by a user who is not logged in sends them to the login screen.
		carCommentRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!UserIsLoad.isLoading()) {
					UserIsLoad.intentLogin(mcontext);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void initData() {
		// Sends the current offset, page size and filter values. The callback uses index to decide
		// whether to replace or append.
		CarCommentIndexListApi carCommentIndexListApi = new CarCommentIndexListApi(index, num, cbId, carid, cmId, minprice, maxprice, ispro);
		carCommentIndexListApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				List<CarInfo> carInfos = (List<CarInfo>) data;

				if (index == 0) {
					carInfoList.clear();
					carInfoList.addAll(carInfos);
					adapter.notifyDataSetChanged();
				} else {
					carInfoList.addAll(carInfos);
					adapter.notifyDataSetChanged();
				}

				// The cache is overwritten only with a non-empty list, so an empty result keeps
				// the previous saved copy.
				if (carInfoList.size() > 0) {
					SPUtil.saveObjectToShare(mcontext, "HomeCarCommentFrag", carInfoList);
				}
				endReFresh();
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
				// fall back to the cached list
				if (errorCode == -100) {
					List<CarInfo> tempInfos = (List<CarInfo>) SPUtil.getObjectFromShare(mcontext, "HomeCarCommentFrag");
					if (tempInfos != null && tempInfos.size() > 0) {
						carInfoList.clear();
						carInfoList.addAll(tempInfos);
						adapter.notifyDataSetChanged();
					}
				}
				// Both callbacks end the refresh animation, whether or not data arrived.
				endReFresh();
			}
		});
		carCommentIndexListApi.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only logged-in users are checked. For userType "0", the car list is fetched so the
		// publish menu knows whether a verified car exists.
		if(UserIsLoad.isLoading()){
		String userId = CarBeautyApplication.getSelfInfo().get("userId");
		String userType = CarBeautyApplication.getSelfInfo().get("userType");
		if (userType.equals("0")) {
			final ApiNewPostService apiNewPostService = new ApiNewPostService(new String[] { "userId" }, new String[] { userId }, null,
					new StaticData.OnCallBackForResponse() {
						@Override
						public void onSuccess(JSONObject jsonObj) {
							try {
								// Reset first so that a response without a "cars" key leaves the
								// flag false.
								hasAvailableCar = false;
								if (jsonObj.has("cars")) {
									List<LoveCar> carList = new ArrayList<LoveCar>();
									List<LoveCar> temp = ResponseParser.getInstance().parseCarList(jsonObj);
									carList.addAll(temp);
									for(LoveCar car : carList){
										// Stops at the first verified car, and the return skips
										// the reset below.
										if(car.getVerifystate().equals("1") ){
											hasAvailableCar = true;
											return;
										}
									}
									hasAvailableCar = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(int errCode) {
						}
					});
			apiNewPostService.execute(new String[] { Utils.GET_CAR_LIST });
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Shifts the position down by one, so row 1 opens carInfoList index 0. Row 0 gives -1 and
		// is ignored.
		selectedCarinfoPositon = position - 1;
		if (selectedCarinfoPositon >= 0) {
			if(UserIsLoad.isLoading()){
				String carCommentId = carInfoList.get(selectedCarinfoPositon).getId();
				// Looks up the review's first article id. A null or empty id shows a toast instead
				// of opening the detail screen.
				GetFirstCarcommentArticleIdApi getFirstArticleIdApi = new GetFirstCarcommentArticleIdApi(carCommentId);
				getFirstArticleIdApi.setApiCallback(new ApiCallback() {
					@Override
					public void onApiReqeustSuccess(BaseApi api, Object data) {
						String articleId = (String) data;
						if(articleId != null && !articleId.equals("")){
							Intent intent = new Intent();
							intent.setClass(mcontext, MyLoveCarCommentsActivityDetail.class);
							intent.putExtra("articleId", (String) data);
							startActivity(intent);
						}else {
							ToastUnityHelper.toastShortShow(mcontext ,"暂无车评文章");
						}
					}

					@Override
					public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
						ToastUnityHelper.toastShortShow(mcontext ,"获取车评详情信息失败");
					}
				});
				getFirstArticleIdApi.start();
			}else {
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
			// Only a result whose code equals SCREEN_REQUEST carries new filters; other results
			// are ignored.
			if (SCREEN_REQUEST == resultCode) {
				refreshData(data);
			}
			break;

		default:
			break;
		}
	}

	public void refreshData(Intent intent) {

		// Resetting the offset makes the filtered response replace the list instead of being
		// appended. Any extra the intent lacks is stored as null.
		index = 0;
		cbId = intent.getStringExtra("cbId");
		carid = intent.getStringExtra("carId");
		cmId = intent.getStringExtra("cmId");
		ispro = intent.getStringExtra("ispro");
		minprice = intent.getStringExtra("minprice");
		maxprice = intent.getStringExtra("maxprice");
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in initView, so broadcasts stop changing the list once
		// the screen is destroyed.
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		index = 0;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Uses the number of items already shown as the next offset. For example, with 20 items
		// loaded, the request starts at 20 with page size 10.
		index = carInfoList.size();
		initData();
	}

	private void endReFresh() {
		carCommentRefreshListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.user_righticon:
			showMenuPopouWindow(userTitle.title_righticon);
			break;
		default:
			break;
		}
	}

	private void showMenuPopouWindow(View dropDownView) {

		View view = getLayoutInflater().inflate(R.layout.other_person_popouwindow_menu, null);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to the menu.
		final PopupWindow pop = new PopupWindow(view, -2, -2);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// The background lets the outside-touchable flag take effect, so a tap outside the window
		// dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());

		TextView tnappropriate_text = (TextView) view.findViewById(R.id.tnappropriate_text);
		TextView add_blaok_name_text = (TextView) view.findViewById(R.id.add_blaok_name_text);
		// The layout's two text views get new labels: this one opens the filter screen and the
		// other one publishes.
		add_blaok_name_text.setText("筛选");
		tnappropriate_text.setText("发表");

		tnappropriate_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (UserIsLoad.isLoading()) {
					String userType = CarBeautyApplication.getSelfInfo().get("userType");
					// Users whose type is not "0" go straight to writing a review. Type "0" users
					// need a verified car, as found by onResume; otherwise they get a prompt that
					// leads to AuthenticateActivity.
					if (!userType.equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("userType", userType);
						intent.setClass(mcontext, MyLoveCarCommentsActivity.class);
						startActivity(intent);
					} else {
						// The flag reflects the last onResume response and stays false until that
						// request succeeds.
						if (hasAvailableCar == false) {
							OpenMyPopuWindow.toVerify(CarCommentListActivity.this, R.id.pull_refresh_view, "您没有其它可以进行评论的车辆，是否需要前往认证？", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(mcontext, AuthenticateActivity.class);
									startActivity(intent);
									OpenMyPopuWindow.dismiss();
								}
							});
						} else {
							Intent intent = new Intent();
							intent.putExtra("userType", userType);
							intent.setClass(mcontext, MyLoveCarCommentsActivity.class);
							startActivity(intent);
						}
					}
				} else {
					UserIsLoad.intentLogin(mcontext);
				}

			}
		});
		add_blaok_name_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();

				if (UserIsLoad.isLoading()) {

					Intent myintent = new Intent(mcontext, ScreenInfoActivity.class);
					// The result comes back through onActivityResult, which reloads the list with
					// the chosen filters.
					startActivityForResult(myintent, SCREEN_REQUEST);

				} else {
					// 弹出登录界面
					UserIsLoad.intentLogin(mcontext);

				}

			}
		});
		int[] location = new int[2];
		carCommentRefreshListView.getLocationOnScreen(location);
		// Places the menu at the top right, 30 pixels in from the right edge and 35 pixels above
		// the top of the list.
		pop.showAtLocation(dropDownView, Gravity.RIGHT | Gravity.TOP, 30, location[1] - 35);
	}
}
