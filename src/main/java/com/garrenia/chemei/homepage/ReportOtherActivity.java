/*
 * Lets the user report another user with a written description and an optional picture. A picture
 * picked from the album is resized by TakePhotoHelp, and the saved file's path is kept in
 * small_iconUrl. On submit, that file, if there is one, is uploaded through UploadOSS, whose
 * result arrives on the handler. uploadReport then posts the description, the otherUserInfo extra
 * and the picture's JSON to Utils.REPORT_OTHER. The progress dialog and the disabled title button
 * mark a submit in flight; the upload and post failure callbacks and the back key dismiss the
 * dialog and re-enable the button.
 */
package com.garrenia.chemei.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrenia.baseUtils.IResponseBitMapAndFile;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.UriUtils;
import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.UploadOSS;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyDialogToast;
import com.garrenia.myview.SwipeBackAppCompatActivity;
import com.garrenia.myview.UploadDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名：ReportOtherActivity
 *
 * 描述：举报他人
 *
 */
public class ReportOtherActivity extends
		SwipeBackAppCompatActivity implements View.OnClickListener {

	private EditText tv_reportDesc;
	private ImageView iv_reportImage,image_close_delete;
	private Button btn_commitMeg;
	private InitUserTitle title;
	private String local_ImageUrl = "";
	/**
	 * Path of the resized picture to upload; an empty string means no picture, and the delete icon
	 * sets it back to empty.
	 */
	private String small_iconUrl = "";
	private UploadDialog uploadDialog;
	/**
	 * Taken from the launching intent and sent unchanged as the tuserid field of the report.
	 */
	private String otherUserInfo;
	/**
	 * Description captured at submit time, so uploadReport, which may run later from the handler,
	 * posts the text as it was when the user submitted.
	 */
	private String content = "";
	private static Uri imageUri = Uri.parse("file:///sdcard/photograph/me/"
			+ "temp.jpg");
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/photograph/me/"
			+ "temp.jpg";
	/**
	 * Request code passed to the album picker; onActivityResult does not compare it and acts on
	 * any OK result.
	 */
	private static final int PHOTO_REQUEST_CUT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_other);
		initView();
		otherUserInfo = getIntent().getStringExtra("otherUserInfo");
	}

	public void initView() {
		initTitle();
		// Created once and reused for every submit; the back-key handler also reads its showing
		// state.
		uploadDialog = new UploadDialog(this, "举报信息上传中...");

		tv_reportDesc = (EditText) findViewById(R.id.tv_reportDesc);
		iv_reportImage = (ImageView) findViewById(R.id.iv_reportImage);
		btn_commitMeg = (Button) findViewById(R.id.btn_commitMeg);
		image_close_delete = (ImageView) findViewById(R.id.image_close_delete);

		image_close_delete.setOnClickListener(this);
		iv_reportImage.setOnClickListener(this);
		btn_commitMeg.setOnClickListener(this);
	}

	public void initTitle() {
		// The shared title helper is bound to this activity by initTitle before its back and right
		// views get listeners.
		title = InitUserTitle.getInstance();
		title.initTitle(ReportOtherActivity.this, "举报");
		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		title.title_right.setText("举报");

		// The title's right text and btn_commitMeg both lead to reportOther.
		title.title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reportOther();
			}
		});
	}

	/**
	 * Requires a non-blank description. The upload list holds the picked image only when one was
	 * chosen; with none the report is sent without a picture. The title button stays disabled
	 * until a failure path turns it back on, which blocks a second submit while one is in flight.
	 */
	public void reportOther() {
		content = tv_reportDesc.getText().toString();
		if ("".equals(content.trim())) {
			ToastUnityHelper.toastShortShow(this, "请填写举报内容");
		} else {
			List<String> imagPaths = new ArrayList<String>();
			if (small_iconUrl != null && !small_iconUrl.equals("")) {
				imagPaths.add(small_iconUrl);
			}
			uploadDialog.showDialog();
			title.title_right.setEnabled(false);
			// The OSS client is initialised on every submit, before either branch, with a fixed
			// endpoint and bucket name.
			UploadOSS.getInstance().initOSS(this,
					"YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET",
					"oss-cn-hangzhou.aliyuncs.com", "chemei");

			// The handler below gets the uploaded ImageFile list in obj with UPLOAD_IMAGE.
			if (imagPaths.size() > 0) {
				UploadOSS.getInstance().uploadMultipleFilesOSS(this, imagPaths, "0",
						handler);
			} else {
				// With no picture the post goes out at once, so uploadReport sends an empty files
				// array.
				uploadReport(new ArrayList<ImageFile>());
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_reportImage:
				// The picked image comes back in onActivityResult, which resizes it and fills
				// small_iconUrl.
				TakePhotoHelp.openAlbum(this,
						PHOTO_REQUEST_CUT);
				break;
			case R.id.image_close_delete:
				// Clearing the path makes the next submit skip the image upload; the preview
				// returns to the add-picture drawable.
				small_iconUrl = "";
				iv_reportImage.setImageResource(R.drawable.addpic_pressed);
				image_close_delete.setVisibility(View.INVISIBLE);
				break;
			case R.id.btn_commitMeg:
				reportOther();
				break;
			default:
				break;
		}
	}


	/**
	 * Built with the no-argument constructor during construction on the main thread, so upload
	 * results posted to it run where the dialog and title button can be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// upload succeeded
				case UploadOSS.UPLOAD_IMAGE:
					// The upload code must place a List of ImageFile in obj for this cast to hold.
					List<ImageFile> imageFileList = (List<ImageFile>) msg.obj;
					uploadReport(imageFileList);
					break;

				// upload failed
				case UploadOSS.UPLOAD_FAIL:
					uploadDialog.dismissDialog();
					ToastUnityHelper.toastShortShow(ReportOtherActivity.this,
							"上传图片失败");
					// Re-enabled so the user can submit again after a failed image upload.
					title.title_right.setEnabled(true);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 上传举报信息
	 */
	private void uploadReport(List<ImageFile> imageFileList){
		JSONArray jsonArray = new JSONArray();
		try {
			// Reports only the first uploaded file; with no picture the array stays empty.
			if (imageFileList.size() > 0) {
				ImageFile imageFile = imageFileList.get(0);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("imageaddbig",imageFile.getImgBigUrl());
				jsonObject.put("imageaddbigwpx",imageFile.getImgBigWidth());
				jsonObject.put("imageaddbighpx",imageFile.getImgBigHeight());
				jsonObject.put("imageaddsmall",imageFile.getImgSmallUrl());
				jsonObject.put("imageaddsmallwpx",imageFile.getImgSmallWidth());
				jsonObject.put("imageaddsmallhpx",imageFile.getImgSmallHeight());
				jsonObject.put("type","1");
				jsonArray.put(jsonObject);
			}

			// Names and values are parallel arrays: files gets the JSON array text, which is "[]"
			// with no picture; tuserid gets otherUserInfo; and content gets the captured
			// description.
			ApiNewPostService apiService = new ApiNewPostService(new String[] {
					"files", "tuserid", "content" }, new String[] {
					jsonArray.toString(), otherUserInfo, content }, null,
					new StaticData.OnCallBackForResponse() {

						@Override
						public void onSuccess(JSONObject jsonObj) {
							uploadDialog.dismissDialog();
							ToastUnityHelper.toastShortShow(ReportOtherActivity.this,
									"举报成功！您的举报信息我们已经收到并会及时处理，感谢您对车评家的支持！");
							// The timer fires once after 1000 ms, cancels itself and closes the
							// activity, so the success toast is visible before the screen goes
							// away.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									timer.cancel();
									finish();
								}
							}, 1000);
						}

						@Override
						public void onFail(int errCode) {
							uploadDialog.dismissDialog();
							ToastUnityHelper.toastShortShow(
									ReportOtherActivity.this,
									"上传举报信息出错");
							// Re-enabled so the report can be retried after the post fails.
							title.title_right.setEnabled(true);
						}
					});
			apiService.execute(Utils.REPORT_OTHER);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**开启相册回调*/
		if(resultCode == RESULT_OK){
			TakePhotoHelp.resetImageWeight(UriUtils.getPath(this, data.getData()),"/sdcard/photograph/me/temp.jpg", iv_reportImage,
					ReportOtherActivity.this, new IResponseBitMapAndFile() {
						@Override
						public void responseData(String savaFileUrl, Bitmap bitmap) {
							Log.i("--data-->","--->"+savaFileUrl+"-FFF-"+bitmap.toString());
							// This path is what reportOther later hands to the uploader.
							small_iconUrl = savaFileUrl;
							iv_reportImage.setImageBitmap(bitmap);
						}
					});
		}
	}

	/**
	 * Loads the fixed temp file and rejects it when either side is below a third of the screen
	 * width, using integer division first; on a 1080-pixel-wide screen the limit is 360, so a
	 * 300x800 image is refused and a 400x600 one is accepted. Accepted images are scaled with a
	 * limit of 512, saved as tempsmall.jpg, and that path becomes small_iconUrl.
	 */
	private void setPicToView() {

		Bitmap bm = BitmapFactory.decodeFile("/sdcard/photograph/me/temp.jpg");
		if (bm != null) {
			float width = getResources().getDisplayMetrics().widthPixels / 3;
			if (bm.getWidth() < width || bm.getHeight() < width) {
				local_ImageUrl = null;
				MyDialogToast.showToast(this, "你选择的图片尺寸太小");
			} else {
				local_ImageUrl = "/sdcard/photograph/me/temp.jpg";
				bm = ImageThumbnail.PicZoom512(bm, 512);
				small_iconUrl = SDkSavaHelper.savaAsMypicture(bm, "tempsmall" + ".jpg",
						getResources().getString(R.string.mypic));
				iv_reportImage.setImageBitmap(bm);
				image_close_delete.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the upload dialog is showing, back only closes the dialog and re-enables the title
		// button; the running upload or post is not touched here, and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && uploadDialog.isShowing()) {
			uploadDialog.dismissDialog();
			title.title_right.setEnabled(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
