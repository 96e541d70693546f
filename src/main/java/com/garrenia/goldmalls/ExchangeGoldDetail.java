/*
 * Shows one product's details and leads on to choosing a delivery address for exchanging it.
 * onCreate first binds the widgets in InitView, then posts productId, taken from the "ID" extra,
 * to the gold-mall info endpoint. The callback parses the reply into an ExchangeCommodity and
 * fills the icon, title, gold amount and introduction. The exchange button opens
 * AddressManagementActivity and passes the same ID on, so the address screen can send it as
 * productId.
 */
package com.garrenia.goldmalls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.entity.ExchangeCommodity;
import com.garrenia.helper.ApiPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoldDetail extends Activity implements View.OnClickListener{
	
	private Context mcontext=this;
	/**
	 * Product ID from the "ID" extra; it is used for the detail request and forwarded to the
	 * address screen.
	 */
	private String ID;
	private InitUserTitle title;
	/**
	 * 图片加载器相关
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	//控件
	private ImageView product_icon;
	private TextView product_title;
	private TextView product_gold_num;
	private TextView product_introduction;
	private Button exchange_gold_btn;
	
	/**
	 * Replaced with a fresh object for each reply that parses as JSON.
	 */
	private ExchangeCommodity exchangeCommodity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_gold_detail);
		ID = getIntent().getStringExtra("ID");
		title=InitUserTitle.getInstance();
		title.initTitle(this, "商品详情");
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The widgets must be bound before the request is sent, because the callback writes to
		// these fields.
		InitView();
		
		new ApiPostService(new String [] {"productId"},
				new String [] {ID},
				new  StaticData.OnCallApiForResponse() {
			
			@Override
			public void getResponse(String response) {
				
				Log.e("TAG", "---------------------detail--response="+response);
				
				try {
					// A reply that is not valid JSON is caught below and returns early, so the
					// widgets keep whatever the layout defines.
					JSONObject jsonOBJ = new JSONObject(response);
					
					exchangeCommodity = new ExchangeCommodity();
					
					exchangeCommodity.ParseData(jsonOBJ);
					
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				// The widgets are filled only when parsing succeeded.
				InitImageLoader(product_icon, exchangeCommodity.getCommodityIcon());
				product_title.setText(exchangeCommodity.getCommodityName());
				product_gold_num.setText(exchangeCommodity.getGoldnum());
				product_introduction.setText(exchangeCommodity.getCommodityIntroduction());
				
			}
		}).execute(Utils.GOLD_MALL_INFO);
		
	}
	
	/**
	 * Rebuilds the options and overwrites both fields on each call; here it runs once per detail
	 * reply.
	 */
	public void InitImageLoader(ImageView view,String url){
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.build();// 创建配置过得DisplayImageOption对象
		
		imageLoader.displayImage(url,view,options);
		
	}
	
	private void InitView(){
		
		product_icon=(ImageView) findViewById(R.id.product_icon);
		product_title=(TextView) findViewById(R.id.product_title);
		product_gold_num=(TextView) findViewById(R.id.product_gold_num);
		product_introduction=(TextView) findViewById(R.id.product_introduction);
		exchange_gold_btn=(Button) findViewById(R.id.exchange_gold_btn);
		
		// The activity is its own click listener, and onClick routes this button by its id.
		exchange_gold_btn.setOnClickListener(this);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
 @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_gold_btn:
			Intent intent = new Intent(mcontext, AddressManagementActivity.class);
			// The ID is passed on unchanged so that the exchange request made on the address
			// screen names this product.
			intent.putExtra("ID", ID);
			startActivity(intent);
			
			break;

		default:
			break;
		}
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
	protected void onDestroy() {
		super.onDestroy();
		
	}

	
}
