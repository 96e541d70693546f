/*
 * Shows the full parameter table for one car model, whose id and display name arrive as the intent
 * extras cmId and carName. One shared list of CarParamItem groups backs both the expandable list
 * and a category grid. The request callback fills that list once, refreshes both adapters and
 * expands every group, and group clicks are consumed so the groups stay open. Tapping the category
 * bar slides the grid in or out over a dimmed backdrop; picking a category scrolls the list to
 * that group and hides the grid again. initView must run before initData, because the request
 * callback writes into the list and adapters that initView creates.
 */
package com.garrenia.chemei.dynamic;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetCarParamsDetailApi;
import com.garrenia.entity.CarParamItem;
import com.garrenia.myadapter.CarParamsAdapter;
import com.garrenia.myview.SwipeBackActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class CarParamsDetailActivity extends SwipeBackActivity implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener, AdapterView.OnItemClickListener {
	private Context mcontext;
	private InitUserTitle userTitle;
	private LinearLayout category_layout, paramsListTopLayout;
	private GridView params_gridview;
	private ParamsGridAdapter paramsGridAdapter;
	/**
	 * Shared by paramsGridAdapter and paramsAdapter, so one addAll feeds both views once each
	 * adapter is notified.
	 */
	private List<CarParamItem> paramItemList;
	private ExpandableListView params_expandableListView;
	private CarParamsAdapter paramsAdapter;
	private ImageView arrow_img;
	private Animation animation, hideAnimation, back_in, back_out;
	/**
	 * Records whether the category grid is slid into view; the category_layout click reads it to
	 * choose between showing and hiding.
	 */
	private boolean isParamsGridShowing;
	private LinearLayout pop_back_layout;
	private TextView tv_car_model_name;
	private String carName;
	private String cmid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_params_detail);
		initView();
		initData();
	}

	public void initView() {
		mcontext = this;
		isParamsGridShowing = false;
		userTitle = InitUserTitle.getInstance();
		userTitle.initTitle(this, "参数配置");
		paramItemList = new ArrayList<>();
		category_layout = (LinearLayout) findViewById(R.id.category_layout);
		pop_back_layout = (LinearLayout) findViewById(R.id.pop_back_layout);
		params_gridview = (GridView) findViewById(R.id.params_gridview);
		arrow_img = (ImageView) findViewById(R.id.arrow_img);
		paramsGridAdapter = new ParamsGridAdapter(paramItemList, mcontext);
		params_gridview.setAdapter(paramsGridAdapter);
		params_gridview.setOnItemClickListener(this);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
		back_in = AnimationUtils.loadAnimation(mcontext, R.anim.grey_back_fade_in);
		back_out = AnimationUtils.loadAnimation(mcontext, R.anim.grey_back_fade_out);
		// When the fade-out finishes, the backdrop is set to GONE so it stops taking touches;
		// showParamsGrid makes it VISIBLE again before fading it in.
		back_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pop_back_layout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		cmid = getIntent().getStringExtra("cmId");
		carName = getIntent().getStringExtra("carName");
		paramsListTopLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.params_list_top, null);
		tv_car_model_name = (TextView) paramsListTopLayout.findViewById(R.id.tv_car_model_name);
		tv_car_model_name.setText(carName);
		paramsAdapter = new CarParamsAdapter(mcontext, paramItemList);
		params_expandableListView = (ExpandableListView) findViewById(R.id.params_expandableListView);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions. It also shifts every list position by one, and onItemClick accounts for that.
		params_expandableListView.addHeaderView(paramsListTopLayout);
		params_expandableListView.setAdapter(paramsAdapter);
		params_expandableListView.setOnGroupClickListener(this);
		userTitle.title_left.setOnClickListener(this);
		pop_back_layout.setOnClickListener(this);
		category_layout.setOnClickListener(this);
	}

	public void initData() {
		getCarParamsDetail(cmid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(mcontext, "参数配置");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(mcontext, "参数配置");
	}

	private void getCarParamsDetail(String cmid) {
		GetCarParamsDetailApi getCarParamsDetailApi = new GetCarParamsDetailApi(cmid);
		getCarParamsDetailApi.setApiCallback(new ApiCallback() {
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				// A null or empty result returns early and leaves both views empty; a failed
				// request likewise changes nothing on screen.
				List<CarParamItem> tempParamItems = (List<CarParamItem>) data;
				if (tempParamItems == null || tempParamItems.size() == 0) {
					return;
				}
				paramItemList.addAll(tempParamItems);
				paramsAdapter.notifyDataSetChanged();
				paramsGridAdapter.notifyDataSetChanged();
				// Every group is expanded so the list reads as one flat table, and onGroupClick
				// returning true keeps the groups from collapsing.
				for (int i = 0; i < paramItemList.size(); i++) {
					params_expandableListView.expandGroup(i);
				}
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
			}
		});
		getCarParamsDetailApi.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.category_layout:
				if (isParamsGridShowing) {
					hideParamsGrid();
				} else {
					showParamsGrid();
				}
				break;
			case R.id.pop_back_layout:
				hideParamsGrid();
				break;
			default:
				break;
		}
	}

	private void showParamsGrid() {
		isParamsGridShowing = true;
		pop_back_layout.startAnimation(back_in);
		pop_back_layout.setVisibility(View.VISIBLE);
		// Moves the grid up by its own height, from 0 to -height, over 300 ms; hideParamsGrid runs
		// the same move in reverse.
		ObjectAnimator.ofFloat(params_gridview, "translationY", 0, -params_gridview.getHeight()).setDuration(300).start();
		arrow_img.setImageResource(R.drawable.arrow_to_bottom);
	}

	private void hideParamsGrid() {
		isParamsGridShowing = false;
		pop_back_layout.startAnimation(back_out);
		ObjectAnimator.ofFloat(params_gridview, "translationY", -params_gridview.getHeight(), 0).setDuration(300).start();
		arrow_img.setImageResource(R.drawable.arrow_to_top);
	}

	@Override
	public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
		// Returning true consumes the click, so the default expand or collapse never runs.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Marks the tapped category as selected in the grid before the grid is hidden.
		paramsGridAdapter.setSelectedPosition(position);
		paramsGridAdapter.notifyDataSetChanged();
		// Converts the group index into a flat list position. Each earlier group takes one group
		// row plus its child rows, and one more row is added for the header view. For example,
		// picking position 2 when groups 0 and 1 have 3 and 5 children gives (3+1)+(5+1)=10, which
		// becomes 11 with the header.
		int scrollToItemCount = 0;
		for (int j = 0; j < position; j++) {
			scrollToItemCount += paramItemList.get(j).getChildCount() + 1;
		}
		params_expandableListView.setSelection(scrollToItemCount + 1);
		hideParamsGrid();
	}
}
