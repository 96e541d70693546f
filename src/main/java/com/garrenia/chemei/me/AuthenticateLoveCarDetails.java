/*
 * Shows one car from the garage list and lets the user change its purchase price and date or
 * delete it. The car is chosen by the "position" extra as an index into
 * AuthenticateMyLoveCarActivity.getLoveCarList(), so that list must already hold that index when
 * the screen starts. InitData fills the labels from the LoveCar and from LoadManager's brand,
 * series and model lookup by cmId. Edits go through modInfoSeifInfo as the car id plus a JSON
 * object of changed fields, and deleteCar posts the id and closes the screen on success. The price
 * is sent when the title's back button is tapped, and the date is sent as soon as it is picked.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.IResponseDataListener;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.ClearMessageDialog;
import com.garrenia.myview.SwipeBackActivity;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/****
 *
 * 车库(已认证)-----爱车详情
 *
 * **/

public class AuthenticateLoveCarDetails extends SwipeBackActivity implements View.OnClickListener {
	private Context mcontext = this;
	private InitUserTitle title;
	private TextView car_models_txt;
	private TextView car_authenticate_txt;
	private TextView car_show_txt;
	private TextView purchase_car_time_txt;
	private EditText price_edittext;
	private Button car_delete_btn;
	private int position;
	/**
	 * Holds the price field's text at the moment of saving.
	 */
	private String priceString = "";
	/**
	 * Starts as "0" and is replaced in InitData by the car's stored price, which is sent back
	 * unchanged when the field is left empty.
	 */
	private String mycarprice = "0";
	/**
	 * Set in InitData and used by both the update and the delete requests.
	 */
	private String id ; //爱车id
	/**
	 * Compared with the car's cmId to choose the "shown" label.
	 */
	private String nowExposeCmid;//展示车辆的id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_love_car_details);
		title = InitUserTitle.getInstance();
		title.initTitle(this, "爱车详情");

	
		title.title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() is called first, but the save below still runs in this click;
				// modInfoSeifInfo then skips its progress dialog because isFinishing() is true.
				finish();
				
