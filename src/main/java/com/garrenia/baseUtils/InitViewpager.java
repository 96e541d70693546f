/*
 * Runs an ad carousel: it builds one HomePageAdsFragment for each map in the list, feeds them to a
 * MyViewPagerAdapter on the given ViewPager, and keeps the ImageCountView dot indicator on the
 * selected page. Set the size, click callback, rotation flag and interval through the setters,
 * then call resetViewpagerData, which rebuilds the pages and restarts the optional Timer. Timer
 * ticks run on a background thread and post page changes to the UI thread. onPageSelected copies
 * swipes into currentIndex, so automatic rotation continues from the page the user chose.
 * closeTimer cancels the rotation.
 */
package com.garrenia.baseUtils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.garrenia.chemei.homepage.HomePageAdsFragment;
import com.garrenia.custom.view.ImageCountView;
import com.garrenia.myadapter.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 初始化viewpager类
 *         可设定是否轮播
 */
public class InitViewpager implements ViewPager.OnPageChangeListener {
	private ViewPager viewpager_ads;// 广告viewpager
	private ImageCountView imageCountView_pager;
	private MyViewPagerAdapter viewPagerAdapter;
	private List<Fragment> list_ads;
	/**
	 * Next page the timer will show; both the timer and onPageSelected write it.
	 */
	private int currentIndex = 0;// 当前展示图片，轮播
	private boolean isRecycle = false;
	private List<Map<String, String>> list;// viewpager图片集合

	private Timer timer;// 轮播定时器
	/**
	 * Interval in milliseconds; it is read only when resetViewpagerData schedules the timer, so
	 * change it before that call.
	 */
	private int recycleTime = 5000;// 默认轮播时间
	/**
	 * While true, ticks still fire but return early, which pauses rotation without cancelling the
	 * timer.
	 */
	private boolean stop = false;
	private int favouriteWidth;
	private int favouriteHeight;
	private ViewpageClickPostion clickPostion;// 点击接口
private Context context;
	/**
	 * 点击的接口
	 * 
	 */
	public interface ViewpageClickPostion {
		public void getPositon(int position);
	}

	/**
	 * 类初始化需要参数viewPager,小圆点控件和图片集合
	 * 
	 * @param viewpager_ads
	 * @param imageCountView_pager
	 * @param fa
	 * @param list
	 */
	public InitViewpager(ViewPager viewpager_ads,
			ImageCountView imageCountView_pager, FragmentManager fa,
			List<Map<String, String>> list) {
		this.viewpager_ads = viewpager_ads;
		this.imageCountView_pager = imageCountView_pager;
		this.list = list;
		// The adapter receives this same list object, and resetViewpagerData changes it in place.
		list_ads = new ArrayList<Fragment>();
		// 滑动监听
		viewPagerAdapter = new MyViewPagerAdapter(fa, list_ads);
		viewpager_ads.setAdapter(viewPagerAdapter);
		viewpager_ads.setOnPageChangeListener(this);

	}

	/**
	 * 关闭轮播定时器
	 */
	public void closeTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setRecycleTime(int recycleTime) {
		this.recycleTime = recycleTime;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public void setIsRecycle(boolean isRecycle) {
		this.isRecycle = isRecycle;
	}

	public void resetViewpagerData() {

		// Clearing and refilling the same list, instead of creating a new one, lets
		// notifyDataSetChanged show the new fragments through the adapter.
		list_ads.clear();
		HomePageAdsFragment adsFragment;
		for (int i = 0; i < list.size(); i++) {
			adsFragment = new HomePageAdsFragment();
			// Size and click callback are copied into each fragment here, so setting them after
			// this call does not affect pages already built.
			adsFragment.setFavouriteWidth(favouriteWidth);
			adsFragment.setFavouriteHeight(favouriteHeight);
			if (clickPostion != null) {
				adsFragment.setClickPostion(clickPostion);
			}
			adsFragment.setInfoMap(list.get(i));
			adsFragment.setPosition(i);
			list_ads.add(adsFragment);
		}
		viewPagerAdapter.notifyDataSetChanged();
		imageCountView_pager.setCountNum(list_ads.size());
		imageCountView_pager.setSelectOrder(0);
		// Cancels the previous timer so repeated resets never leave two timers advancing the
		// pager.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// 是否轮播启动定时器
		if (isRecycle) {
			timer = new Timer();
			// An initial delay of 0 makes the first tick show currentIndex right away, then one
			// tick follows every recycleTime.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (stop || list_ads.size()<=0) {
						return;
					}
					// Timer runs on its own thread, so the pager and indicator are changed in a
					// Runnable posted to the view's UI thread.
					imageCountView_pager.post(new Runnable() {

						@Override
						public void run() {
							if (viewpager_ads != null) {
								Log.e("currentIndex", "" + currentIndex);

								imageCountView_pager
										.setSelectOrder(currentIndex);
								viewpager_ads.setCurrentItem(currentIndex);
								// Wraps to the start: with 3 pages the ticks show 0, 1, 2, then
								// currentIndex reaches 3 and resets to 0.
								++currentIndex;
								if (currentIndex >= list_ads.size()) {
									currentIndex = 0;
								}
							}

						}
					});

				}
			}, 0, recycleTime);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A manual swipe moves the rotation point, so the next tick shows this same page again
		// before moving on.
		currentIndex = position;
		imageCountView_pager.setSelectOrder(position);
	}

	public void setClickPostion(ViewpageClickPostion clickPostion) {
		this.clickPostion = clickPostion;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getFavouriteWidth() {
		return favouriteWidth;
	}

	public void setFavouriteWidth(int favouriteWidth) {
		this.favouriteWidth = favouriteWidth;
	}

	public int getFavouriteHeight() {
		return favouriteHeight;
	}

	public void setFavouriteHeight(int favouriteHeight) {
		this.favouriteHeight = favouriteHeight;
	}
}
