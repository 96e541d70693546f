/*
 * Lets the user build a set of search filters (gender, area, age range, height range, sort order,
 * car and photo verification, free text) and hands them back to the calling activity as a
 * Condition. Most selections live in static fields, so they outlive this activity instance and
 * initDefaultData repaints the screen from them each time it opens. Clicks go through onClick,
 * which updates both the widgets and those static fields, while the wheel dialogs and the city
 * picker write their results back through callbacks and onActivityResult. The title bar's confirm
 * button calls SubmitSearch, which copies the fields into a Condition, sets the result and
 * finishes.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.CitySelect.City;
import com.garrenia.CitySelect.CitySelectActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.widget.wheelview.WheelViewTimeADialog;
import com.garrenia.chemei.widget.wheelview.WheelViewTimeADialog.TraditionalValues;
import com.garrenia.entity.Condition;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.PromptDialog;
import com.garrenia.myview.SwipeBackActivity;

import java.util.Map;

public class CustomSearchActivity extends SwipeBackActivity implements OnClickListener {
	private InitUserTitle title;
	
	private City city;
	/**
	 * Static, so the chosen province, city, ages and other filters below are kept between visits
	 * in the same process and shown again by initDefaultData.
	 */
	private static String province;
	private static String cityName;
	private static String sAge;
	private static String eAge;
	private String jsonValues;
	private Context mcontext = CustomSearchActivity.this;
	/**
	 * Result code that onActivityResult expects together with HEIGHT_REQUESTCODE before it reads
	 * the "height" extra.
	 */
	private static final int RESULT_CODE = 3;// 返回结果码
	private static final int AGE_TYPE = 1;
	private static final int HEIGHT_TYPE = 2;
	private static final int HEIGHT_REQUESTCODE = 2;
	/**
	 * Sort mode: "1" is latest release and shows the area row, "2" is nearest and hides it;
	 * SubmitSearch sends province and city only when this is "1".
	 */
	public static String findtype = "1";
	private static String startHeight;
	private static String endHeight;
	private static String sbirthday;
	private static String ebirthday;
	/**
	 * Gender filter: "0" woman, "1" man, "2" everyone, matching the three buttons in onClick;
	 * starts as "0", so the woman button is highlighted on first open.
	 */
	private static String gender = "0";
	/**
	 * Both verification flags stay null until the matching switch is toggled, and SubmitSearch
	 * passes them on as they are.
	 */
	private static String photoVerifyState;
	private static String carVerifyState;
	private static String content;
	private static String lat;
	private static String lng;
	private TextView whole_people_btn;
	private TextView man_btn;
	private TextView woman_btn;
	
	private TextView area_txt;
	private TextView age_txt;
	private TextView height_txt;
	
	private TextView latest_release_txt;
	private TextView nearest_txt;
	
	private ImageView vehicle_certification_img;
	private ImageView photo_certification_img;
	
	private TextView confirm_btn;
	
	private RelativeLayout area_layout;
	private RelativeLayout age_layout;
	private RelativeLayout height_layout;
	
	private View area_line;
	private View age_layout_line;
	private View height_layout_line;
	
	private EditText search_edit;
	
	private int type;
	private final int CAR_FRIEND_CRICLE = 0;// 车友约车界面
	private final int RELEASE_CAR = 1;
	private final int RELEASE_PHOTO = 2;// 约拍
	
	/**
	 * Switch states, kept static so the on/off images are restored by initDefaultData; they change
	 * together with carVerifyState and photoVerifyState.
	 */
	private static boolean isVehicleAuthenticate = false;// 车辆认证默认选择为关闭
	private static boolean isPhotoAuthenticate = false;// 照片认证默认选择为关闭
	
	/**
	 * Paging values sent as strings in every Condition: start index 0, page size 21.
	 */
	int index = 0 ;
	int num = 21 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_search);
        Intent inten = getIntent();
        // Defaults to -1 when the caller gives no "type", and -1 keeps the age and height rows
        // visible.
        type = inten.getIntExtra("type", -1);
        initTitle();//初始化标题栏
        // Must run after setContentView, because it looks up views that only exist once the layout
        // is inflated.
        InitView();
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle(){
		title = InitUserTitle.getInstance();
		title.initTitle(CustomSearchActivity.this,"自定义");
		title.ll_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		title.title_right.setText("确认");
		title.title_right.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SubmitSearch();
			}
			
		});
	}
	/**
	 * 初始化布局
	 */
	private void InitView(){
		//性别选择
		whole_people_btn = (TextView) findViewById(R.id.whole_people_btn);
		man_btn = (TextView) findViewById(R.id.man_btn);
		woman_btn = (TextView) findViewById(R.id.woman_btn);
		//地区
		area_txt = (TextView) findViewById(R.id.area_txt);
		//年龄
		age_txt = (TextView) findViewById(R.id.age_txt);
		//身高
		height_txt = (TextView) findViewById(R.id.height_txt) ;
		//排序
		latest_release_txt = (TextView) findViewById(R.id.latest_release_txt);
		nearest_txt = (TextView) findViewById(R.id.nearest_txt);
		//认证
		vehicle_certification_img = (ImageView) findViewById(R.id.vehicle_certification_img);
		photo_certification_img = (ImageView) findViewById(R.id.photo_certification_img);
		
		area_layout = (RelativeLayout) findViewById(R.id.area_layout);
		area_line = findViewById(R.id.area_line);
		age_layout = (RelativeLayout) findViewById(R.id.age_layout);
		height_layout = (RelativeLayout) findViewById(R.id.height_layout);
		
		age_layout_line = findViewById(R.id.age_layout_line);
		height_layout_line = findViewById(R.id.height_layout_line);
		//输入框
		search_edit = (EditText) findViewById(R.id.search_edit);
		//获取当前页面模板类型，隐藏年龄和身高选项
		if (type == RELEASE_CAR | type == RELEASE_PHOTO| type == CAR_FRIEND_CRICLE) {
			// Age and height filters are hidden for types 0, 1 and 2.
			age_layout.setVisibility(View.GONE);
			height_layout.setVisibility(View.GONE);
			age_layout_line.setVisibility(View.GONE);
			height_layout_line.setVisibility(View.GONE);
		}
		//各个监听事件
		whole_people_btn.setOnClickListener(this);
		man_btn.setOnClickListener(this);
		woman_btn.setOnClickListener(this);
		area_txt.setOnClickListener(this);
		age_txt.setOnClickListener(this);
		height_txt.setOnClickListener(this);
		vehicle_certification_img.setOnClickListener(this);
		photo_certification_img.setOnClickListener(this);
		
		area_layout.setOnClickListener(this);
		age_layout.setOnClickListener(this);
		height_layout.setOnClickListener(this);
		nearest_txt.setOnClickListener(this);
		latest_release_txt.setOnClickListener(this);
		//性别选择文本字体颜色设置
		SetDefaultFontcolor();
		//排序文本字体颜色设置
		SetSequenceDefaultFontcolor();
		//用上次保存的选择初始化
		initDefaultData();
	}
	
	/**
	 * 根据上次保存的选择，初始化选项
	 */
	private void initDefaultData(){
		// Highlights only the saved gender; the other buttons keep the default colour that
		// SetDefaultFontcolor gave them just before this call.
		if(gender.equals("0"))
		{
			woman_btn.setTextColor(getResources().getColor(R.color.text_black));		
		}else if(gender.equals("1"))
		{
			man_btn.setTextColor(getResources().getColor(R.color.text_black));		
		}else if(gender.equals("2"))
		{
			whole_people_btn.setTextColor(getResources().getColor(R.color.text_black));		
		}
		if(findtype.equals("1")){
			latest_release_txt.setTextColor(getResources().getColor(R.color.text_black));
			area_layout.setVisibility(View.VISIBLE);
			area_line.setVisibility(View.VISIBLE);
		}else{
			nearest_txt.setTextColor(getResources().getColor(R.color.text_black));
			area_layout.setVisibility(View.GONE);
			area_line.setVisibility(View.GONE);
		}
		
		if(!isVehicleAuthenticate){
			vehicle_certification_img.setBackgroundResource(R.drawable.switch_off);
		}else{
			vehicle_certification_img.setBackgroundResource(R.drawable.switch_open);
		}
		if(!isPhotoAuthenticate){
			photo_certification_img.setBackgroundResource(R.drawable.switch_off);
		}else{
			photo_certification_img.setBackgroundResource(R.drawable.switch_open);
		}
		// Rebuilds the age label from whichever bounds are set, e.g. sAge "20" with no eAge gives
		// "20以上", and when neither is set the layout's own text stays.
		if(sAge!=null&&!sAge.equals("")){
			if(eAge!=null&&!eAge.equals("")){
				age_txt.setText(sAge +"岁"+"到"+eAge+"岁");
			}else{
				age_txt.setText(sAge + "以上");
			}
		}else if(eAge!=null&&!eAge.equals("")){
			age_txt.setText(eAge + "以下");
		}
		// Works the same way as the age label, with "cm" added, e.g. only endHeight "175" gives
		// "175cm以下".
		if(startHeight!=null&&!startHeight.equals("")){
			if(endHeight!=null&&!endHeight.equals("")){
				height_txt.setText(startHeight+"cm"+"到"+endHeight+"cm");
			}else{
				height_txt.setText(startHeight + "cm" + "以上");
			}
		}else if(endHeight!=null&&!endHeight.equals("")){
			height_txt.setText(endHeight + "cm" + "以下");
		}
		// Only shown when a province was picked; the text is province followed by city, even in
		// the case where onActivityResult first showed only the province.
		if(province!=null&&!province.equals("")){
			area_txt.setText(province+cityName);
		}
		if(content!=null&&!content.equals("")){
			search_edit.setText(content);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.whole_people_btn:
			SetDefaultFontcolor();
			whole_people_btn.setTextColor(getResources().getColor(R.color.text_black));
			// Writes the static field; SetDefaultFontcolor before it clears all three highlights
			// so only one button is ever black.
			gender = "2";
			break;
		case R.id.man_btn:
			SetDefaultFontcolor();
			man_btn.setTextColor(getResources().getColor(R.color.text_black));
			gender = "1";
			break;
		case R.id.woman_btn:
			SetDefaultFontcolor();
			woman_btn.setTextColor(getResources().getColor(R.color.text_black));
			gender = "0";
			break;
		case R.id.height_layout:
		case R.id.height_txt:
			WheelViewTimeADialog heightDialog = new WheelViewTimeADialog(mcontext, R.style.MyDialog, HEIGHT_TYPE, new TraditionalValues(){

				@Override
				public void GetValue(String startValue, String endValue) {
					// A null value from the dialog falls back to "156cm" or "179cm" before any
					// string checks, so substring below never sees null.
					if(startValue == null){
						startValue = "156cm";
					}
					if(endValue == null){
						endValue= "179cm";
					}
					// "不限" on one side leaves that bound open: the other side sets one bound and
					// clears the opposite one, and "不限" on both sides clears both.
					if (startValue.equals("不限") || endValue.equals("不限")) {
						if (!startValue.equals("不限")) {
							// Takes the first three characters as the number, e.g. "165cm" gives
							// "165", so values are assumed to be three digits followed by the
							// unit.
							startHeight = startValue.substring(0, 3);
							endHeight = null;
							height_txt.setText(startValue + "以上");
						} else if (!endValue.equals("不限")) {
							endHeight = endValue.substring(0, 3);
							startHeight = null;
							height_txt.setText(endValue + "以下");
						} else {
							startHeight=null;
							endHeight=null;
							height_txt.setText("不限");
						}
					} else {
						startHeight = startValue.substring(0, 3);
						endHeight = endValue.substring(0, 3);
						height_txt.setText(startValue + "到" + endValue);
					}
				}
				
			});
			heightDialog.show();
			break;
		case R.id.age_layout:
		case R.id.age_txt:
			//选择年龄对话框
			WheelViewTimeADialog ageDialog = new WheelViewTimeADialog(mcontext, R.style.MyDialog,AGE_TYPE, new TraditionalValues() {
				public void GetValue(String startValue,String endValue) {
					// Unlike the height callback, this one has no null fallback, so both values
					// must be non-null here.
					if (startValue.equals("不限") || endValue.equals("不限")) {
						if (!startValue.equals("不限")) {
							// Keeps the text before "岁", e.g. "25岁" gives "25", and also turns it
							// into a birthday bound through DateUtil.getAgeTimestamp so both forms
							// stay in step.
							sAge = startValue.substring(0, startValue.indexOf("岁"));
							eAge = null;
							sbirthday = DateUtil.getAgeTimestamp(sAge);
							ebirthday = null;
							age_txt.setText(sAge + "以上");
						} else if (!endValue.equals("不限")) {
							eAge = endValue.substring(0, endValue.indexOf("岁"));
							ebirthday = DateUtil.getAgeTimestamp(eAge);
							sAge = null;
							sbirthday = null;
							age_txt.setText(eAge+"以下");
						} else {
							age_txt.setText("不限");
							sAge = null;
							eAge = null;
							sbirthday = null;
							ebirthday = null;
						}
					} else {
						age_txt.setText(startValue + "到" + endValue);
						sAge = startValue.substring(0, startValue.indexOf("岁"));
						eAge = endValue.substring(0, endValue.indexOf("岁"));
						sbirthday = DateUtil.getAgeTimestamp(sAge);
						ebirthday = DateUtil.getAgeTimestamp(eAge);
					}
				}
			});
			ageDialog.show();
			break;
		case R.id.area_layout:
		case R.id.area_txt:
			// Passes the current City, which is null until one has been picked, to the picker;
			// request code 1 is the one onActivityResult checks for the city path.
			Intent intent = new Intent(this, CitySelectActivity.class);
			intent.putExtra("city", city);
			startActivityForResult(intent, 1);
			break;
		case R.id.latest_release_txt:
			//设置选择的地方文本的颜色
			SetSequenceDefaultFontcolor();
			//设置当前选中的文本为高亮
			latest_release_txt.setTextColor(getResources().getColor(R.color.text_black));
			// Latest release filters by area, so the area row is shown again; nearest (next case)
			// hides it instead.
			findtype = "1";
			area_layout.setVisibility(View.VISIBLE);
			area_line.setVisibility(View.VISIBLE);
			break;
		case R.id.nearest_txt:
			SetSequenceDefaultFontcolor();
			nearest_txt.setTextColor(getResources().getColor(R.color.text_black));
			findtype = "2";
			area_layout.setVisibility(View.GONE);
			area_line.setVisibility(View.GONE);
			break;
		case R.id.vehicle_certification_img:
			// Both switches need a logged-in user, because the checks below read the user's own
			// profile from the application.
			if (!UserIsLoad.isLoading()) {
				UserIsLoad.intentLogin(this);
				return;
			}
			CarBeautyApplication.getInstance();
			// The profile values are strings, and the equals calls below are made on them
			// directly.
			Map<String, String> selfInfo = CarBeautyApplication.getSelfInfo();
			String carVerifyState = selfInfo.get("carVerifyState");
			String gender = selfInfo.get("gender");
			String photoVerifyState =  selfInfo.get("photoVerifyState");//照片认证
			String nowExposeCar = selfInfo.get("nowExposeCar");
			// 如果是女性    没有照片认证     提示先照片认证
			if(gender.equals("0")){
				if(photoVerifyState.equals("1")){
					vehicleAuthenticateChoose();
				}else{
					PromptDialog promptDialog = new PromptDialog(this);
					promptDialog.ShowDialog(2);
				}
			}else{
				// Users whose gender is not "0" can use the switch only when nowExposeCar is not
				// "0"; otherwise dialog 1 is shown and the switch stays as it is.
				if(nowExposeCar.equals("0")){
					PromptDialog promptDialog = new PromptDialog(this);
					promptDialog.ShowDialog(1);
				}else{
					vehicleAuthenticateChoose();
				}
			}
			break;
		case R.id.photo_certification_img://照片选择
			if (!UserIsLoad.isLoading()) {
				UserIsLoad.intentLogin(this);
				return;
			}
			CarBeautyApplication.getInstance();
			Map<String, String> myselfInfo = CarBeautyApplication.getSelfInfo();
			String mycarVerifyState = myselfInfo.get("carVerifyState");
			String mygender = myselfInfo.get("gender");
			String myphotoVerifyState =  myselfInfo.get("photoVerifyState");//照片认证
			String mynowExposeCar = myselfInfo.get("nowExposeCar");
			// 如果是女性    没有照片认证     提示先照片认证
			if(mygender.equals("0")){
				if(myphotoVerifyState.equals("1")){
					photoAuthenticateChoose();
				}else{
					PromptDialog promptDialog = new PromptDialog(this);
					promptDialog.ShowDialog(2);
				}
			}else{
				// Same gate as the car switch: gender "0" needs photoVerifyState "1", and everyone
				// else needs nowExposeCar other than "0".
				if(mynowExposeCar.equals("0")){
					PromptDialog promptDialog = new PromptDialog(this);
					promptDialog.ShowDialog(1);
				}else{
					photoAuthenticateChoose();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 车辆认证选择
	 */
	private void vehicleAuthenticateChoose(){
		// Flips the switch, keeping the image, the boolean and the "0"/"1" string that
		// SubmitSearch sends in agreement.
		if(isVehicleAuthenticate){
			vehicle_certification_img.setBackgroundResource(R.drawable.switch_off);
			isVehicleAuthenticate = false;
			carVerifyState = "0";
		}else{
			vehicle_certification_img.setBackgroundResource(R.drawable.switch_open);
			isVehicleAuthenticate = true;
			carVerifyState = "1";
		}
	}
	
	/**
	 * 照片认证选择
	 */
	private void photoAuthenticateChoose(){
		// Same three-way update as the car switch, for the photo filter.
		if(isPhotoAuthenticate){
			photo_certification_img.setBackgroundResource(R.drawable.switch_off);
			isPhotoAuthenticate = false;
			photoVerifyState = "0";
		}else{
			photo_certification_img.setBackgroundResource(R.drawable.switch_open);
			isPhotoAuthenticate = true;
			photoVerifyState = "1";
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the city picker's own result code is accepted, so backing out of the picker leaves
		// the earlier area untouched.
		if ((requestCode == 1) && (resultCode == CitySelectActivity.CITY_SELECT_RESULT_CODE)) {
			city = (City) data.getParcelableExtra("city");
			String locationCity = city.getProvince() + city.getCity();
			Log.e("TAG", "----------------locationCity=" + locationCity);
			if (!locationCity.equals("")) {
				// When the city name already begins with the province, e.g. province "北京" and city
				// "北京市", only the province is shown so the name is not printed twice; both values
				// are still stored trimmed.
				if (city.getCity().startsWith(city.getProvince())) {
					province = city.getProvince().trim();
					cityName= city.getCity().trim();
					area_txt.setText(city.getProvince());
				} else {
					area_txt.setText(locationCity);
					province = city.getProvince().trim();
					cityName = city.getCity().trim();
				}
			}
		}else if(requestCode == HEIGHT_REQUESTCODE && resultCode == RESULT_CODE){
			//设置身高
			String heightString = data.getStringExtra("height");
			// The value is shown as given, and startHeight and endHeight are not changed.
			height_txt.setText(heightString);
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
	
	/**
	 * 性别选择文本颜色设置
	 */
	private void SetDefaultFontcolor(){
		// Resets all three gender buttons to the default colour so the caller can then highlight
		// one.
		whole_people_btn.setTextColor(getResources().getColor(R.color.text_default));
		man_btn.setTextColor(getResources().getColor(R.color.text_default));
		woman_btn.setTextColor(getResources().getColor(R.color.text_default));
	}
	/**
	 * 排序选择文本颜色设置
	 */
	private void SetSequenceDefaultFontcolor(){
		// Resets both sort options before one is highlighted.
		latest_release_txt.setTextColor(getResources().getColor(R.color.text_default));
		nearest_txt.setTextColor(getResources().getColor(R.color.text_default));
	}
	/**
	 * 设置自定义搜索条件的对象
	 *
	 */
	private void SubmitSearch(){
		// The text is kept in the static field, so initDefaultData puts it back into the box the
		// next time the screen opens.
		content = search_edit.getText().toString();//搜索内容
		if(type == RELEASE_CAR || type == RELEASE_PHOTO || type != CAR_FRIEND_CRICLE){
		}
		// An empty gender or sort mode is replaced with "2" (everyone) and "1" (latest release).
		if(gender.equals("")){
			gender = "2";
		}
		if(findtype.equals("")){
			findtype = "1";
		}
		// Each call builds a new Condition from the current static fields, so it carries the last
		// choices made in any visit during this process.
		Condition condition = new Condition();
		condition.setIndex(""+index);
		condition.setNum(""+num);
		condition.setGender(gender);
		condition.setFindtype(findtype);
		condition.setPhotoVerifyState(photoVerifyState);
		condition.setCarVerifyState(carVerifyState);
		condition.setStartHeight(startHeight);
		condition.setEndHeight(endHeight);
		condition.setSbirthday(sbirthday);
		condition.setEbirthday(ebirthday);
		// Area only counts for the latest-release sort, so for nearest the province and city are
		// left unset.
		if(findtype.equals("1")){
			condition.setProvince(province);
			condition.setCityName(cityName);
		}
		condition.setContent(content);
		// Coordinates come from Configuration's global geoLng and geoLat, not from the picked
		// city.
		condition.setLng(""+Configuration.geoLng);
		condition.setLat(""+Configuration.geoLat);
		Intent intent = new Intent();
		intent.putExtra("condition", condition);
		// The caller gets result code 1 with the Condition under the "condition" extra.
		setResult(1, intent);
		finish();
	}
	
}
