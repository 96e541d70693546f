/*
 * Lists the user's cars under a header showing the car currently on display and above a footer for
 * adding a car. onCreate wires the title and attaches the header and footer, and onStart reloads
 * the data on each start. A successful reply fills the header and refills the static loveCarList,
 * which the adapter reads and getLoveCarList exposes. Taps are routed by position to the header,
 * the footer or a car row, and car rows are handled by verification state.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthenticateMyLoveCarActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

	// 空数据布局
	private LinearLayout no_data_layout;
	/**
	 * Static, and shared with the adapter and with getLoveCarList callers; it is only refilled in
	 * place, never reassigned.
	 */
	private static List<LoveCar> loveCarList = new ArrayList<LoveCar>();
	private AuthenticateMyLoveCarAdapter authenticateMyLoveCarAdapter;
	private ListView my_love_listview;
	private TextView car_brand_name_txt;
	private ImageView car_certification_brand;
	private String nowExposeCar;
	private String nowExposeCmid;
	private InitUserTitle title;
	private Context mcontext=this;
	/**
	 * Click types for MyOnclicklisten: FINSH_BTN closes the screen, and ADD_BTN opens
	 * AddVehicleActivity.
	 */
	private static final int FINSH_BTN=1;
	private static final int ADD_BTN=2;
	private String  userId;
	public static List<LoveCar> getLoveCarList(){
		return loveCarList; 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_mylovecar_activity);
		title=InitUserTitle.getInstance();
		title.initTitle(this, "爱车列表");
		title.title_left.setOnClickListener(new MyOnclicklisten(FINSH_BTN));
		userId = CarBeautyApplication.getSelfInfo().get("userId");
		InitView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so the list is fetched again whenever the
		// screen becomes visible.
		InitData(userId);
	}

	private void InitView() {
		LayoutInflater   inflater = (LayoutInflater)  mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the header's text and image views are found on this view,
		// not on the activity.
		View view=inflater.inflate(R.layout.authenticate_mylovecar_listview_top, null);
		car_brand_name_txt =(TextView) view. findViewById(R.id.car_brand_name_txt);
		car_certification_brand=(ImageView) view. findViewById(R.id.car_certification_brand);
		no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
		my_love_listview = (ListView) findViewById(R.id.my_love_listview);
		my_love_listview.setOnItemClickListener(this);
		// The header and footer are added in onCreate, before InitData sets the adapter, because
		// older ListView versions reject headers added after setAdapter. Both shift item
		// positions, which onItemClick undoes.
		my_love_listview.addHeaderView(view);//添加header

		View addCarView = inflater.inflate(R.layout.public_new_car_footer_layout, null);
		LinearLayout add_car_layout = (LinearLayout)addCarView.findViewById(R.id.add_car_layout);
		my_love_listview.addFooterView(addCarView);//添加footer
	}
	
	private void InitData(String userId) {
		if(authenticateMyLoveCarAdapter==null){
			authenticateMyLoveCarAdapter = new AuthenticateMyLoveCarAdapter(mcontext, loveCarList);
		    my_love_listview.setAdapter(authenticateMyLoveCarAdapter);
		}
		Log.e("TAG", "-----onstart");
		// Sends userId as the only parameter; execute below supplies the URL, and onSuccess
		// receives the JSON reply.
		ApiNewPostService loadserver=new ApiNewPostService(new String[]{"userId"}, new String[]{userId}, null, new StaticData.OnCallBackForResponse() {

			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					// getString throws on a missing key, so the catch skips both the header and
					// the list update, keeping the previous cars.
					nowExposeCar=jsonObj.getString("nowExposeCar");
					nowExposeCmid = jsonObj.getString("nowExposeCmid");
					Map<String, String> brandMap=LoadManager.getInstance().getCarBrandSeriesModelInfo(nowExposeCmid);
					String brandName =brandMap.get("brandName");
					String brandIcon =brandMap.get("brandIcon");
					String carSeries =brandMap.get("carSeries");
					String cmName =brandMap.get("cmName");
					LoadManager.getInstance().InitImageLoader(car_certification_brand, brandIcon, R.drawable.img_default);
					car_brand_name_txt.setText(brandName+" "+carSeries+" "+cmName);
					// Refilled rather than replaced because the adapter holds this same list
					// object; a new list would leave the adapter showing stale rows.
					loveCarList.clear();
					List<LoveCar> loveCarslist = ResponseParser.getInstance().parseCarList(jsonObj);
					loveCarList.addAll(loveCarslist);
					if(authenticateMyLoveCarAdapter!=null){
				
						// With no cars, the whole ListView, header and footer included, is hidden
						// and the empty layout is shown instead.
						if(loveCarList.size()>0){
							my_love_listview.setVisibility(View.VISIBLE);
							no_data_layout.setVisibility(View.GONE);//空数据布局隐藏
						}else{
							my_love_listview.setVisibility(View.GONE);
							no_data_layout.setVisibility(View.VISIBLE);//空数据布局显示
						}
						authenticateMyLoveCarAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int errCode) {
				
			}
		});
			loadserver.showDialog(mcontext,"玩命加载中...");
			loadserver.execute(new String[] { Utils.GET_CAR_LIST });
	}

	class MyOnclicklisten implements android.view.View.OnClickListener{
		private int type;
		public MyOnclicklisten(int type){
			this.type=type;
		}
		@Override
		public void onClick(View v) {
			switch (type) {
			case FINSH_BTN:
				AuthenticateMyLoveCarActivity.this.finish();
				break;
			case ADD_BTN:
				Intent   intent=new Intent(mcontext,AddVehicleActivity.class);
				AuthenticateMyLoveCarActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("TAG", "-----position="+position);
		// Header tap; nowExposeCmid is still null if no load has succeeded yet.
		if(position==0){//头部爱车前台展示
			Intent intent=new Intent(mcontext,ShowMyLoveListActivity.class);
			intent.putExtra("nowExposeCmid",nowExposeCmid);
			startActivity(intent);
		}else{
			// With the header removed, index size() is the footer. With 3 cars, positions 1 to 3
			// map to rows 0 to 2 and position 4 maps to 3.
			position=position-1;//剔除headerview的干扰
			if(position==loveCarList.size()){//footer
				Intent   intent2=new Intent(mcontext,AddVehicleActivity.class);
				startActivity(intent2);
			}else{//list item
				LoveCar loveCar=loveCarList.get(position);
				String carVerifyState=loveCar.getVerifystate();
				// State 0 and state 1 open the details screen with the row index into loveCarList.
				// State 2 only shows a toast, and state 3 reopens AddVehicleActivity prefilled for
				// re-verification. Any other state does nothing.
				if(carVerifyState.equals("0")){//待审核
					Intent intent=new Intent(mcontext,AuthenticateLoveCarDetails.class);
					intent.putExtra("position", position);
					intent.putExtra("nowExposeCmid",nowExposeCmid);
					startActivity(intent);
				}else if(carVerifyState.equals("1")){//已认证
					Intent intent = new Intent(mcontext,AuthenticateLoveCarDetails.class);
					intent.putExtra("position", position);
					intent.putExtra("nowExposeCmid",nowExposeCmid);
					startActivity(intent);
				}else if(carVerifyState.equals("2")){//正在认证中
					Toast.makeText(mcontext, "正在认证中...", Toast.LENGTH_SHORT).show();
				}else if(carVerifyState.equals("3")){//认证失败
					Intent intent=new Intent(mcontext,AddVehicleActivity.class);
					intent.putExtra("usercarid", loveCar.getId());
					intent.putExtra("cmId", loveCar.getCmId());
					intent.putExtra("carcertificate", loveCar.getCarcertificate());
					intent.putExtra("idcard", loveCar.getIdcard());
					intent.putExtra("isReverify", true);
					startActivity(intent);
				}
			}
		}
			}
	
	@Override
	protected void onResume() {
		super.onResume();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
