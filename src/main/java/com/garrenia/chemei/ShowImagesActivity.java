/*
 * Abstract base for screens showing a grid of images inside a pull-to-refresh scroll view, with a
 * "sure" text view that slides in and out. onCreate sets the layout, then runs initView and then
 * initData. initView prepares the sure view before calling the subclass hooks
 * setTextViewSureOnClickListener, initMyTitle and setAdapterForImagesGridView. Pull-up gestures
 * call loadMoreData, subclasses call endRefresh when their data arrives, and grid clicks are
 * forwarded to onGridItemClick.
 */
package com.garrenia.chemei;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.SwipeBackActivity;

/** 显示多张图片的Activity */
public abstract class ShowImagesActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener{

	private MyGridView images_gridView;

	protected PullToRefreshScrollView refreshable_scrollview;
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener;

	protected TextView tv_sure;
	private Animation showAnimation;
	private Animation hideAnimation;

	// 顶部功能
	protected InitUserTitle userTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_images);
		
		initView();
		initData();

	}

	/** 初始化View的方法 */
	public void initView() {

		// Runs first so that tv_sure exists before any subclass hook uses it.
		initSureTextView();
		
		userTitle =InitUserTitle.getInstance();
		initMyTitle(userTitle);

		images_gridView = (MyGridView) findViewById(R.id.images_gridView);
		images_gridView.setOnItemClickListener(this);
		setAdapterForImagesGridView(images_gridView);
		// 刷新事件
		onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadMoreData();
			}
		};
		refreshable_scrollview = (PullToRefreshScrollView) findViewById(R.id.refreshable_scrollview);
		// PULL_FROM_END enables only the pull-up gesture, so loadMoreData is what the user
		// triggers.
		refreshable_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshable_scrollview.setOnRefreshListener(onRefreshListener);
	}

	/** 初始化"保存"textview的方法 */
	private void initSureTextView() {
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		setTextViewSureOnClickListener(tv_sure);
		// Starts one own height below its place (Y fraction 1) and slides up to 0 in 300 ms;
		// fillAfter keeps the final position.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		showAnimation.setDuration(300);
		showAnimation.setFillAfter(true);
		// Moves down by its own height, from Y fraction 0 to 1.
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The animation is cleared before GONE so that the retained transform is dropped
				// and the view leaves the layout.
				tv_sure.clearAnimation();
				tv_sure.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/** 子类调用的设置sure textview点击事件的方法 */
	protected abstract void setTextViewSureOnClickListener(TextView tv_sure);

	/** 初始化可用户在不同的内容页加载不同内容的方法 */
	public abstract void initMyTitle(InitUserTitle userTitle);
	
	public abstract void refreshData();
	
	public abstract void loadMoreData();

	/** 初始化数据的方法 */
	public void initData() {

	}

	/** 给子类调用的给Grid View 设置adapter的方法 */
	public abstract void setAdapterForImagesGridView(GridView gridView);

	/** 给子类调用的Gridview item点击方法 */
	public abstract void onGridItemClick(int position);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onGridItemClick(position);
	}

	protected void showSureTextView() {
		if (tv_sure != null) {
			tv_sure.startAnimation(showAnimation);
			// Made visible again because the hide animation left the view GONE.
			tv_sure.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops the refresh indicator; subclasses call it after refreshData or loadMoreData completes.
	 */
	protected void endRefresh(){
		if(refreshable_scrollview != null){
			refreshable_scrollview.onRefreshComplete();
		}
	}
	
	protected void hideSureTextView() {
		if (tv_sure != null) {
			// The view stays visible until the hide animation's end listener sets it to GONE.
			tv_sure.startAnimation(hideAnimation);
		}
	}

}
