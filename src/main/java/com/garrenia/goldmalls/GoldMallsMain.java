/*
 * Hosts a two-page gold mall screen: a ViewPager holding an exchange-gold fragment and an account
 * fragment, topped by two tab strips. Tab taps and page swipes both go through changeTabStyte,
 * which highlights the matching strip and moves the pager, so the strip and the page stay in step
 * either way. Each time the activity starts it requests the user's own info and writes the coin
 * count into the account tab label.
 */
package com.garrenia.goldmalls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.helper.ApiPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both tab strips and both tab labels, mapping each of them to a
 * page index in onClick.
 */
public class GoldMallsMain extends FragmentActivity implements View.OnClickListener{
	private  TextView exchange_gold_txt,my_account_txt;
	private LinearLayout left_navigation,right_navigation;
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	/**
	 * Index of the page last reported by onPageSelected; it starts at 0 to match the first page
	 * shown.
	 */
	private int crrentposition = 0;
	private InitUserTitle title;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gold_malls_main);
        // Views must be bound before InitViewPager runs, since the page listener it installs calls
        // changeTabStyte, which touches the strip views.
        InitView();
        InitViewPager();
    }

	 private void InitView() {
		exchange_gold_txt = (TextView)findViewById(R.id.exchange_gold_txt);
		my_account_txt = (TextView)findViewById(R.id.my_account_txt);
		left_navigation = (LinearLayout)findViewById(R.id.left_navigation);
		right_navigation = (LinearLayout)findViewById(R.id.right_navigation);
		
		left_navigation.setOnClickListener(this);
		right_navigation.setOnClickListener(this);
		exchange_gold_txt.setOnClickListener(this);
		my_account_txt.setOnClickListener(this);
	}
	 private void InitViewPager() {
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		// Order in this list sets the page indexes: 0 is the exchange-gold page and 1 the account
		// page, matching the indexes used in onClick and changeTabStyte.
		fragmentList = new ArrayList<Fragment>();
		 Fragment exchangeGoldFragment = new ExchangeGoldFragment();
		 Fragment myAccountFragment = new MyAccountFragment();
		 fragmentList.add(exchangeGoldFragment);
		 fragmentList.add(myAccountFragment);
		 viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		 viewPager.setCurrentItem(0);
		 // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
		 // not recreate either one.
		 viewPager.setOffscreenPageLimit(2);
		 viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	  @Override
	  public void onStart() {
	  	super.onStart();
	  	// Runs on every onStart, so the coin total is fetched again whenever the activity starts
	  	// again, for example after another screen fully covered it.
	  	new ApiPostService(null,null,new StaticData.OnCallApiForResponse() {
			
			@Override
			public void getResponse(String response) {
				Log.e("TAG", "--------------------SELFINFO--response="+response);
				try {
					// Expects a body shaped like {"userData":{"coin":...}}; a missing key or
					// malformed text throws JSONException, which is only printed, so the label
					// keeps its previous text.
					JSONObject jsonObject = new JSONObject(response);
					JSONObject user = (JSONObject)jsonObject.get("userData");
					String goldCount = user.get("coin").toString();
					// The coin value is appended to a fixed label, e.g. a coin value of 120 gives
					// 我的账户:120.
					my_account_txt.setText("我的账户:"+goldCount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}).execute(Utils.SELFINFO);
	  }
		@Override
	    public void onResume() {
	        super.onResume();
		}
	  
	  @Override
	public void onClick(View v) {
		// Each strip and its label share a case, so a tap anywhere on a tab selects the same page.
		switch(v.getId()){
		case R.id.left_navigation:
		case R.id.exchange_gold_txt:
			changeTabStyte(0);
			break;
		case R.id.right_navigation:
		case R.id.my_account_txt:
			changeTabStyte(1);
			break;
		}
	}
	  
	    private  class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			
		}

		@Override
		public void onPageSelected(int position) {
				// A swipe reaches the same highlighting path as a tab tap; the setCurrentItem call
				// inside changeTabStyte then targets the page that is already current.
				crrentposition = position;
				changeTabStyte(crrentposition);
		}
		  
	  }
	 
	    /**
	     * Highlights the strip for the given page and shows that page; only 0 and 1 change the
	     * backgrounds, while any other value still goes to setCurrentItem as it is.
	     */
	    private void changeTabStyte(int crrentPosition){
		 if(crrentPosition==0){
			 left_navigation.setBackgroundDrawable(getResources().getDrawable(R.drawable.product_title_selected_bg));
			 right_navigation.setBackgroundDrawable(getResources().getDrawable(R.drawable.product_title_unselected_bg));
		 }
		 else if(crrentPosition==1){
			 left_navigation.setBackgroundDrawable(getResources().getDrawable(R.drawable.product_title_unselected_bg));
			 right_navigation.setBackgroundDrawable(getResources().getDrawable(R.drawable.product_title_selected_bg));
		 }
		viewPager.setCurrentItem(crrentPosition);
	 }
	/**
	 * Serves the prebuilt fragments from the list in order; the page count is the list size, so
	 * adding to fragmentList before setAdapter adds a page.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragments;
		public MyFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
