/*
 * Report screen where the user types a complaint and can attach one photo. Tapping the image opens
 * a chooser, the result starts a crop, and setPicToView reads the cropped temp.jpg. The image is
 * size-checked, shown as a thumbnail and uploaded. The uploaded URL goes with the text when the
 * report is submitted. isUpPic blocks submitting while an upload is running.
 */
package com.garrenia.chemei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrenia.helper.IUploadImageHelper;
import com.garrenia.helper.ImageLoadCache;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.ProgressLayout;
import com.garrenia.myview.Progress_layoutToShow;

public class ReportActivity extends Activity {
	private String userId;
	private ImageView imageView_report_show;
	private ProgressLayout progress_layout;
	private EditText editText_feedback_content;
	private String content;
	/**
	 * The two request codes tell onActivityResult whether a pick or a crop has finished.
	 */
	private final int TAKE_PHOTO_REQUEST = 1;
	private final int PHOTO_REQUEST_CUT = 2;
	/**
	 * Directory prefix from a string resource; the cropped file is read from here as temp.jpg.
	 */
	private String myLocalUrl;
	/**
	 * Local path of the cropped image, or null when the image was missing or too small.
	 */
	private String imageUrl;
	private boolean isUpPic = false;
	/**
	 * Server URL returned by the upload; it stays null until the upload answers, so reports
	 * without a finished upload send null.
	 */
	private String getImageUrl;
	/**
	 * Created on the main thread and used to post the success dialog from the API callback.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		userId = getIntent().getStringExtra("userId");
		myLocalUrl = getResources().getString(R.string.mypic).trim();
		imageView_report_show = (ImageView) findViewById(R.id.imageView_report_show);
		progress_layout = (ProgressLayout) findViewById(R.id.progress_layout);
		editText_feedback_content = (EditText) findViewById(R.id.editText_feedback_content);
	}

	public void btnOnClick(View view) {
		switch (view.getId()) {
		case R.id.imageView_report_back:
			finish();
			break;
		case R.id.textView_report_commit:
			// Submitting is ignored while a photo upload is in progress.
			if (!isUpPic) {
				commitReport();
			}
			break;
		case R.id.imageView_report_show:
			TakePhotoHelp.chooseYourImageSize(this, 512,
					2, TAKE_PHOTO_REQUEST);
			break;
		default:
			break;
		}
	}

	private void commitReport() {
		content = editText_feedback_content.getText().toString();
		// Text shorter than 4 characters, such as "abc", is rejected before any request.
		if (content.length() < 4) {
			ToastUnityHelper.showMessage(this, "字数不足");
			return;
		}
		StaticData.callAPIWithThread(Utils.OTHER_REPORT, new String[] {
				"userId", "content", "reportPhoto" }, new String[] { userId,
				content, getImageUrl }, new StaticData.OnCallApiForResponse() {

			@Override
			public void getResponse(String response) {
				if (response == null) {
					ToastUnityHelper.showMessage(ReportActivity.this, "提交失败");
				} else {
					// The dialog is posted through handler so that it is shown on the main thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							showDialog();
						}
					});
				}
			}
		});

	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("举报成功！，我们会尽快处理");
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		// The user must press the button, which finishes the activity.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 将照片显示在ImageView里面
	private void setPicToView() {
		imageUrl = myLocalUrl + "temp.jpg";
		// A null bitmap means no readable cropped file, so no image is kept.
		Bitmap bm = BitmapFactory.decodeFile(imageUrl);
		if (bm == null) {
			imageUrl = null;
			return;
		}
		// Integer division before conversion: on a 1080-pixel-wide screen the minimum is 270, so a
		// 256×512 image is rejected.
		float beutyWidth = getResources().getDisplayMetrics().widthPixels / 4;
		if (bm.getWidth() < beutyWidth || bm.getHeight() < beutyWidth) {
			imageUrl = null;
			ToastUnityHelper.toastShortShow(this, "你选择的图片尺寸太小");
			return;
		}
		// Only the preview is scaled to 50×50; the upload reads the file at imageUrl.
		bm = ImageThumbnail.PicZoom(bm, 50, 50);
		imageView_report_show.setImageBitmap(bm);
		uploadTwoPicture();
	}

	// 上传举报图片
	private void uploadTwoPicture() {
		isUpPic = true;
		if (imageUrl != null) {
			Progress_layoutToShow.progress_layoutShow(progress_layout);
			ImageLoadCache.uploadMyPicture(Utils.UPLOAD_REPORT, imageUrl,
					new IUploadImageHelper() {

						@Override
						public void returnUploadResponseUrl(String imgUrl) {
							Log.d("xxx", imgUrl);
							// The upload callback clears the flag, hides the progress view and
							// stores the URL that commitReport sends.
							isUpPic = false;
							Progress_layoutToDimis();
							getImageUrl = imgUrl;

						}
					});
		}
	}

	// 图片上传完成后隐藏进度
	private void Progress_layoutToDimis() {
		// Posted to the view so that the visibility change runs on the UI thread.
		progress_layout.post(new Runnable() {
			@Override
			public void run() {
				progress_layout.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the previous image and URL stay as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PHOTO_REQUEST:
				Log.d("test", "ok");
				TakePhotoHelp.startPhotoZoomCir(this, 512, PHOTO_REQUEST_CUT);
				break;

			case PHOTO_REQUEST_CUT:
				setPicToView();
				break;

			default:
				break;
			}

		}
	}
}
