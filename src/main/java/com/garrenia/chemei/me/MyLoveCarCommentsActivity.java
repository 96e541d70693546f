/*
 * Shows the signed-in user's car reviews in a list, with a header row for writing a new review,
 * and reloads its data each time the screen resumes. onResume starts two separate requests. One
 * fills the static car list, which the header click checks for a car whose verify state is "1".
 * The other fills the review list, which the adapter shares by reference and redraws on success.
 * Tapping a review opens its detail screen with the review id; tapping the header opens the
 * expert-choose screen unless the car check blocks it.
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

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetUserCarCommentListApi;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.CarCommentInfo;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyLoveCarCommentsActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, ApiCallback {
	private InitUserTitle title;
	private Context mcontext = MyLoveCarCommentsActivity.this;
	private static final int FINSH_BTN = 0;
	/**
	 * Static, so it outlives this activity instance and is readable through getMyLoveCarList; it
	 * is emptied and refilled on each successful car-list response.
	 */
	public static List<LoveCar> myLoveCarList = new ArrayList<LoveCar>();
	private ListView my_love_listview;
	/**
	 * The adapter holds this same instance, so it is only ever changed in place with clear and
	 * addAll; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<CarCommentInfo> carCommentInfoList = new ArrayList<CarCommentInfo>();
	private MyLoveCarCommentsAdapter myLoveCarCommentsAdapter;
	private GetUserCarCommentListApi getUserCarCommentListApi;
	private LinearLayout no_data_layout;
	public static boolean isLoveCarComment = true;
	/**
	 * Set from the "userType" intent extra and may be null; the literal-first equals checks in
	 * onClick handle that.
	 */
	private String userType = "";
	
	public static List<LoveCar> getMyLoveCarList() {
		return myLoveCarList;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_mylovecar_activity);
		userType = getIntent().getStringExtra("userType");
		title = InitUserTitle.getInstance();
		title.initTitle(MyLoveCarCommentsActivity.this, "我的车评");
		title.title_left.setOnClickListener(new MyOnclicklisten(FINSH_BTN));
		InitView();
	}

	/**
	 * Posts an empty userId to the car-list endpoint. On success it clears the static list before
	 * parsing, so a parse error leaves the list empty. onFail does nothing, so earlier contents
	 * stay.
	 */
	private void getCarList() {
		ApiNewPostService postService = new ApiNewPostService(
				new String[] { "userId" }, new String[] { "" }, null,
				new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							myLoveCarList.clear();
							List<LoveCar> loveCarList = ResponseParser
									.getInstance().parseCarList(jsonObj);
							myLoveCarList.addAll(loveCarList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(int errCode) {
					}
				});
		postService.execute(Utils.GET_CAR_LIST);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * The header is inflated without a parent and added through addHeaderView, so it takes list
	 * position 0; that is why onItemClick subtracts one.
	 */
	private void InitView() {
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.publish_new_comment_top_layout, null);
		LinearLayout add_car_comment_layout = (LinearLayout) view.findViewById(R.id.add_car_comment_layout);
		my_love_listview = (ListView) findViewById(R.id.my_love_listview);
		my_love_listview.setOnItemClickListener(this);
		no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
		add_car_comment_layout.setOnClickListener(this);
		my_love_listview.addHeaderView(view);
	}
	
	private void InitData() {
		// The adapter is created and bound once per activity; later resumes only start a new
		// request.
		if (myLoveCarCommentsAdapter == null) {
			myLoveCarCommentsAdapter = new MyLoveCarCommentsAdapter(
					mcontext, carCommentInfoList);
			my_love_listview.setAdapter(myLoveCarCommentsAdapter);
		}
		// A new request object is made on every call, and onApiReqeustSuccess matches it by
		// identity, so only the most recently started request can update the list.
		getUserCarCommentListApi = new GetUserCarCommentListApi("", 0, 999);
		getUserCarCommentListApi.setApiCallback(this);
		getUserCarCommentListApi.start();
	}

	@Override
	public void onClick(View v) {
		// Users of type "1" or "2" skip the car check. Everyone else needs at least one car with
		// verify state "1"; an empty car list, for example before the car request returns, blocks
		// the screen change.
		if (!"1".equals(userType) && !"2".equals(userType)) {
			boolean hasAvailableCar = false;
			for (LoveCar car:myLoveCarList) {
				if (car.getVerifystate().equals("1")) {
					hasAvailableCar = true;
					break;
				}
			}
			if (!hasAvailableCar) {
				ToastUnityHelper.toastShortShow(this, "没有可以评论的车，请先去认证车辆");
				return;
			}
		}
		Intent intent = new Intent(mcontext,
				MyLoveCarCommentsExpertChooseActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("TAG", "-----position=" + position);
		// The list has a header view, so shift the position by one
		position = position - 1;
		// For example, tapping the first review arrives as position 1 and maps to index 0, while
		// the header's position 0 becomes -1 and is ignored.
		if (position >= 0 && position < carCommentInfoList.size()) {
			CarCommentInfo carCommentInfo = carCommentInfoList.get(position);
			Intent intent = new Intent(mcontext,
					MyLoveCarCommentsDetailActivity.class);
			intent.putExtra("carCommentId", carCommentInfo.getCarCommentId());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, not only in onCreate, so coming back from the detail
		// or publish screens refreshes the cars and the reviews.
		getCarList();
		InitData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only the FINSH_BTN type does anything (it finishes the activity); any other type is ignored.
	 */
	class MyOnclicklisten implements View.OnClickListener {
		private int type;

		public MyOnclicklisten(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View arg0) {
			switch (type) {
			case FINSH_BTN:
				finish();
				break;
			}

		}

	}

	@Override
	public void onApiReqeustSuccess(BaseApi api, Object data) {
		if (api == getUserCarCommentListApi) {
			try {
				List<CarCommentInfo> carCommentInfoListList = ResponseParser
						.getInstance().parseCarCommentList(
								(JSONObject) data);
				// The list is cleared only after parsing succeeds, so a malformed response keeps
				// the reviews already shown.
				carCommentInfoList.clear();
				carCommentInfoList.addAll(carCommentInfoListList);
				myLoveCarCommentsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
		// Shows the same toast for any failed request; in this class only the review-list request
		// reports here.
		ToastUnityHelper.toastShortShow(mcontext, "获取车评列表数据失败");
	}

}
