/*
 * Shows the signed-in user's profile and lets the user edit each field. The fields come from the
 * application's self-info map, with weight, job and signature read out of JSON strings inside it.
 * onCreate sets the title and the local picture folder, then binds the views and fills them.
 * onClick sends each row to one of three places: a child screen started for a result, a birthday
 * picker popup, or the avatar photo chooser. onActivityResult first handles photo capture and crop
 * by request code, then handles edited values by result code. Only age, area and avatar changes
 * are posted to the server from here; nickname, height, weight, job, signature and phone returns
 * only update the shown text.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.CitySelect.City;
import com.garrenia.CitySelect.CitySelectActivity;
import com.garrenia.baseUtils.IResponseDataListener;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.Until;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.channel.ChannelShowBigPicture;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.ImageUtil;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyImageView;
import com.garrenia.myview.SwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every editable row and text, so onClick dispatches on
 * the clicked view's id.
 */
public class ModifyUserInfoActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Captured at construction so that anonymous callbacks can reach the activity without a
	 * qualified this.
	 */
	private Context mcontext = this;
	

	private MyImageView head_photo_img;
	private ImageView iv_level;
	private RelativeLayout head_layout;
	private TextView nice_name_txt;
	private TextView age_txt;
	private TextView signature_txt;
	private TextView height_txt;// 身高
	private TextView weight_txt;// 体重
	private TextView occupation_txt;// 职业
	private TextView area_txt;// 区域
	private TextView phoneNum_txt;// 电话号码

	private RelativeLayout area_layout;
	private RelativeLayout nice_name_layout;
	private RelativeLayout phoneNum_layout;
	private RelativeLayout age_layout;
	private RelativeLayout height_layout;
	private RelativeLayout weight_layout;
	private RelativeLayout occupation_layout;
	private RelativeLayout signature_layout;
	private RelativeLayout level_layout;

	private String icon;

	/**
	 * Request code for the camera; its result triggers a crop that comes back under
	 * PHOTO_REQUEST_CUT.
	 */
	private final int TAKE_PHOTO_REQUEST = 2;// 拍照
	private final int PHOTO_REQUEST_CUT = 14;// 图片裁剪处理

	private final int MODIFY_NICKNAME_REQUESTCODE = 1;// 修改昵称请求码
	private final int MODIFY_NICKNAME_RESULTCODE = 3;// 修改昵称结果码

	private final int MODIFY_HEIGHT_REQUESTCODE = 4;// 从所填身高界面请求码
	private final int MODIFY_HEIGHT_RESULTCODE = 5;// 返回所填身高界面的结果码
	private String heightString;
	private final int MODIFY_WEIGHT_REQUESTCODE = 6;// 从所填体重界面请求码
	private final int MODIFY_WEIGHT_RESULTCODE = 7;// 返回所填体重界面的结果码
	private String weightString;
	private final int MODIFY_OCCUPATION_REQUESTCODE = 8;// 从职业界面请求码
	private final int MODIFY_OCCUPATION_RESULTCODE = 9;// 返回职业界面的结果码
	private final int MODIFY_SIGNATURE_REQUESTCODE = 10;// 从签名界面请求码
	private final int MODIFY_SIGNATURE_RESULTCODE = 11;// 返回签名界面的结果码
	private final int MODIFY_AREA_REQUESTCODE = 12;// 从区域界面请求码
	private final int MODIFY_AREA_RESULTCODE = 13;// 返回区域界面的结果码
	/**
	 * Shares the value 14 with PHOTO_REQUEST_CUT, so a return from the phone screen with this
	 * request code also enters the crop case of the first switch in onActivityResult.
	 */
	private final int MODIFY_PHONENUM = 14;// 电话号码
	private String occupationString;

	/**
	 * Rebuilt as myLocalUrl plus "temp.jpg" before each use, and set to null when the cropped
	 * picture is rejected as too small.
	 */
	private String imageUrl;// 本地图片路径

	/**
	 * Folder prefix taken from a string resource in onCreate, and used for both the crop output
	 * and the saved small avatar.
	 */
	private String myLocalUrl;
	/**
	 * Path returned by SDkSavaHelper for the reduced avatar; an empty value means no file is
	 * attached to the upload.
	 */
	private String smallPathUrl;

	private Map<String, String> selfInfo;
	private InitUserTitle title;
	/**
	 * Province and city currently shown. It is sent to the city picker, replaced by the picker's
	 * result, and restored if the server rejects the change.
	 */
	private City city = new City();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		title = InitUserTitle.getInstance();
		title.initTitle(this, "个人资料");
		title.title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must be set before any photo result arrives, because setPicToView and the crop case
		// build file paths from it.
		myLocalUrl = getResources().getString(R.string.mypic).trim();
		// Views are bound before initData runs, because initData writes straight into them.
		init();

		initData();

	}


	/**
	 * 初始化ui
	 */
	private void init() {

		head_photo_img = (MyImageView) findViewById(R.id.head_photo_img);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		nice_name_txt = (TextView) findViewById(R.id.nice_name_txt);
		age_txt = (TextView) findViewById(R.id.age_txt);
		height_txt = (TextView) findViewById(R.id.height_txt);
		weight_txt = (TextView) findViewById(R.id.weight_txt);
		occupation_txt = (TextView) findViewById(R.id.occupation_txt);
		area_txt = (TextView) findViewById(R.id.area_txt);
		signature_txt = (TextView) findViewById(R.id.signature_txt);
		area_layout = (RelativeLayout) findViewById(R.id.area_layout);
		phoneNum_txt = (TextView) findViewById(R.id.phoneNum_txt);
		// 下面这个用于添加事件
		nice_name_layout = (RelativeLayout) findViewById(R.id.nice_name_layout);
		phoneNum_layout = (RelativeLayout) findViewById(R.id.phoneNum_layout);
		age_layout = (RelativeLayout) findViewById(R.id.age_layout);
		height_layout = (RelativeLayout) findViewById(R.id.height_layout);
		weight_layout = (RelativeLayout) findViewById(R.id.weight_layout);
		occupation_layout = (RelativeLayout) findViewById(R.id.occupation_layout);
		signature_layout = (RelativeLayout) findViewById(R.id.signature_layout);

		level_layout = (RelativeLayout) findViewById(R.id.level_layout);

		iv_level = (ImageView) findViewById(R.id.iv_level);

		head_photo_img.setOnClickListener(this);
		head_layout.setOnClickListener(this);
		nice_name_txt.setOnClickListener(this);
		height_txt.setOnClickListener(this);
		weight_txt.setOnClickListener(this);
		occupation_txt.setOnClickListener(this);
		signature_txt.setOnClickListener(this);
		area_txt.setOnClickListener(this);
		area_layout.setOnClickListener(this);

		nice_name_layout.setOnClickListener(this);
		age_layout.setOnClickListener(this);
		height_layout.setOnClickListener(this);
		weight_layout.setOnClickListener(this);
		occupation_layout.setOnClickListener(this);
		signature_layout.setOnClickListener(this);
		level_layout.setOnClickListener(this);
		phoneNum_layout.setOnClickListener(this);
	}

	/**
	 * 初始化各项数据
	 */
	private void initData() {
		CarBeautyApplication.getInstance();
		selfInfo = CarBeautyApplication.getSelfInfo();
		// Each selfInfo.get call assumes the key is present; the equals checks below call methods
		// on the returned value.
		icon = selfInfo.get("icon");
		LoadManager.getInstance().InitImageLoader(head_photo_img,
				selfInfo.get("verifySmallIcon"), R.drawable.person_default);
		nice_name_txt.setText(selfInfo.get("nickName"));
		String birthday = selfInfo.get("birthday");
		age_txt.setText(DateUtil.getAge(birthday));
		
		// A stored "0" means no phone is set, so the row shows empty text instead of the digit.
		if(selfInfo.get("phone").equals("0"))
		{
			phoneNum_txt.setText("");

		}
		else
		{
			phoneNum_txt.setText(selfInfo.get("phone"));
			
		}
		iv_level.setImageDrawable(getResources().getDrawable(
				LoadManager.getInstance().getLevelIcon(selfInfo.get("level"))));
		// The same "0" rule applies to height; for example, "175" is shown as "175cm".
		if(selfInfo.get("height").equals("0"))
		{
			height_txt.setText("");

		}
		else
		{
			height_txt.setText(selfInfo.get("height")+ "cm");

		}

		JSONObject jsonOBJ;
		// Weight and job share one try block, so if numData fails to parse, the job text is also
		// left unset.
		try {// 体重
			jsonOBJ = new JSONObject(selfInfo.get("numData"));
			JSONObject varsJsonOBJ = (JSONObject) jsonOBJ.get("vars");
			String weight = varsJsonOBJ.getString("weight");
			weight_txt.setText(weight + "kg");

			// 职业
			JSONObject strDataJsonOBJ = new JSONObject(selfInfo
					.get("strData"));
			JSONObject occupationVarsJsonOBJ = (JSONObject) strDataJsonOBJ
					.get("vars");
			String job = occupationVarsJsonOBJ.getString("job");
			occupation_txt.setText(job);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String city1 = selfInfo.get("city");
		city.setCity(city1);
		String province = selfInfo.get("province");
		city.setProvince(province);
		
		// The area is shown as the province, two spaces, then the city, for example "P  C".
		area_txt.setText(province
				+ "  " + city1);

		// 设置签名檔
		try {
			// strData is parsed again here, so a missing selfIntro does not undo the job already
			// set above.
			String strData = selfInfo.get("strData");
			JSONObject strDataObj = new JSONObject(strData);
			String selfIntro = strDataObj.getJSONObject("vars").getString(
					"selfIntro");
			signature_txt.setText(selfIntro);
			// Called after the text is set, because it decides visibility from the current
			// signature text.
			signatureIsvisible();
		} catch (JSONException e) {
			e.printStackTrace();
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

		case R.id.head_photo_img:
			// With no verified small icon, tapping the avatar opens the photo chooser; otherwise
			// it opens the full verified picture.
			if("".equals(selfInfo.get("verifySmallIcon")))
			{
				TakePhotoHelp.choosePhotoWithPop(R.id.head_layout, this,
						false, 0, PHOTO_REQUEST_CUT, TAKE_PHOTO_REQUEST);
			}
			else
			{
				Intent intent = new Intent(mcontext,ChannelShowBigPicture.class);
				intent.putExtra("picName", selfInfo.get("verifyIcon"));
				startActivity(intent);
			}
			break;

		case R.id.head_layout:
			// Tapping the header row always opens the chooser, whether or not an avatar exists.
			TakePhotoHelp.choosePhotoWithPop(R.id.head_layout, this, false,
					1000, PHOTO_REQUEST_CUT, TAKE_PHOTO_REQUEST);
			break;

		case R.id.nice_name_layout:
		case R.id.nice_name_txt:// 昵称
			Intent niceNameIntent = new Intent(mcontext, ModifyNickName.class);
			// ModifyNickName serves several fields, and the "type" extra tells it which one: "4"
			// nickname, "5" signature, "6" phone.
			niceNameIntent.putExtra("type", "4");
			startActivityForResult(niceNameIntent,
					MODIFY_NICKNAME_REQUESTCODE);

			break;

		case R.id.level_layout:
			Intent intentLevel = new Intent(this, MyLevelActivity.class);

			startActivity(intentLevel);

			break;


		case R.id.age_layout:
		case R.id.age_txt:// 年龄

			final String birthday = selfInfo.get("birthday");
			// The picker opens at the stored birthday and hands back the chosen date as text
			// through responseData.
			OpenMyPopuWindow.chooseTime(this, R.id.age_layout, birthday,
					new IResponseDataListener() {

						@Override
						public void responseData(String data) {
							Log.i("dataString", data);
							// The picked date is turned into the stored value form, and that same
							// value is both sent as "birthday" and passed to getAge.
							final String dataString = String
									.valueOf(DateUtil.getStringToDate(data));
							Log.i("dataString", dataString);
							JSONObject ageJsonOBJ;
							try {
								ageJsonOBJ = new JSONObject();

								ageJsonOBJ.put("birthday", dataString);

								final String age = DateUtil
										.getAge(dataString);

								// Users under 18 are refused with a toast and nothing is posted,
								// for example a birthday giving age 17.
								if (Integer.valueOf(age) < 18) {
									ToastUnityHelper.toastShortShow(mcontext,
											"您的年龄不能小于18岁");
								} else {
									ApiNewPostService apiNewPostService = new ApiNewPostService(
											new String[] { "info" },
											new String[] { ageJsonOBJ
													.toString() }, null,
											new StaticData.OnCallBackForResponse() {

												@Override
												public void onSuccess(
														JSONObject jsonObj) {

													// The age text changes only after the server
													// confirms the update.
													age_txt.setText(age);
													ToastUnityHelper
															.toastShortShow(
																	mcontext,
																	"修改成功");
												}

												@Override
												public void onFail(int errCode) {

												}
											});
									apiNewPostService
											.showDialog(ModifyUserInfoActivity.this);
									apiNewPostService
											.execute(new String[] { Utils.MODINFO });
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
			break;

		case R.id.height_layout:
		case R.id.height_txt:// 身高
			// Takes a snapshot of the current texts so the child screen starts from what is shown,
			// including units, for example "175cm".
			getTextContent();
			Intent heightIntent = new Intent(mcontext, HeightSearchActivity.class);
			// One search screen handles height, weight and job, told apart by the "type" extra
			// "1", "2" or "3".
			heightIntent.putExtra("type", "1");
			heightIntent.putExtra("heightString", heightString);
			startActivityForResult(heightIntent, MODIFY_HEIGHT_REQUESTCODE);
			break;

		case R.id.weight_layout:
		case R.id.weight_txt:// 体重
			getTextContent();
			Intent weightIntent = new Intent(mcontext, HeightSearchActivity.class);
			weightIntent.putExtra("type", "2");
			weightIntent.putExtra("weightString", weightString);
			startActivityForResult(weightIntent,
					MODIFY_WEIGHT_REQUESTCODE);
			break;

		case R.id.occupation_layout:
		case R.id.occupation_txt:// 职业
			getTextContent();
			Intent occupationIntent = new Intent(mcontext,
					HeightSearchActivity.class);
			occupationIntent.putExtra("type", "3");
			occupationIntent.putExtra("occupationString", occupationString);
			startActivityForResult(occupationIntent,
					MODIFY_OCCUPATION_REQUESTCODE);
			break;

		case R.id.area_txt:
		case R.id.area_layout:// 区域

			Intent cityIntent = new Intent(this, CitySelectActivity.class);
			// City is passed as an extra, so it must be Parcelable or Serializable; the result is
			// matched by MODIFY_AREA_RESULTCODE, not by this request code.
			cityIntent.putExtra("city", city);
			startActivityForResult(cityIntent, 1);
			break;
			
		case R.id.phoneNum_layout:
			/*
			 * 更换绑定手机号的跳转
			 */
			Intent phoneNumIntent = new Intent(mcontext,
					ModifyNickName.class);
			phoneNumIntent.putExtra("type", "6");
			startActivityForResult(phoneNumIntent,
					MODIFY_PHONENUM);
			
			break;

		case R.id.signature_layout:
		case R.id.signature_txt:// 签名档
			Intent signatureIntent = new Intent(mcontext, ModifyNickName.class);
			signatureIntent.putExtra("type", "5");
			startActivityForResult(signatureIntent,
					MODIFY_SIGNATURE_REQUESTCODE);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取textview里的内容
	 */
	private void getTextContent() {

		heightString = height_txt.getText().toString();
		weightString = weight_txt.getText().toString();
		occupationString = occupation_txt.getText().toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo flows are matched by request code here, while the second switch below matches by
		// result code, so one return can be handled by both.
		switch (requestCode) {

		case TAKE_PHOTO_REQUEST:
			Log.e("TAG", "------------------------------照相---");
			if (resultCode == RESULT_OK) {
				// After a successful capture, the photo is sent to the crop step, whose result
				// returns under PHOTO_REQUEST_CUT.
				TakePhotoHelp
						.startPhotoZoom(this, 500, PHOTO_REQUEST_CUT);
			}
			break;

		// 裁剪保存
		case PHOTO_REQUEST_CUT:
			Log.e("TAG", "------------------------------裁剪---");
			if (resultCode == RESULT_OK) {
				imageUrl = myLocalUrl + "temp.jpg";
				File file = new File(imageUrl);
				// 尚未保存裁剪结果时，先对返回的图片进行裁剪
				if(!file.exists())
				{
					Uri uri = data.getData();

					if(uri!=null )
					{
						TakePhotoHelp.startPhotoZoomCir(
								this, 512, PHOTO_REQUEST_CUT, uri,
								Uri.fromFile(file));
						return;
					}
				}
				
				setPicToView();

			}
			break;

		default:
			break;
		}

		// Child screens report which field changed through their result code and put the new text
		// in the "content" extra; data is read without a null check.
		switch (resultCode) {
		case MODIFY_NICKNAME_RESULTCODE:
			String niceName = (String) data.getCharSequenceExtra("content");
			nice_name_txt.setText(niceName);
			break;

		case MODIFY_HEIGHT_RESULTCODE:// 身高
			String height = (String) data.getCharSequenceExtra("content");
			height_txt.setText(height);
			break;

		case MODIFY_WEIGHT_RESULTCODE:// 体重
			String weight = (String) data.getCharSequenceExtra("content");
			weight_txt.setText(weight);
			break;

		case MODIFY_OCCUPATION_RESULTCODE:// 职业
			String occupation = (String) data.getCharSequenceExtra("content");
			occupation_txt.setText(occupation);
			break;

		case MODIFY_SIGNATURE_RESULTCODE:// 签名
			String signature = (String) data.getCharSequenceExtra("content");
			signature_txt.setText(signature);
			signatureIsvisible();
			break;

		case MODIFY_AREA_RESULTCODE:// 修改区域发请求
			// Saves the shown text and the old city first, so onFail can put both back.
			final CharSequence oldAreaText = area_txt.getText();
			final City oldCity = city;
			city = data
					.getParcelableExtra("city");
			final String locationCity = city.getProvince() + city.getCity();
			Log.e("TAG", "----------------locationCity=" + locationCity);
			if (!locationCity.equals("")) {
				// When the city name begins with the province name, as when both hold the same
				// name, only the province is shown, to avoid repeating it.
				if (city.getCity().startsWith(city.getProvince())) {
					JSONObject object = new JSONObject();
					try {
						object.put("province", city.getProvince()
								.trim());
						object.put("city", city.getCity().trim());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					area_txt.setText(city.getProvince());
				} else {
					area_txt.setText(city.getProvince() + " "
							+ city.getCity());

					JSONObject object = new JSONObject();

					try {
						object.put("province", city.getProvince());
						object.put("city", city.getCity());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			JSONObject areaJsonOBj;
			// The update is posted as {"province":..,"city":..} under "info", whether or not
			// locationCity is empty.
			try {
				areaJsonOBj = new JSONObject();
				areaJsonOBj.put("province", city.getProvince());
				areaJsonOBj.put("city", city.getCity());
				Log.i("--location-->", locationCity.toString());
				ApiNewPostService apiNewPostService = new ApiNewPostService(
						new String[] { "info" },
						new String[] { areaJsonOBj.toString() }, null,
						new StaticData.OnCallBackForResponse() {

							@Override
							public void onSuccess(JSONObject jsonObj) {
								Toast.makeText(mcontext, "修改成功",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFail(int errCode) {
								area_txt.setText(oldAreaText);
								city = oldCity;
								Toast.makeText(mcontext, "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						});
				apiNewPostService.execute(new String[] { Utils.MODINFO });
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case MODIFY_PHONENUM:
			String phoneNumber= (String) data.getCharSequenceExtra("content");
			phoneNum_txt.setText(phoneNumber);
			break;
		default:
			break;
		}

	}

	/**
	 * 签名为空隐藏
	 */
	private void signatureIsvisible() {
		// An empty or blank signature hides its text and gives the row a fixed height; any other
		// text makes it visible again.
		if (signature_txt.getText().toString().trim().equals("")) {
			Log.e("TAG",
					"-------------------------1111-------signatureString="
				);
			// 设置签名区域的高度
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					Until.px2dip(mcontext, 400));
			signature_layout.setLayoutParams(mLayoutParams);
			signature_txt.setVisibility(View.GONE);
		} else {
			Log.e("TAG",
					"-------------------------222-------signatureString="
				);
			signature_txt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks, shrinks, saves and uploads the cropped avatar found at temp.jpg in myLocalUrl.
	 */
	private void setPicToView() {
		imageUrl = myLocalUrl + "temp.jpg";


		Log.e("TAG", "------------------------------裁1111111111---="
				+ imageUrl);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding bounds only reads the size without loading pixels. If decoding fails, outWidth
		// and outHeight are -1, so the size check below rejects the file.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageUrl, options);
		// 图片宽或高小于屏幕宽度的三分之一则不上传
		int w = options.outWidth;
		int h = options.outHeight;
		Log.e("TAG", "---------------w=" + w + "-->h" + h);
		// The limit is one third of the screen width, using integer division; for example, a
		// 1080-pixel screen gives 360, so a 300x500 crop is rejected.
		float temp = getResources().getDisplayMetrics().widthPixels / 3;
		if (w < temp || h < temp) {
			imageUrl = null;
			ToastUnityHelper.toastShortShow(mcontext, "你选择的图片尺寸太小");
		} else {
			// Resized toward 512 and then scaled again by PicZoom512 before being saved as
			// tempsmall.jpg.
			Bitmap bm = ImageUtil.getResizedImage(imageUrl, null, 512, false,
					0);
			bm = ImageThumbnail.PicZoom512(bm, 512);
			smallPathUrl = SDkSavaHelper.savaAsMypicture(bm,
					"tempsmall.jpg", myLocalUrl);// 小图
			// The new avatar is shown before the upload finishes; onFail leaves it in place.
			head_photo_img.setImageBitmap(bm);
			List<HttpUploadFileInfo> files = new ArrayList<HttpUploadFileInfo>();
			// An empty saved path sends a null file list; otherwise one file goes out in the
			// "imageFile" field as image/jpg.
			if ("".equals(smallPathUrl)) {
				files = null;
			} else {
				HttpUploadFileInfo file = new HttpUploadFileInfo();
				file.fileName = "imageFile";
				file.fileType = "image/jpg";
				file.filePath = smallPathUrl;
				files.add(file);
			}

			ApiNewPostService postService = new ApiNewPostService(null, null,
					files, new StaticData.OnCallBackForResponse() {

						@Override
						public void onSuccess(JSONObject jsonObj) {
							Toast.makeText(ModifyUserInfoActivity.this, "头像修改成功",
									Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onFail(int errCode) {

						}
					});

			postService.showDialog(this);

			// The upload goes to CHANGE_ICON with no text parameters, only the file list.
			postService.execute(new String[] { Utils.CHANGE_ICON });
		}
	}


}
