/*
 * Shows the signed-in user's account summary: avatar, nickname, age and gender, coin balance, VIP
 * tier and VIP end date. onCreate builds the image options, binds the views and then asks
 * StaticData to load the user's own info. The load callback picks the VIP text and posts the view
 * updates to the nickname view, so they run on the UI thread. When a screen started with request
 * code 2 returns result code 20, onActivityResult rewrites the coin line from its "gold" extra.
 */
package com.garrenia.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Map;

public class MyCountActivity extends Activity{

	private ImageView imageView_myself_icon;
	private TextView  textView_myself_nick;
	private TextView  textView_myself_yearAndSex;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView textView_myself_gold;
	private TextView textView_mycount_vip;
	private TextView textView_vip_time;
	/**
	 * onActivityResult only acts on this request code, so the coin purchase screen has to be
	 * started for result with 2.
	 */
	private final int BUY_GOLD_REQUEST = 2;
	/**
	 * Set in the load callback and read later inside the posted Runnable. A vipLevel outside "0"
	 * to "3" leaves it at its previous value, which is empty on the first load.
	 */
	private String info_Vip = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_count);
		// The order matters: the load callback in initDate uses imageLoader, options and the bound
		// views, so those have to exist first.
		initImageLoader();
		initView();
		initDate();
	}
	private void initImageLoader(){
		imageLoader = ImageLoader.getInstance();
		// The same drawable covers loading, an empty URI and a failed load. Images are cached on
		// disk only and drawn with rounded corners of radius 20.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.carsocial)
		.showImageForEmptyUri(R.drawable.carsocial)
		.showImageOnFail(R.drawable.carsocial)
		.cacheInMemory(false).cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}

	@SuppressWarnings("null")
	private void initDate(){
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {

			@SuppressWarnings("deprecation")
			@Override
			public void onUserInfoLoaded(final Map<String, String> map) {
				if (map!=null) {
					imageLoader.displayImage(map.get("smallIcon"), imageView_myself_icon,options);
					// The date is shown by default. Level "0" hides it with INVISIBLE, so it keeps
					// its space in the layout.
					textView_vip_time.setVisibility(View.VISIBLE);
					if (map.get("vipLevel").equals("0")) {
						info_Vip = "你不是Vip用户，需要请购买！";
						textView_vip_time.setVisibility(View.INVISIBLE);
					}else if (map.get("vipLevel").equals("1")) {
						info_Vip = "Vip:  你是普通VIP。";
					}else if (map.get("vipLevel").equals("2")) {
						info_Vip = "Vip:  你是黄金VIP。";
					}else if (map.get("vipLevel").equals("3")) {
						info_Vip = "Vip:  你是钻石VIP。";
					}
					// Posting to a view runs the Runnable on the UI thread, whatever thread
					// delivered the map.
					textView_myself_nick.post(new Runnable() {
						public void run() {
							textView_vip_time.setText("("+DateUtil.getDateToString(map.get("vipEndTimestamp"))+")");
							textView_mycount_vip.setText(info_Vip);
							textView_myself_gold.setText(Html.fromHtml("金币:\t<font color='red'>"+map.get("coin")+"</font>"));
							textView_myself_nick.setText(map.get("nickName"));
							// A gender of "0" shows 女, and any other value shows 男. The age and
							// the gender are separated by a tab.
							textView_myself_yearAndSex.setText(DateUtil.getAge(map.get("birthday")) + "\t"+((map.get("gender").equals("0")?"女":"男")));
						}
					});
				}
			}
		});

	}
	private void initView(){
		imageView_myself_icon = (ImageView) findViewById(R.id.imageView_myself_icon);
		textView_myself_nick = (TextView) findViewById(R.id.textView_myself_nick);
		textView_myself_yearAndSex = (TextView) findViewById(R.id.textView_myself_yearAndSex);
		textView_myself_gold = (TextView) findViewById(R.id.textView_myself_gold);
		// Shows 0 coins until the loaded value replaces it.
		textView_myself_gold.setText(Html.fromHtml("金币:\t<font color='red'>0</font>"));
		textView_mycount_vip = (TextView) findViewById(R.id.textView_mycount_vip);
		textView_vip_time = (TextView) findViewById(R.id.textView_vip_time);
	}
	public void btnOnClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.linear_report_back://返回
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BUY_GOLD_REQUEST://金币购买界面
			// Any other result code leaves the coin text as it was.
			if (resultCode == 20)
			textView_myself_gold.setText(Html.fromHtml("金币:\t<font color='red'>"+data.getStringExtra("gold")+"</font>"));
			break;

		default:
			break;
		}
	}
}
