/*
 * Lists the user's saved delivery addresses and exchanges a product for delivery to the one the
 * user taps. Each onStart calls InitView, which clears the screen and the addresses list, bumps
 * loadSeq and posts a request to the user-info endpoint. Its callback rebuilds one row per
 * address, then an "add new address" row. Every address row carries its index into addresses as a
 * view tag, so ExchangeListent can look up the Address and post it with the product ID from the
 * Intent. The list and the layout's children are always cleared and refilled together so that tag
 * k and addresses.get(k) stay in step.
 */
package com.garrenia.goldmalls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.Until;
import com.garrenia.chemei.R;
import com.garrenia.entity.Address;
import com.garrenia.helper.ApiPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagementActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "AddressManagementActivity";
	
	
	private Context mcontext =this;
	private LinearLayout address_main_layout;
	private InitUserTitle title;
	/**
	 * Refilled on every load in the same order as the rows, so position k here is the address
	 * behind the rows tagged k.
	 */
	private List<Address> addresses=new ArrayList<Address>();
	/**
	 * Product ID taken from the "ID" extra and sent as productId in the exchange request; it is
	 * null when the starting Intent carries no such extra.
	 */
	private String ID;
	// Number of the latest address request; responses to older requests are ignored.
	private int loadSeq;
	/**
	 * 图片加载器相关
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_management);
		ID = getIntent().getStringExtra("ID");
		title=InitUserTitle.getInstance();
		title.initTitle(this, "地址管理");
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Rows are added to this container in code, but not here: loading starts in onStart, so it
		// happens after onCreate and again each time the activity becomes visible.
		address_main_layout = (LinearLayout) findViewById(R.id.address_layout);
		
	}
	
	/**
	 * Each call rebuilds the options and overwrites both fields before showing the image at url in
	 * view.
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
	
	//初始化布局页面
		private void InitView(){
			
			// The old rows and entries are dropped at once, so the screen stays empty until the
			// reply arrives.
			address_main_layout.removeAllViews();
			addresses.clear();
			// The number is captured for this request; the callback compares it with loadSeq to
			// see whether a newer load has started since.
			final int seq = ++loadSeq;
			
			// These metrics are only logged and take no part in the layout below.
			DisplayMetrics mMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
			Log.v("AddressManagementActivity", "metrics");
			Log.v("AddressManagementActivity", "  density:" + mMetrics.density);//不同分辨率下，相对于160dpi的比例
			Log.v("AddressManagementActivity", "  densityDpi:" + mMetrics.densityDpi);//屏幕分辨率，一般为160
			Log.v("AddressManagementActivity", "  widthPixels:" + mMetrics.widthPixels);//顾名思义宽度,像素值
			Log.v("AddressManagementActivity", "  heightPixels:" + mMetrics.heightPixels);//高度
			Log.v("AddressManagementActivity", "  scaledDensity:" + mMetrics.scaledDensity);//字体缩放比
			Log.v("AddressManagementActivity", "  xdpi:" + mMetrics.xdpi);//X轴的物理分辨率；每英寸有多少像素(点)
			Log.v("AddressManagementActivity", "  ydpi:" + mMetrics.ydpi);//γ轴的物理分辨率；每英寸有多少像素，和densityDpi 不一样！！！
			
		
		//获取用户信息
				new ApiPostService(null, null, new StaticData.OnCallApiForResponse() {
					
					@Override
					public void getResponse(String response) {
						
						// Example: onStart runs twice, first setting loadSeq to 1, then to 2; when
						// reply 1 arrives after that, 1 != 2, so it returns and its rows are not
						// added beside those of reply 2.
						if (seq != loadSeq) {
							return;
						}
						// Clearing again means the rebuild always starts from an empty layout and
						// list, keeping indexes aligned with rows.
						address_main_layout.removeAllViews();
						addresses.clear();
						
						String address = null;
						
						Log.e("TAG", "---------------再次查询-----SELFINFO--response="+response);
						
						JSONObject  userDataJsonOBJ;
						try {
							
							userDataJsonOBJ = new JSONObject(response);
							// get throws JSONException when userData or address is absent; the
							// catch below then leaves the screen fully empty, with not even the
							// add-address row.
							JSONObject userData =  (JSONObject) userDataJsonOBJ.get("userData");
							 address =  userData.get("address").toString();
							
							Log.e("TAG", "---------------address="+address);
							
							// The value is turned into text and parsed again, so both a nested
							// array and an array encoded as a string are accepted; "" (no address
							// saved yet, as AddAddressActivity takes it) is an empty list.
							JSONArray jsonArray = new JSONArray(address.equals("") ? "[]" : address);
							
							// j is incremented once per pass and so always equals i; k is
							// therefore the array index, which is also the address's position in
							// addresses.
							int j=-1;
							
							for (int i = 0; i < jsonArray.length(); i++) {
								j++;
								final int k=j;
								JSONObject addressObj = (JSONObject) jsonArray.opt(i);
								
								// Each of the four fields must be present; a missing one throws
								// JSONException, which ends the loop, keeps the rows already built
								// and skips the add-address row.
								String telephone = (String) addressObj.get("telephone");
								String addressName = (String) addressObj.get("address");
								String name = (String) addressObj.get("name");
								String city = (String) addressObj.get("city");
								
								Address addressEntity = new Address();
								addressEntity.setAddressName(addressName);
								addressEntity.setCity(city);
								addressEntity.setName(name);
								addressEntity.setTelephone(telephone);
								
								// The entity is added before its views, at the index that the tag
								// k below records.
								addresses.add(addressEntity);
								
								LinearLayout adressInfoLayout = new LinearLayout(mcontext);
								LinearLayout.LayoutParams adressInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
								Until.dip2px(mcontext, 80)); 
								// LayoutParams margins are in pixels, so this margin is a raw 10
								// px.
								adressInfoParams.leftMargin=10;
								adressInfoLayout.setLayoutParams(adressInfoParams); 
								adressInfoLayout.setOrientation(LinearLayout.VERTICAL);
								adressInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
								// The row and both of its TextViews carry the same tag and each
								// has its own listener, so a tap on any of them selects the same
								// address.
								adressInfoLayout.setTag(k);
								adressInfoLayout.setOnClickListener(new ExchangeListent(adressInfoLayout));
								
								TextView addressTextview = new TextView(mcontext);
								LinearLayout.LayoutParams addressParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
								Until.dip2px(mcontext, 40)); 
								addressTextview.setLayoutParams(addressParamsText); 
								addressTextview.setText(city+"  "+addressName);
								addressTextview.setTextColor(getResources().getColor(R.color.white));
								addressTextview.setTextSize(12f);
								addressTextview.setTag(k);
								addressTextview.setOnClickListener(new ExchangeListent(addressTextview));
								
								TextView nameTextview = new TextView(mcontext);
								LinearLayout.LayoutParams nameParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
								Until.dip2px(mcontext, 40)); 
								nameTextview.setLayoutParams(nameParamsText); 
								nameTextview.setText(name+"  "+telephone);
								nameTextview.setTextColor(getResources().getColor(R.color.white));
								nameTextview.setTextSize(12f);
								nameTextview.setTag(k);
								nameTextview.setOnClickListener(new ExchangeListent(nameTextview));
								
								adressInfoLayout.addView(addressTextview);
								adressInfoLayout.addView(nameTextview);
								
								// A thin divider is added under each address row.
								ImageView addressLine = new ImageView (mcontext);
								LinearLayout.LayoutParams addressParamsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
								Until.dip2px(mcontext, 1)); 
								
								addressLine.setLayoutParams(addressParamsLine); 
								addressLine.setBackgroundColor(getResources().getColor(R.color.list_divider_color));
								
								address_main_layout.addView(adressInfoLayout);
								address_main_layout.addView(addressLine);
							}
							
							//添加地址
							
							LinearLayout addAdressLayout = new LinearLayout(mcontext);
							
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
							Until.dip2px(mcontext, 80)); 
							addAdressLayout.setLayoutParams(params); 
							addAdressLayout.setOrientation(LinearLayout.HORIZONTAL);
							addAdressLayout.setOnClickListener(new AddAdressListent());
							
							ImageView addImageView = new ImageView(mcontext);
							LinearLayout.LayoutParams paramsImagView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
							Until.dip2px(mcontext, 78)); 
							paramsImagView.setMargins(10, 0, 10, 0);
							paramsImagView.gravity=Gravity.CENTER_VERTICAL;
							addImageView.setLayoutParams(paramsImagView); 
							addImageView.setImageDrawable(getResources().getDrawable(R.drawable.add_icom));
							addImageView.setOnClickListener(new AddAdressListent());
							
							TextView keyTextview = new TextView(mcontext);
							LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
							Until.dip2px(mcontext, 78)); 
							paramsText.gravity=Gravity.CENTER_VERTICAL;
							keyTextview.setLayoutParams(paramsText); 
							keyTextview.setText("添加新地址");
							keyTextview.setTextColor(getResources().getColor(R.color.white));
							keyTextview.setGravity(Gravity.CENTER_VERTICAL);
							keyTextview.setOnClickListener(new AddAdressListent());
							
							addAdressLayout.addView(addImageView);
							addAdressLayout.addView(keyTextview);
							
							View line = new View(mcontext);
							LinearLayout.LayoutParams  paramsLine=new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, Until.dip2px(mcontext, 1));
							
							line.setLayoutParams(paramsLine); 
							line.setBackgroundColor(getResources().getColor(R.color.btn_blue_pressed));
							
							address_main_layout.addView(addAdressLayout);
							address_main_layout.addView(line);
							
						} catch (JSONException e1) {
							// Parse errors are only printed, so whatever rows were built before
							// the error stay on screen.
							e1.printStackTrace();
						}
					}
				}).execute(Utils.SELFINFO);
		
		}
		
		@Override
		protected void onStart() {
			super.onStart();
			// Reloading here means that on return from AddAddressActivity a newly saved address
			// shows up without any extra call.
			InitView();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
		}
		
		/**
		 *监听器
		 */
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			
			}			
			
		}
		/**
		 * Keeps the view it was built for and reads the index from that view's tag, ignoring the
		 * clicked view passed to onClick.
		 */
		class ExchangeListent implements View.OnClickListener{
			
			private View view;
			
			public ExchangeListent(View view) {
				this.view=view;
			}

			@Override
			public void onClick(View arg0) {
				
				// The tag is the Integer set when the row was built, unboxed here into an index
				// into addresses.
				int index=(Integer) view.getTag();
				
				Address address = addresses.get(index);
				
				//兑换收货地址
				
	 			new ApiPostService(new String[] { "productId","realname","userCellphone","userCity","userAddress" }, new String[] 
	 					{ ID,address.getName(),address.getTelephone(),address.getCity(),address.getAddressName()},
	 					new StaticData.OnCallApiForResponse() {
	 						
	 						@Override
	 						public void getResponse(String response) {
	 							
	 							Log.e("TAG", "-----------------------response="+response);
	 							
	 							// A null or empty response is reported as not enough gold coins;
	 							// an error reply (callAPI hands back the whole reply when err is not
	 							// 0) shows the server's message; any other response counts as success.
	 							String errMsg = null;
	 							try {
	 								// A non-empty reply that is not JSON throws here and leaves
	 								// errMsg null, so it falls through to the success branch
	 								// below.
	 								errMsg = response == null ? null : new JSONObject(response).optString("errMsg", null);
	 							} catch (JSONException e) {
	 								e.printStackTrace();
	 							}
	 							if (response == null || response.equals("")) {
	 								
	 								Toast.makeText(mcontext, "您的金币不足！", Toast.LENGTH_SHORT).show();
	 								
								}else if (errMsg != null) {
									Toast.makeText(mcontext, errMsg, Toast.LENGTH_SHORT).show();
								}else {
									// finish() removes the address list from the back stack, so
									// Back from the success screen does not return here.
									Intent addAdressIntent = new Intent(mcontext, ExchangeSuccessActivity.class);
									startActivity(addAdressIntent);
									finish();
									
								}
	 							
	 						}
	 					}).execute(Utils.EXCHANGE_PRODUCT);
				
			}
			
		}

		/**
		 * Opens the add-address screen without finishing this one; onStart reloads the list when
		 * the user comes back.
		 */
		class AddAdressListent implements View.OnClickListener{

			@Override
			public void onClick(View arg0) {
				
				Intent addAdressIntent = new Intent(mcontext, AddAddressActivity.class);
				startActivity(addAdressIntent);
				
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
