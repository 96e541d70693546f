/*
 * Collects a feedback message and an optional picture and submits them in two stages. Tapping the
 * image opens the album; onActivityResult resizes the chosen picture into a temp file and stores
 * its path in small_iconUrl. submitMesg rejects blank text, disables the submit button and shows
 * the upload dialog. It then either uploads the picture through UploadOSS, whose result reaches
 * handler, or goes straight to uploadFeedBack. uploadFeedBack posts the message with a JSON array
 * describing the uploaded image; the handler's failure case and the request's onFail both close
 * the dialog and re-enable the button so the user can retry.
 */
package com.garrenia.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrenia.baseUtils.BaseActivity;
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
import com.garrenia.myview.UploadDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity {

	private InitUserTitle title;
	private EditText edit_feedBack;
	private ImageView iv_feedBackIcon;
	/**
	 * small_iconUrl is the local path of the chosen, resized picture; empty means no picture, and
	 * each new selection overwrites it.
	 */
	private String local_ImageUrl="",small_iconUrl="";
	/**
	 * Holds the text read at submit time; uploadFeedBack sends this field, not the EditText's
	 * current content, so edits made during the upload are not included.
	 */
	private String Mesg = "";
	private UploadDialog uploadDialog;

	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/photograph/me/temp.jpg";
	/**
	 * Request code for the album picker; onActivityResult only looks at resultCode.
	 */
	private static final int PHOTO_REQUEST_CUT = 4;
	private static Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

	public FeedbackActivity() {
		super(R.layout.activity_feedback);
	}

	@Override
	public void initView() {
		initTitle();
		uploadDialog=new UploadDialog(this, "意见反馈上传中...");
		edit_feedBack = (EditText) findViewById(R.id.edit_feedBack);
		iv_feedBackIcon = (ImageView)findViewById(R.id.iv_feedBackIcon);
		iv_feedBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TakePhotoHelp.openAlbum(FeedbackActivity.this,PHOTO_REQUEST_CUT);

			}
		});
	}


	@Override
	public void initData() {

	}

	public void initTitle() {
		title = InitUserTitle.getInstance();
		title.initTitle(this, "意见反馈");
		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FeedbackActivity.this.finish();
			}
		});
		title.title_right.setText("提交");

		title.title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitMesg();
			}
		});
	}

	/**
	 * 上传反馈信息
	 */
	public void submitMesg() {
		Mesg = edit_feedBack.getText().toString();
		// trim() makes whitespace-only input count as empty.
		if ("".equals(Mesg.trim())) {
			Toast.makeText(FeedbackActivity.this, "您输入的不能为空", Toast.LENGTH_SHORT).show();
		} else {
			List<String> imagPaths = new ArrayList<String>();
			// The path is added only when an image was chosen. Otherwise the feedback is sent
			// with no picture.
			if (small_iconUrl != null && !small_iconUrl.equals("")) {
				imagPaths.add(small_iconUrl);
			}

			uploadDialog.showDialog();
			// Submit stays disabled until a failure path or the back key re-enables it, so a
			// second submission cannot start while one is running.
			title.title_right.setEnabled(false);
			// UploadOSS is configured on every submit, before choosing between the image upload
			// and the text-only path.
			UploadOSS.getInstance().initOSS(this, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET",  "oss-cn-hangzhou.aliyuncs.com", "chemei");
			if (imagPaths.size() > 0) {
				// The upload result comes back asynchronously as a Message to handler, not as a
				// return value.
				UploadOSS.getInstance().uploadMultipleFilesOSS(this,imagPaths, "0", handler);
			} else {
				uploadFeedBack(new ArrayList<ImageFile>());
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// UPLOAD_IMAGE carries the uploaded List<ImageFile> in obj.
			switch (msg.what) {
			case UploadOSS.UPLOAD_IMAGE:
				List<ImageFile> imageFileList = (List<ImageFile>) msg.obj;
				uploadFeedBack(imageFileList);
				break;
				case UploadOSS.UPLOAD_FAIL:
					uploadDialog.dismissDialog();
					ToastUnityHelper.toastShortShow(FeedbackActivity.this, "上传图片失败");
					// Re-enabling submit lets the user retry; the chosen picture path is kept, so
					// a retry uploads it again.
					title.title_right.setEnabled(true);
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 把图片和文字上传到服务器上
	 */
	private void uploadFeedBack(List<ImageFile> imageFileList) {
		JSONArray jsonArray = new JSONArray();
		try {
			// Only the first uploaded file is sent; with no picture the array stays empty.
			if (imageFileList.size() > 0) {
				ImageFile imageFile = imageFileList.get(0);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("imageaddbig", imageFile.getImgBigUrl());
				jsonObject.put("imageaddbigwpx", imageFile.getImgBigWidth());
				jsonObject.put("imageaddbighpx", imageFile.getImgBigHeight());
				jsonObject.put("imageaddsmall", imageFile.getImgSmallUrl());
				jsonObject.put("imageaddsmallwpx", imageFile.getImgSmallWidth());
				jsonObject.put("imageaddsmallhpx", imageFile.getImgSmallHeight());
				jsonObject.put("type", "1");

				jsonArray.put(jsonObject);
			}
			// Without a picture the files value is the string "[]"; content is Mesg as captured in
			// submitMesg.
			ApiNewPostService apiService = new ApiNewPostService(new String[]{"files", "content"},
							new String[]{jsonArray.toString(), Mesg}, null,
							new StaticData.OnCallBackForResponse() {

								@Override
								public void onFail(int errCode) {
									uploadDialog .dismissDialog();
									ToastUnityHelper.toastShortShow(FeedbackActivity.this,
											"上传意见反馈出错");
									title.title_right.setEnabled(true);
								}

								@Override
								public void onSuccess(JSONObject jsonObj) {
									uploadDialog.dismissDialog();
									ToastUnityHelper.toastShortShow(FeedbackActivity.this, "提交成功！感谢您提出的宝贵意见，我们将会及时处理，祝您生活愉快！ ");
									// On success the submit button stays disabled and the screen
									// closes after 1000 ms; the timer cancels itself first so its
									// thread ends after this single run.
									final Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											timer.cancel();
											FeedbackActivity.this.finish();
										}
									}, 1000);
								}
							});
			apiService.execute(Utils.ESQ_BACK);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK is handled, so a cancelled pick leaves any earlier picture in place.
			// The picked URI is turned into a file path and resized into the temp file, and the
			// callback stores the saved path for submitMesg and shows the bitmap.
			TakePhotoHelp.resetImageWeight(UriUtils.getPath(FeedbackActivity.this, data.getData()), "/sdcard/photograph/me/temp.jpg", iv_feedBackIcon, FeedbackActivity.this, new IResponseBitMapAndFile() {
				@Override
				public void responseData(String savaFileUrl, Bitmap bitmap) {
					Log.i("--data-->","--->"+ savaFileUrl+"-FFF-"+bitmap.toString());
					small_iconUrl=savaFileUrl;
					iv_feedBackIcon.setImageBitmap(bitmap);
				}
			});
		}
	}

	private void setPicToView() {
		Bitmap bm = BitmapFactory.decodeFile("/sdcard/photograph/me/temp.jpg");
		if (null != bm) {
			float width = getResources().getDisplayMetrics().widthPixels / 3;
			if (bm.getWidth() < width || bm.getHeight() < width) {
				local_ImageUrl = null;
				MyDialogToast.showToast(FeedbackActivity.this, "你选择的图片尺寸太小");
			} else {
				local_ImageUrl = "/sdcard/photograph/me/temp.jpg";
				bm = ImageThumbnail.PicZoom512(bm,512);
				small_iconUrl = SDkSavaHelper.savaAsMypicture(bm, "0.jpg", getResources().getString(R.string.mypic));
				iv_feedBackIcon.setImageBitmap(bm);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the upload dialog is showing only closes the dialog and re-enables submit;
		// bool stays true, so the key is consumed and the activity stays open. The upload or
		// request already started is not cancelled here, so its callback may still arrive.
		boolean bool = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (uploadDialog.isShowing()) {
				uploadDialog.dismissDialog();
				title.title_right.setEnabled(true);
			} else {
				bool = super.onKeyDown(keyCode, event);
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
}
