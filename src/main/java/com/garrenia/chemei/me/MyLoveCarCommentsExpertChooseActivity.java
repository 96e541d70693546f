/*
 * Lists the user's cars under a header and above a footer so the user can start a new car review.
 * The car comes either from a list row or, through the footer, from a separate car picker whose
 * result comes back in onActivityResult. Both paths end in toAddCarComment. A successful request
 * opens the review editor with the new comment id and closes this screen, and a failed one shows a
 * toast. The car list is filled by a request made once in onCreate.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.car.ChooseCarActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.AddCarCommentApi;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能 该Activity为选择车辆并添加车评
 * 
 */
public class MyLoveCarCommentsExpertChooseActivity extends SwipeBackActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener, ApiCallback {

	private ListView my_love_listview;
	private List<LoveCar> loveCarCommentList = new ArrayList<LoveCar>();
	private ShowMyLoveAdapter showMyLoveAdapter;
	private LinearLayout no_data_layout;
	private InitUserTitle title;
	private Context mcontext = this;
	/**
	 * Request code used to match the car picker's result in onActivityResult.
	 */
	private static final int SCREEN_RESULT = 5;// 选择车辆回调
	private String choosedCarId;
	private String cmId;
	private AddCarCommentApi carCommentApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_mylovecar_activity);
		title = InitUserTitle.getInstance();
		title.initTitle(this, "选择车辆");
		title.title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		InitView();
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 添加头部和底部 initView
	 */
	private void InitView() {
		// The header and footer are added before setAdapter in InitData runs, so they always
		// surround the car rows.
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bottomView=inflater.inflate(R.layout.choose_comment_bottom_layout, null);
		View topView=inflater.inflate(R.layout.choose_comment_top_layout, null);
		RelativeLayout other_car_comment_layout=(RelativeLayout) bottomView.findViewById(R.id.car_comment_layout);
		other_car_comment_layout.setOnClickListener(this);
		
		my_love_listview = (ListView) findViewById(R.id.my_love_listview);
		my_love_listview.setOnItemClickListener(this);
		no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
		my_love_listview.addHeaderView(topView);
		my_love_listview.addFooterView(bottomView);
	}

	private void InitData() {
		// The adapter wraps the same list object that the response handler clears and refills, so
		// notifyDataSetChanged is enough to show new data.
		if (showMyLoveAdapter == null) {
			showMyLoveAdapter = new ShowMyLoveAdapter(mcontext,
					loveCarCommentList);
			my_love_listview.setAdapter(showMyLoveAdapter);
		}
		ApiNewPostService httpHelpUtil = new ApiNewPostService(
				new String[] { "userId", }, new String[] { "" }, null,
				new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							// 将bean类给list赋值
							loveCarCommentList.clear();
							List<LoveCar> loveCarList = ResponseParser
									.getInstance().parseCarList(jsonObj);
							loveCarCommentList.addAll(loveCarList);
							if (showMyLoveAdapter != null) {
								showMyLoveAdapter.notifyDataSetChanged();
							}
							// A missing userType counts as "0".
							String userType = CarBeautyApplication
									.getSelfInfo().get("userType");
							if (userType == null) {
								userType = "0";
							}
							// The empty page appears only when there are no cars and userType is
							// "0". Any other user type still sees the list, with the footer for
							// choosing another car.
							if (loveCarCommentList.size() <= 0
									&& userType.equals("0")) {
								no_data_layout.setVisibility(View.VISIBLE);
								my_love_listview.setVisibility(View.GONE);
							} else {
								no_data_layout.setVisibility(View.GONE);
								my_love_listview.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(int errCode) {

					}
				});
		httpHelpUtil.showDialog(mcontext, "玩命加载中...");
		// 调用execute()方法，来触发
		httpHelpUtil.execute(new String[] { Utils.GET_CAR_LIST });
	}

	/**
	 * 底部选择其它车辆
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mcontext, ChooseCarActivity.class);
		startActivityForResult(intent, SCREEN_RESULT);
	}

	/**
	 * list中item的点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("TAG", "-----position=" + position);
		// Row positions include the header. With 3 cars, 0 is the header, 1 to 3 are cars and 4 is
		// the footer, so only 1 to 3 pass.
		if (position != 0 && position != (loveCarCommentList.size()+1)) {
			// Subtracts one for the header to get the list index, e.g. position 2 becomes index 1.
			int myPosition=position-1;
			LoveCar loveCar = loveCarCommentList.get(myPosition);
			choosedCarId = loveCar.getCarid();
			cmId = loveCar.getCmId();
			//添加选择车评
			toAddCarComment(choosedCarId, cmId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case SCREEN_RESULT:
			// A null result, such as the picker being closed without a choice, leaves the screen
			// unchanged.
			if (null != data) {
				choosedCarId = data.getStringExtra("carId"); // 获得车辆id
				cmId = data.getStringExtra("cmId");
				String carName = data.getStringExtra("carName"); // 获得车名
				String icon = data.getStringExtra("icon"); // 获得车图标
					Log.e("TAG", "----carId=" + choosedCarId);
					Log.e("TAG", "----carName=" + carName);
					Log.e("TAG", "----icon=" + icon);
					//添加车评
					toAddCarComment(choosedCarId, cmId);
					}
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * 网络请求添加车评
	 * 
	 * @param caridString
	 * @param cmIdString
	 */
	private void toAddCarComment(String caridString, String cmIdString) {
		// Each call replaces the stored request, so the callbacks below only react to the latest
		// one.
		carCommentApi = new AddCarCommentApi(caridString, cmIdString);
		carCommentApi.setApiCallback(this);
		carCommentApi.start();
	}

	@Override
	public void onApiReqeustSuccess(BaseApi api, Object data) {
		// Identity check, so results from any other BaseApi sharing this callback are ignored.
		if (api == carCommentApi) {
			if (data instanceof JSONObject) {
				JSONObject object = (JSONObject) data;
				try {
					//添加车评成功的回调，跳转到编辑车评页面
					String carCommentId = object.getString("carCommentId");
					Intent intent = new Intent(mcontext,
							MyLoveCarCommentsDetailActivity.class);
					intent.putExtra("carCommentId",
							carCommentId);
					// The editor gets empty strings for image, grade and grade detail, because the
					// new review has none yet.
					intent.putExtra("bigimage","");
					intent.putExtra("grade","");
					intent.putExtra("carid",
							choosedCarId);
					intent.putExtra("gradedetail","");
					startActivity(intent);
					// Closes the picker so Back from the editor does not return here.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
		// Only a failure of the add-review request shows this toast.
		if (api == carCommentApi) {
			ToastUnityHelper.toastShortShow(mcontext, "添加车评失败");
		}
	}
}
