/*
 * Shows four FamousPersonFragment pages in a ViewPager, each built with a category number from 1
 * to 4 that lines up with one of four tab titles. Tapping a tab in the SimpleViewPagerIndicator
 * moves the pager, and scrolling the pager moves the indicator. The back view in the title closes
 * the activity, and onResume and onPause report page start and end to TCAgent.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.garrenia.baseUtils.BaseFragmentActivity;
import com.garrenia.baseUtils.TabScrollLinstenr;
import com.garrenia.chemei.R;
import com.garrenia.widget.SimpleViewPagerIndicator;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class LatestNewsActivity extends BaseFragmentActivity implements View.OnClickListener{

	private SimpleViewPagerIndicator title_indicator;
	private ViewPager fragment_list_viewpager;
	private List<Fragment> fragmentList;
	private Context mcontext;
	private LinearLayout linear_empty;
	private LinearLayout title_left;
	
	public LatestNewsActivity() {
		// Hands the layout resource to BaseFragmentActivity.
		super(R.layout.activity_latest_news);
	}
	
	@Override
	public void initView() {
		// onResume and onPause pass this to TCAgent, so it is set here.
		mcontext = this;
		fragmentList = new ArrayList<Fragment>();
		title_indicator = (SimpleViewPagerIndicator) findViewById(R.id.title_indicator);
		fragment_list_viewpager = (ViewPager) findViewById(R.id.fragment_list_viewpager);
		linear_empty = (LinearLayout) findViewById(R.id.linear_empty);
		// Looked up by R.id.ll_back, the same id onClick checks to finish the activity.
		title_left = (LinearLayout) findViewById(R.id.ll_back);
		title_left.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		// The title order must match the fragment order built in the loop below.
		title_indicator.setTitles(new String[] {"资讯", "用车", "修车", "杂谈"});
		title_indicator.setScrollListenner(new TabScrollLinstenr() {
			@Override
			public void returnPosition(int position, float offset) {
				fragment_list_viewpager.setCurrentItem(position);
			}
		});
		fragment_list_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Keeps the tab highlight following the pager while it scrolls.
				title_indicator.scroll(arg0, arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Runs for i = 1 to 4, so four fragments go to pager positions 0 to 3.
		for(int i = 1;i<5;i++){
			//1-资讯，2-用车，3-修车，4-杂谈
			FamousPersonFragment famousFragment = new FamousPersonFragment(i);
			fragmentList.add(famousFragment);
		}
		fragment_list_viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		fragment_list_viewpager.setCurrentItem(0);
		// Only pages next to the current one are kept ready; pages further away can have their
		// views torn down and rebuilt on return.
		fragment_list_viewpager.setOffscreenPageLimit(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(mcontext,"大咖专栏列表");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(mcontext,"大咖专栏列表");
	}
	
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the activity's own fragmentList, not a copy.
		 */
		private List<Fragment> fragments;
		public MyFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

}