				try {
					priceString = price_edittext.getText().toString();
					// 修改爱车认证信息
					JSONObject carprice = new JSONObject();
					// A blank field resends the stored price. For example, stored "0.00" with
					// nothing typed sends {"carprice":"0.00"}.
					if (priceString.equals("请输入购车价格")||priceString.equals("")) {
						carprice.put("carprice", mycarprice);
					}else {
						carprice.put("carprice", priceString);
						
					}
					modInfoSeifInfo(id, carprice.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				
			}
		});
		
		
		
		// A missing extra defaults to 0, the first car in the list.
		position = getIntent().getIntExtra("position", 0);//爱车库 爱车的位置
		nowExposeCmid  = getIntent().getStringExtra("nowExposeCmid");//当前展示车的id
		
		InitView();
		InitData();

	}

	private void InitView() {

		car_models_txt = (TextView) findViewById(R.id.car_models_txt);
		car_authenticate_txt = (TextView) findViewById(R.id.car_authenticate_txt);
		car_show_txt = (TextView) findViewById(R.id.car_show_txt);
		purchase_car_time_txt = (TextView) findViewById(R.id.purchase_car_time_txt);
		price_edittext = (EditText) findViewById(R.id.price_edittext);
		car_delete_btn = (Button) findViewById(R.id.car_delete_btn);

		purchase_car_time_txt.setOnClickListener(this);
		car_delete_btn.setOnClickListener(this);
	}

	private void InitData() {
		List<LoveCar>loveCarList= AuthenticateMyLoveCarActivity.getLoveCarList();
		// An index outside the list throws here, before any view is filled.
		LoveCar loveCar = loveCarList.get(position);
		String cmId = loveCar.getCmId();
		id = loveCar.getId();
		String carVerifyState = loveCar.getVerifystate();
		mycarprice = loveCar.getCarprice();
		String buytime = loveCar.getBuytime();
		//根据车辆的id 获取车的信息
		Map<String, String>brandMap = LoadManager.getInstance().getCarBrandSeriesModelInfo(cmId);
		String brandName = brandMap.get("brandName");
		String carSeries = brandMap.get("carSeries");
		String cmName = brandMap.get("cmName");
		car_models_txt.setText(brandName+" "+carSeries+" "+cmName);
		
		
		// Any state other than "0" to "3" leaves the label as the layout sets it.
		if (carVerifyState.equals("0")) {//1代表认证  2 认证中  0 未认证  3  认证失败
			car_authenticate_txt.setText("未认证");
		}else if (carVerifyState.equals("1")) {
			car_authenticate_txt.setText("已认证");
		}else if (carVerifyState.equals("2")) {
			car_authenticate_txt.setText("认证中");
		}else if (carVerifyState.equals("3")) {
			car_authenticate_txt.setText("认证失败");
		}
		// If nowExposeCmid is null, equals returns false and the car shows as not displayed.
		if (cmId.equals(nowExposeCmid)) {
			car_show_txt.setText("已展示");
		}else {
			car_show_txt.setText("未展示");
		}
		//如果车辆的用户价格为0 
		if (mycarprice.equals("0.00")) {
			price_edittext.setHint("请输入购车价格");
		}else {
			price_edittext.setHint(mycarprice);
		}
		
		// "0" means no purchase date is stored.
		if (buytime.equals("0")) {
			purchase_car_time_txt.setText("请选择购车日期");

		}else {
			String myBuyTime = DateUtil.getDateToString(buytime);
			// Keeps the text up to and including the first "日". If there is no "日", indexOf gives
			// -1, so substring(0, 0) leaves the label empty.
			String time = myBuyTime.substring(0, myBuyTime.indexOf("日")+1);
			purchase_car_time_txt.setText(time);
		}
		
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.purchase_car_time_txt:
				//购车时间
				//选择购车时间的操作
				String current_time = String.valueOf(new Date().getTime()/1000);
				OpenMyPopuWindow.chooseTime(AuthenticateLoveCarDetails.this, R.id.purchase_car_time_txt, current_time, new IResponseDataListener() {

					@Override
					public void responseData(String data) {
						Log.e("-1----dataString", data);
						// The label shows the picked text as is, while the request sends
						// DateUtil's numeric conversion of it as "buytime".
						final String dataString = String.valueOf(DateUtil.getStringToDate(data));
						Log.e("-2----dataString", dataString);
						purchase_car_time_txt.setText(data);
						//修改用户的认证资料
						try {
							JSONObject ageJsonOBJ = new JSONObject();
							ageJsonOBJ.put("buytime", dataString);
							modInfoSeifInfo(id,ageJsonOBJ.toString());//爱车id.购车时间

						} catch (JSONException e2) {
							e2.printStackTrace();
						}

					}
				});
				
				break;
			case R.id.car_delete_btn:
				//删除该辆车
				final ClearMessageDialog clearMessageDialog = new ClearMessageDialog(mcontext, "您确定删除爱车吗");
				clearMessageDialog.ShowDialog(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.send_gift_txt:
								clearMessageDialog.dismissDialog();
								break;

							case R.id.confirm_txt:
								deleteCar(id);
								clearMessageDialog.dismissDialog();
								break;

							default:
								break;
						}

					}
				});
				break;

			default:
				break;
		}
		
	}
	
	
	
	

	/**
	 * 修改爱车的信息
	 * **/
	private void modInfoSeifInfo(String id,String values) {
		// values is a JSON object string of fields to change, such as carprice or buytime. Both
		// callbacks are empty, so only the progress dialog shows the request, and only while the
		// screen stays open: the back button's save runs after finish().
		ApiNewPostService apiNewPostService = new ApiNewPostService(new String[] { "id",
		"values" }, new String[] { id,values.toString() }, null, new StaticData.OnCallBackForResponse() {

			@Override
			public void onSuccess(JSONObject jsonObj) {

			}

			@Override
			public void onFail(int errCode) {

			}
		});
		if (!isFinishing()) {
			apiNewPostService.showDialog(this, "修改中,请稍候...");
		}
		apiNewPostService.execute(new String[] { Utils.CAR_MODINFO });
	}

	/**
	 * 删除该辆车
	 * **/
	private void deleteCar(String usercarid) {
		// On failure onFail is empty, so the screen stays open with no message.
		ApiNewPostService apiNewPostService = new ApiNewPostService(new String[] { "usercarid" }, new String[] { usercarid }, null,
		new StaticData.OnCallBackForResponse() {

			@Override
			public void onSuccess(JSONObject jsonObj) {
				// The screen closes only after a successful delete.
				Toast.makeText(mcontext, "删除成功", Toast.LENGTH_SHORT).show();
				finish();

			}

			@Override
			public void onFail(int errCode) {

			}
		});
			// The dialog is shown without an isFinishing check, since the delete is only reachable
			// from the open screen.
			apiNewPostService.showDialog(this, "删除中,请稍候...");
			apiNewPostService.execute(new String[] { Utils.NEW_DELETE_CAR });
	}

}
