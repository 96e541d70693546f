/*
 * Lets a user register a vehicle for verification, or re-verify or delete one already registered,
 * by choosing a car model and attaching a vehicle-certificate photo and an identity-card photo.
 * Picked photos come back through onActivityResult and are resized by setImage into local files
 * whose paths are kept in two fields. On submit, uploadFileOSS sends those files to OSS. The
 * upload reports to the handler, which passes the resulting image URLs to whichever
 * uploadImageSuccessCallBack the submit path last stored, and that callback posts the form to the
 * add-car or re-verify endpoint. The submit button and upload dialog stay locked while a request
 * runs and are released on failure.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.IResponseBitMapAndFile;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.UriUtils;
import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.OssCallBack;
import com.garrenia.baseUtils.uploadoss.UploadOSS;
import com.garrenia.car.ChooseCarActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.SwipeBackActivity;
import com.garrenia.myview.UploadDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddVehicleActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private Context mcontext = this;

	private ImageView add_car_img, add_car_img_cardID, car_brand_img;
	private RelativeLayout love_car_layout;
	private TextView choose_car_text;
	private Button submit_btn;
	private String myLocalUrl;

	/**
	 * Request codes that onActivityResult routes on. Codes 2 and 4 are camera results, where the
	 * image sits at TakePhotoHelp's stored path; codes 3 and 5 are results that carry a Uri in
	 * data.
	 */
	private final int carRequestCode = 1;
	private final int takecarRequestCode = 2;
	private final int PHOTO_REQUEST_CUT = 3;

	private final int takecarrequestcode_identity = 4;
	private final int PHOTO_REQUEST_CUT_Identity = 5;
	/**
	 * These two are not request codes but tags telling setImage which photo slot to fill.
	 */
	private final int TAKE_IDENTITY = 6;
	private final int TAKE_CREDENTIALS = 7;

	/**
	 * "0" marks that no car has been chosen yet, and submitPhoto refuses to submit while it is
	 * still "0".
	 */
	private String carId = "0";
	/**
	 * Local paths of the resized photos, null until a photo is picked; a non-null path means that
	 * photo must be uploaded.
	 */
	private String driver_Credentials_photoUrl = null;
	private String identity_Credentials_photoUrl = null;
	int position = 0;
	/**
	 * Shares the value 4 with takecarrequestcode_identity, but it is only compared inside
	 * MyOnclickListen, so the two never meet.
	 */
	private final int BACK_FINISH_BTN = 4;
	private final int DETERMINE_BTN = 5;
	private com.garrenia.baseUtils.InitUserTitle title;

	/**
	 * Re-verify state read from the launching intent; carcertificate and idcard start as the
	 * existing remote URLs and are replaced only for photos the user picks again.
	 */
	private boolean isReverify = false;
	private String usercarid = "";
	private String cmId = "";
	private String carcertificate = "";
	private String idcard = "";
	private UploadDialog uploadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_vehicle);
		myLocalUrl = getResources().getString(R.string.mypic).trim();
		uploadDialog = new UploadDialog(this, "上传车辆认证信息中...");
		title = InitUserTitle.getInstance();
		title.initTitle(this, "车辆认证");
		title.ll_back.setOnClickListener(new MyOnclickListen(BACK_FINISH_BTN));

		InitView();
		// Read after InitView so the re-verify branch can disable views that have already been
		// looked up.
		isReverify = getIntent().getBooleanExtra("isReverify", false);

		if (isReverify) {
			usercarid = getIntent().getStringExtra("usercarid");
			cmId = getIntent().getStringExtra("cmId");
			carcertificate = getIntent().getStringExtra("carcertificate");
			idcard = getIntent().getStringExtra("idcard");
			title.title_right.setText("删除");
			title.title_right.setOnClickListener(this);
			// The car cannot be changed when re-verifying, so cmId keeps the value from the
			// intent.
			love_car_layout.setEnabled(false);
			choose_car_text.setEnabled(false);
			initData();
		}
	}

	private void initData() {
		// Looks up brand, series and model by cmId and shows them joined with spaces, with the two
		// existing photos loaded from their URLs.
		Map<String, String> carMap = LoadManager.getInstance()
				.getCarBrandSeriesModelInfo(cmId);

		LoadManager.getInstance().InitImageLoader(car_brand_img,
				carMap.get("brandIcon"), R.drawable.img_default);
		choose_car_text.setText(carMap.get("brandName") + " "
				+ carMap.get("carSeries") + " " + carMap.get("cmName"));
		LoadManager.getInstance().InitImageLoader(add_car_img, carcertificate,
				R.drawable.img_default);
		LoadManager.getInstance().InitImageLoader(add_car_img_cardID, idcard,
				R.drawable.img_default);

	}

	private void InitView() {
		choose_car_text = (TextView) findViewById(R.id.choose_car_text);
		add_car_img = (ImageView) findViewById(R.id.add_car_img);
		add_car_img_cardID = (ImageView) findViewById(R.id.add_car_img_cardID);
		love_car_layout = (RelativeLayout) findViewById(R.id.love_car_layout);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		car_brand_img = (ImageView) findViewById(R.id.car_brand_img);
		love_car_layout.setOnClickListener(this);
		choose_car_text.setOnClickListener(this);
		add_car_img.setOnClickListener(this);
		add_car_img_cardID.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// In re-verify mode nothing is validated; a new add requires both photos and a chosen
			// car.
			if (isReverify) {
				uploadPhotoAndSubmitReverify();
			} else {
				submitPhoto();
			}
			break;
		case R.id.love_car_layout:
		case R.id.choose_car_text:
			Intent intent = new Intent(AddVehicleActivity.this,
					ChooseCarActivity.class);
			startActivityForResult(intent, carRequestCode);
			break;
		case R.id.add_car_img:
			TakePhotoHelp.choosePhotoWithPop_MultiFile(R.id.add_car_img, this,
					false, 0, PHOTO_REQUEST_CUT, takecarRequestCode);
			break;
		case R.id.add_car_img_cardID:
			TakePhotoHelp.choosePhotoWithPop_MultiFile(R.id.add_car_img, this,
					false, 0, PHOTO_REQUEST_CUT_Identity, takecarrequestcode_identity);
			break;
		// The title's right button is registered as a listener only in re-verify mode, so this
		// case is reached only there.
		case R.id.user_right:
			deleteCar();
			break;
		default:
			break;
		}
	}

	private void deleteCar() {
		OpenMyPopuWindow.toVerify(AddVehicleActivity.this, R.id.user_right,
				"确定要删除该车辆吗？", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						OpenMyPopuWindow.dismiss();
						// Disabled so a second delete cannot start while the request runs; only a
						// failure re-enables it, because success finishes the activity.
						title.title_right.setEnabled(false);
						ApiNewPostService deleteCarPostService = new ApiNewPostService(
								new String[] { "usercarid" },
								new String[] { usercarid }, null,
								new StaticData.OnCallBackForResponse() {

									@Override
									public void onSuccess(JSONObject jsonObj) {
										ToastUnityHelper.toastShortShow(
												mcontext, "删除成功");
										finish();
									}

									@Override
									public void onFail(int errCode) {
										title.title_right.setEnabled(true);
									}
								});
						deleteCarPostService.showDialog(mcontext, "车辆删除中...");
						deleteCarPostService
								.execute(new String[] { Utils.NEW_DELETE_CAR });
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case carRequestCode:
			// Only result code 5 is accepted; anything else, including a cancel, leaves carId
			// unchanged, so a new add stays blocked.
			if (resultCode == 5) {
				carId = data.getStringExtra("carId");
				cmId = data.getStringExtra("cmId");
				String carName = data.getStringExtra("carName");
				choose_car_text.setText(carName);

				// The brand icon is found by carId here, while initData looks it up by cmId.
				String brandIcon = LoadManager.getInstance()
						.getCarLogoByDetail(carId).get("brandIcon");
				LoadManager.getInstance().InitImageLoader(car_brand_img,
						brandIcon, R.drawable.img_default);
				Log.e("TAG", "-------------------------------carId=" + carId);
			}
			break;

		// 驾照认证
		case takecarRequestCode:
			// 调用相机拍照时
			if (resultCode == RESULT_OK) {
				setImage(TakePhotoHelp.getStrImgphotoAlbum_Path(),
						TAKE_CREDENTIALS);
			}
			break;

		case PHOTO_REQUEST_CUT:
			if (resultCode == RESULT_OK) {
				String strImgPath = null;
				// An album result: the file path is resolved from the Uri returned in data.
				Uri localUri = data.getData();
				strImgPath = UriUtils.getPath(this, localUri);
				setImage(strImgPath, TAKE_CREDENTIALS);
			}
			break;
		case takecarrequestcode_identity: {
			Log.e("TAG", "------------------------------裁剪---photoUrl="
					+ TakePhotoHelp.getStrImgphotoAlbum_Path());

			if (resultCode == RESULT_OK) {
				setImage(TakePhotoHelp.getStrImgphotoAlbum_Path(), TAKE_IDENTITY);
			}
		}
			break;
		case PHOTO_REQUEST_CUT_Identity: {
			Log.e("TAG", "------------------------------裁剪---photoUrl="
					+ TakePhotoHelp.getStrImgphotoAlbum_Path());
			if (resultCode == RESULT_OK) {
				String strImgPath = null;
				Uri localUri = data.getData();
				strImgPath = UriUtils.getPath(this, localUri);
				setImage(strImgPath, TAKE_IDENTITY);
			}
		}
			break;
		default:
			break;
		}
	}

	/*
	 * 设置本地照片。takePhotoType 标记图片类型：TAKE_IDENTITY 为身份证照片，TAKE_CREDENTIALS 为驾照认证照片
	 */
	private void setImage(String path, final int takePhotoType) {
		// The path is passed as both source and destination, so the resized image overwrites the
		// picked file. The callback routes by takePhotoType, and any other value is ignored.
		TakePhotoHelp.resetImageWeight(path, path, add_car_img,
				AddVehicleActivity.this, new IResponseBitMapAndFile() {
					@Override
					public void responseData(String savaFileUrl, Bitmap bitmap) {
						Log.i("--DD-->", "--" + savaFileUrl);
						if (takePhotoType == TAKE_IDENTITY) {
							identity_Credentials_photoUrl = savaFileUrl;
							add_car_img_cardID.setImageBitmap(bitmap);
						} else if (takePhotoType == TAKE_CREDENTIALS) {
							driver_Credentials_photoUrl = savaFileUrl;
							add_car_img.setImageBitmap(bitmap);
						}
					}
				});
	}

	class MyOnclickListen implements View.OnClickListener {
		private int type;

		public MyOnclickListen(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			switch (type) {
			case BACK_FINISH_BTN:
				finish();
				break;
			default:
				break;
			}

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
	 * Set by each submit path and invoked by the handler when the upload succeeds; the last
	 * assignment decides where the URLs go.
	 */
	protected OssCallBack.OssUploadImageSuccessCallBack uploadImageSuccessCallBack;

	private void uploadPhotoAndSubmitReverify() {
		// Only photos picked again are uploaded, driver before identity, and OnImageSuccess relies
		// on that order to map results back.
		List<PhotoVideoEntity> uploadFileList = new ArrayList<PhotoVideoEntity>();
		if (driver_Credentials_photoUrl != null) {
			PhotoVideoEntity driver_photoVideoEntity = new PhotoVideoEntity();
			driver_photoVideoEntity.setImageaddsmall(driver_Credentials_photoUrl);
			uploadFileList.add(driver_photoVideoEntity);
		}
		if (identity_Credentials_photoUrl != null) {
			PhotoVideoEntity identity_photoVideoEntity = new PhotoVideoEntity();
			identity_photoVideoEntity.setImageaddsmall(identity_Credentials_photoUrl);
			uploadFileList.add(identity_photoVideoEntity);
		}

		uploadDialog.showDialog();
		submit_btn.setEnabled(false);
		if (uploadFileList.size() != 0) {
			uploadFileOSS(uploadFileList, "0");
			uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
				@Override
				public void OnImageSuccess(List<ImageFile> imageFiles) {
					// One result means only one photo was replaced: if the driver path is set, it
					// was the certificate; otherwise it was the ID card. Two results mean index 0
					// is the certificate and index 1 the ID card.
					if (imageFiles.size() == 1) {
						if (driver_Credentials_photoUrl != null) {
							carcertificate = imageFiles.get(0).getImgSmallUrl();
						} else {
							idcard = imageFiles.get(0).getImgSmallUrl();
						}
					} else {
						carcertificate = imageFiles.get(0).getImgSmallUrl();
						idcard = imageFiles.get(1).getImgSmallUrl();
					}
					submitReverify(usercarid, idcard, carcertificate);
				}
			};
		} else {
			// Nothing was picked again, so the existing URLs from the intent are resubmitted
			// without any upload.
			submitReverify(usercarid, idcard, carcertificate);
		}
	}

	private void submitReverify(String usercarid, String idcard, String carcertificate) {
		// Sends the user car id with both image URLs; success closes the screen, and failure
		// unlocks the button and dialog for a retry.
		ApiNewPostService loadApiPostService = new ApiNewPostService(new String[]{"id", "ident", "carcertificate"},
				new String[]{usercarid, idcard, carcertificate}, null, new StaticData.OnCallBackForResponse() {

			@Override
			public void onSuccess(JSONObject jsonObj) {
				Log.e("TAG", "-------------jsonObj=" + jsonObj.toString());
				finish();
				ToastUnityHelper.toastShortShow(mcontext, "申请重认证成功！");
			}

			@Override
			public void onFail(int errCode) {
				uploadDialog.dismissDialog();
				submit_btn.setEnabled(true);
			}
		});

		loadApiPostService.execute(new String[]{Utils.CAR_REVERIFY});
	}

	private void submitPhoto() {
		// Both photos must be picked before a new vehicle can be submitted.
		if (driver_Credentials_photoUrl == null || identity_Credentials_photoUrl == null) {
			ToastUnityHelper.toastShortShow(AddVehicleActivity.this, "认证图片还未选择");
			return;
		}
		if (carId.equals("0")) {
			ToastUnityHelper.toastShortShow(AddVehicleActivity.this, "爱车品牌还未选择");
			return;
		}
		uploadDialog.showDialog();
		submit_btn.setEnabled(false);

		// Certificate first, identity second; uploadPhoto reads the results at indexes 0 and 1 in
		// that same order.
		List<PhotoVideoEntity> uploadFileList = new ArrayList<PhotoVideoEntity>();
		PhotoVideoEntity driver_photoVideoEntity = new PhotoVideoEntity();
		driver_photoVideoEntity.setImageaddsmall(driver_Credentials_photoUrl);
		uploadFileList.add(driver_photoVideoEntity);

		PhotoVideoEntity identity_photoVideoEntity = new PhotoVideoEntity();
		identity_photoVideoEntity.setImageaddsmall(identity_Credentials_photoUrl);
		uploadFileList.add(identity_photoVideoEntity);
		uploadFileOSS(uploadFileList, "0");
		uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
			@Override
			public void OnImageSuccess(List<ImageFile> imageFiles) {
				Log.e("TAG", "--------------abnaimageFileList.size=" + imageFiles.size());
				Log.e("TAG", "--------------carId=" + carId);
				uploadPhoto(carId, imageFiles);
			}
		};
	}

	/**
	 * 阿里云Oss文件上传
	 */
	protected void uploadFileOSS(List<PhotoVideoEntity> uploadPhotoList, String fileType) {
		UploadOSS.getInstance().initOSS(mcontext, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET",
				"oss-cn-hangzhou.aliyuncs.com", "chemei");
		// Collects the local paths in list order so the returned ImageFile list lines up with the
		// caller's order.
		List<String> imagPaths = new ArrayList<String>();
		for (int i = 0; i < uploadPhotoList.size(); i++) {
			imagPaths.add(uploadPhotoList.get(i).getImageaddsmall());
		}
		// The result arrives as a message to handler; both callers pass fileType "0".
		UploadOSS.getInstance().uploadMultipleFilesOSS(mcontext, imagPaths, fileType, handler);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 图片上传成功
			case UploadOSS.UPLOAD_IMAGE:
				// On success the message object holds the uploaded ImageFile list, which is
				// forwarded to the stored callback.
				List<ImageFile> imageFileList = (List<ImageFile>) msg.obj;
				Log.e("TAG", "--------------imageFileList.size=" + imageFileList.size());
				uploadImageSuccessCallBack.OnImageSuccess(imageFileList);
				break;
			// 图片上传失败
			case UploadOSS.UPLOAD_FAIL:
				// On failure the button and dialog are unlocked so the user can retry.
				ToastUnityHelper.toastShortShow(mcontext, "上传证件图片失败");
				uploadDialog.dismissDialog();
				submit_btn.setEnabled(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void uploadPhoto(String carId, List<ImageFile> imageFiles) {
		// Expects exactly the two-entry list built by submitPhoto: index 0 is the certificate and
		// index 1 the ID card, posted with the chosen carId and cmId.
		String carcertificate = imageFiles.get(0).getImgSmallUrl();
		String ident = imageFiles.get(1).getImgSmallUrl();
		ApiNewPostService loadApiPostService = new ApiNewPostService(new String[]{"carId", "cmId", "ident",
				"carcertificate"}, new String[]{carId, cmId, ident, carcertificate}, null,
				new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						Log.e("TAG", "-------------jsonObj=" + jsonObj.toString());
						finish();
						ToastUnityHelper.toastShortShow(mcontext, "添加车辆成功！");
					}

					@Override
					public void onFail(int errCode) {
						uploadDialog.dismissDialog();
						submit_btn.setEnabled(true);
					}
				});

		loadApiPostService.execute(new String[]{Utils.ADDCAR});
	}
}
