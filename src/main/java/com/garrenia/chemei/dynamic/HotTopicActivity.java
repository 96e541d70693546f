/*
 * Shows one topic: a header filled from a GetTopicInfoApi request, and a two-tab ViewPager of
 * TopicDiscussFragment pages tied to a SimpleViewPagerIndicator. The topic id comes from the
 * launching intent's "topicId" extra and is passed to both the API call and the fragments. Tapping
 * a tab moves the pager, and scrolling the pager moves the indicator. The discuss button opens
 * ReleaseDiscussActivity for a result. A matching result switches to the second tab and is handed
 * to the fragment kept in latestDiscussFragment.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.TabScrollLinstenr;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.OnekeyShareCall;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetTopicInfoApi;
import com.garrenia.entity.TopicInfo;
import com.garrenia.myview.SwipeBackFragmentActivity;
import com.garrenia.widget.SimpleViewPagerIndicator;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HotTopicActivity extends SwipeBackFragmentActivity implements View.OnClickListener {

	/**
	 * Field initialisers run while the object is built, so this holds the activity itself as a
	 * Context.
	 */
	private Context mcontext = this;

	private InitUserTitle title;
	private ImageView topic_icon;
	private TextView tv_topic_name;
	private TextView tv_read_comment_num;
	private LinearLayout to_discuss_layout;
	/**
	 * Read once in onCreate; every request, fragment and the discuss intent use this value.
	 */
	private String topicId;
	private TextView tv_topic_desc;
	private RelativeLayout id_stickynavlayout_topview;

	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private List<Fragment> fragmentList;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	/**
	 * Kept separately so onActivityResult can forward results to this page.
	 */
	private TopicDiscussFragment latestDiscussFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_topic_activity);
		// Order matters: initViews creates fragmentList and the pager adapter that initData fills,
		// and initTitle sets title, whose right icon refreshTopicInfo wires up later.
		topicId = getIntent().getStringExtra("topicId");
		initTitle();
		initViews();
		initData(topicId);
		initEvents();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the superclass runs here, so a new intent does not reload topicId or the page.
		super.onNewIntent(intent);
	}

	public  void initTitle(){
		title = InitUserTitle.getInstance();
		title.initTitle(this, "热门话题");
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Only the share icon is set here; its click listener is attached in refreshTopicInfo once
		// topic data arrives.
		title.title_righticon.setImageDrawable(getResources().getDrawable(R.drawable.share_click2));
	}

	private void initViews() {
		topic_icon = (ImageView) findViewById(R.id.topic_icon);
		tv_topic_name = (TextView) findViewById(R.id.tv_topic_name);
		tv_read_comment_num = (TextView) findViewById(R.id.tv_read_comment_num);
		tv_topic_desc = (TextView) findViewById(R.id.tv_topic_desc);
		id_stickynavlayout_topview = (RelativeLayout) findViewById(R.id.id_stickynavlayout_topview);
		mIndicator = (SimpleViewPagerIndicator) this.findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = (ViewPager) this.findViewById(R.id.id_stickynavlayout_viewpager);
		to_discuss_layout = (LinearLayout) findViewById(R.id.to_discuss_layout);
		to_discuss_layout.setOnClickListener(this);

		mIndicator.setShowVerticalLine(true);
		mIndicator.setScrollListenner(new TabScrollLinstenr() {

			@Override
			public void returnPosition(int position, float offset) {
				// Tab taps move the pager; the offset argument is ignored.
				mViewPager.setCurrentItem(position);
			}
		});

		String[] mTitles = { "热门讨论", "最新讨论" };
		mIndicator.setTitles(mTitles);
		fragmentList = new ArrayList<Fragment>();
		fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(fragmentPagerAdapter);
		mViewPager.setCurrentItem(0);
		// With two pages, a limit of 2 keeps both fragments alive while the user switches tabs.
		mViewPager.setOffscreenPageLimit(2);
	}

	private void initData(String topicId) {
		// 加载话题信息
		initTopicInfoById(topicId);
		// 加载讨论列表
		refreshDiscussInfo(topicId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(mcontext,"话题详情");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(mcontext,"话题详情");
	}

	// 加载话题详情
	private void initTopicInfoById(String topicId) {
		GetTopicInfoApi getTopicInfoApi = new GetTopicInfoApi(topicId);
		getTopicInfoApi.setApiCallback(new ApiCallback() {

			@Override
			public void onApiReqeustSuccess(BaseApi api, Object data) {
				TopicInfo topicInfo = (TopicInfo) data;
				// The header is made visible only on success; the failure callback is empty, so on
				// failure it keeps its layout visibility.
				id_stickynavlayout_topview.setVisibility(View.VISIBLE);
				refreshTopicInfo(topicInfo);
			}

			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
			}
		});
		getTopicInfoApi.start();
	}

	private void refreshTopicInfo(final TopicInfo topicInfo) {
		String smallImageUrl = topicInfo.getSmallImage();
		if (smallImageUrl != null && !smallImageUrl.equals("")) {
			// Passes the float 1.33333334 and 80dp in pixels; with no image URL the icon is left
			// as it is.
			LoadManager.getInstance().loadImageAndAdjustSize(topic_icon, smallImageUrl, (float) 1.33333334,
					DpToPxUtils.dip2px(mcontext, 80));
		}
		// Wraps the name in hash marks, e.g. "abc" becomes "#abc#".
		tv_topic_name.setText("#" + topicInfo.getName() + "#");
		tv_read_comment_num.setText("阅读：" + topicInfo.getPageView() + "   讨论：" + topicInfo.getGambitTotal());
		String desc = topicInfo.getDesc();
		if(desc!=null&&!desc.equals("")){
			tv_topic_desc.setVisibility(View.VISIBLE);
			tv_topic_desc.setText(topicInfo.getDesc());
		}else{
			tv_topic_desc.setVisibility(View.GONE);
		}
		title.title_righticon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TCAgent.onEvent(mcontext, "话题-分享-点击");
				String title = "#"+topicInfo.getName()+"#";
				String desc = topicInfo.getDesc();
				String imgUrl = topicInfo.getSmallImage();
				if(imgUrl==null||imgUrl.isEmpty()){
					// Falls back to a logo path inside the app's files directory when the topic
					// has no image.
					imgUrl = mcontext.getApplicationContext().getFilesDir().getAbsolutePath()+File.separator+"photograph/share/logo.png";
				}
				// The description goes in as both of the two text arguments after the topic id.
				OnekeyShareCall.startShare(mcontext, OnekeyShareCall.ShareType.TOPIC, topicInfo.getTopicId(), desc, desc, imgUrl,title);
			}
		});
	}

	private void initEvents() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Drives the indicator from the pager's position and offset, so swiping moves the
				// tab highlight.
				mIndicator.scroll(arg0, arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void refreshDiscussInfo(String topicId) {
		// Clearing first makes a reload replace the two pages instead of adding more. The adapter
		// holds this same list object, so notifyDataSetChanged sees the change.
		fragmentList.clear();
		TopicDiscussFragment hotDiscussFragment = new TopicDiscussFragment(topicId, "1");
		latestDiscussFragment = new TopicDiscussFragment(topicId, "2");
		// Insertion order sets the tab index: the first fragment is tab 0 and
		// latestDiscussFragment is tab 1, matching mTitles.
		fragmentList.add(hotDiscussFragment);
		fragmentList.add(latestDiscussFragment);
		fragmentPagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.to_discuss_layout:
			Intent intent = new Intent();
			intent.setClass(mcontext, ReleaseDiscussActivity.class);
			intent.putExtra("topicId", topicId);
			// Sends the displayed text, which is "#name#" once topic info has loaded.
			intent.putExtra("topicName", tv_topic_name.getText().toString());
			// onActivityResult reacts only to this request when the result code is
			// RELEASE_DISCUSS_RESULT_CODE.
			this.startActivityForResult(intent, Constant.RELEASE_DISCUSS_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constant.RELEASE_DISCUSS_REQUEST_CODE
				&& resultCode == Constant.RELEASE_DISCUSS_RESULT_CODE) {
			// This result switches to the latest-discussion tab at index 1 before the result is
			// forwarded.
			mViewPager.setCurrentItem(1);// 跳转到最新讨论fragment
			if(latestDiscussFragment!=null){
				// Skipped when the fragment was never built.
				latestDiscussFragment.onActivityResult(requestCode, resultCode, data);//调用fragment中的onActivityResult方法
			}
		}
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * A reference to the activity's fragmentList, not a copy, so changes to that list show
		 * here after notifyDataSetChanged.
		 */
		private List<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
}
