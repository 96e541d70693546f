/*
 * Lets the user write a post of up to 200 characters, attach photos from the camera or album or
 * one recorded or picked video, and submit it. The inherited publicList holds the grid's
 * PhotoEntity items, always ending with a placeholder whose photoUrl is "1". commentPhoto picks
 * photo mode or video mode, and that mode decides both the grid click behaviour and the upload
 * path. On confirm, local media go to OSS through UploadOSS, whose results come back through
 * myVideoHandler to the callback fields assigned after the upload starts. Those callbacks fill
 * myImageFiles and myVideoFiles and call uploadPhotoVideo, which posts forumCataId, the text and a
 * JSON file list, then finishes with result code 150.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.UriUtils;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.multiple.albums.MultipleChoiceAlbumsActivity;
import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.OssCallBack;
import com.garrenia.baseUtils.uploadoss.UploadOSS;
import com.garrenia.baseUtils.uploadoss.VideoFile;
import com.garrenia.chemei.R;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.me.adapter.MaxLengthWatcher;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.CarCommon;
import com.garrenia.entity.Condition;
import com.garrenia.entity.PhotoEntity;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.UploadDialog;
import com.garrenia.video.RecordActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * publicList, publicPhotoAdapter, gridView_release_Photo, uploadFileOSS, update, setImage and the
 * upload callback fields are used here but not declared, so they come from
 * BaseMultipleFileUploadActivity.
 */
public class ReleaseDynamicActivity extends BaseMultipleFileUploadActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Holds the activity itself so anonymous listeners and callbacks can pass a Context without
	 * qualifying this.
	 */
	private Context mcontext = this;
	private EditText release_edittext;
	private TextView text_number;
	private LinearLayout vedio_linearlayout;

	/**
	 * FINISH_BTN and RELEASE_BTN are passed to MyOnclickListen to pick its behaviour; IS_LAST_ONE
	 * matches the "1" photoUrl of the trailing placeholder item.
	 */
	private final int FINISH_BTN = 1;
	private final int RELEASE_BTN = 2;
	private final String IS_LAST_ONE = "1";

	/** 视频切换 */
	private final int VIDEO_SHOW = 8;
	/**
	 * Request codes for recording a video (7) and picking one from other apps (21); VIDEO_SHOW is
	 * checked both as a request code and as a result code.
	 */
	private final int VIDEO_REQUESET_CODE = 7;
	private final int VIDEO_SELECT_CODE = 21;

	/**
	 * Filled by the upload success callbacks and read by uploadPhotoVideo; both are cleared at the
	 * start of each submit.
	 */
	private List<VideoFile> myVideoFiles = new ArrayList<VideoFile>();
	private List<ImageFile> myImageFiles = new ArrayList<ImageFile>();

	/**
	 * True means photo mode (file type "1"), false means video mode (type "2" with a videoaddress
	 * per file).
	 */
	private boolean commentPhoto; // 评论时的照片操作

	private UploadDialog dialog = null;
	/**
	 * type must be "0", "1" or "2", because it is parsed with Integer.parseInt and used as an
	 * index into the three-entry titleName.
	 */
	private String type = "0";
	private String from = "";

	private String forumCataId;
	private String describe = "";
	private CarCommon carCommon;

	private String myLocalUrl;

	/**
	 * Set by uploadPhotoVideoFile when at least one local video entry exists; it makes
	 * uploadPhotoVideo wait for both upload results.
	 */
	private boolean isHavePhoto = false;
	private List<PhotoVideoEntity> photoVideoEntityList;

	private InitUserTitle title;
	private String[] titleName = { "", "发布动态", "发布动态" };

	private String usercarid;
	/**
	 * Collects the ids the adapter reports through its delete callback.
	 */
	private JSONArray delusercarcomimageids = new JSONArray();// 被删除原有图片的id集
	private int position;

	@Override
	public void onSubclassCreate() {
		setContentView(R.layout.my_love_car_comments_release_activity);

		// type and from are needed: type is parsed as a title index and from is compared with
		// equals, so a missing extra stops creation.
		commentPhoto = getIntent().getBooleanExtra("commentPhoto", false);
		usercarid = getIntent().getStringExtra("usercarid");
		type = getIntent().getStringExtra("type");
		from = getIntent().getStringExtra("from");
		forumCataId = getIntent().getStringExtra("forumCataId");
		position = getIntent().getIntExtra("position", 0);
		title = InitUserTitle.getInstance();
		title.initTitle(this, titleName[Integer.parseInt(type)]);
		title.title_right.setText("确定");
		title.title_right.setOnClickListener(new MyOnclickListen(RELEASE_BTN));
		title.ll_back.setOnClickListener(new MyOnclickListen(FINISH_BTN));

		// Directory prefix used to build the fallback path for a picked video when no Uri comes
		// back.
		myLocalUrl = getResources().getString(R.string.mypic).trim();

		dialog = new UploadDialog(this, "拼命上传中.....");

		// Cleared before InitData so the placeholder becomes the only entry before any preloaded
		// media is added.
		publicList.clear();
		InitView(); // 初始化
		InitData();
		release_edittext.addTextChangedListener(new MaxLengthWatcher(200,
				release_edittext, text_number));
		// from "1" brings a recorded video path, "2" uses the photo TakePhotoHelp last saved (only
		// if the file exists), and "3" rebuilds the list from the album selection through
		// update().
		if (from.equals("1")) {
			String videoPath = getIntent().getStringExtra("videoPath");
			updateVideoView(videoPath);
		} else if (from.equals("2")) {
			File file = new File(TakePhotoHelp.photoPath);
			if (file.exists()) {
				publicList.clear();
				setImage(TakePhotoHelp.photoPath);
			}
		} else if (from.equals("3")) {
			publicList.clear();
			update();
		}

	}

	private void InitView() {

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		release_edittext = (EditText) findViewById(R.id.release_edittext);
		gridView_release_Photo = (MyGridView) findViewById(R.id.gridView_release_Photo);
		text_number = (TextView) findViewById(R.id.text_number);

		vedio_linearlayout = (LinearLayout) findViewById(R.id.vedio_linearlayout);
		vedio_linearlayout.setVisibility(View.GONE);

	}

	private void InitData() {

		// The placeholder is added before the adapter is built so the grid first shows only the
		// add cell.
		add_Photo_IS_LAST_ONE(); // 添加在末尾 带有+号的photo

		publicPhotoAdapter = new ReleaseDynamicAdapter(publicList,
				ReleaseDynamicActivity.this, 1, commentPhoto);
		if (publicPhotoAdapter != null) {
			gridView_release_Photo.setAdapter(publicPhotoAdapter);
		}

		gridView_release_Photo.setOnItemClickListener(this);

		// The adapter reports each removed image id, which is appended to delusercarcomimageids.
		publicPhotoAdapter
				.registerDeleteImage(new ReleaseDynamicAdapter.OnDeleteSuccedssImageResponse() {

					@Override
					public void OnDeleteImage(String imageId) {
						delusercarcomimageids.put(imageId);
					}
				});

	}

	@Override
	public void onSubclassStart() {
	}

	@Override
	public void onSubclassResume() {
	}

	/**
	 * 添加特殊的拍照与相册Item
	 */
	private void add_Photo_IS_LAST_ONE() {
		// The "1" url is the marker every loop in this class skips when it gathers real media.
		PhotoEntity photoEntity = new PhotoEntity();
		photoEntity.setPhotoUrl("1");
		publicList.add(photoEntity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Size below 2 means only the placeholder is present, so the first pick offers video,
		// camera or album; later taps depend on the mode already chosen.
		if (publicList.size() < 2) {
			OpenMyPopuWindow.releaseFriendCirclePopuWindow(
					ReleaseDynamicActivity.this, R.id.gridView_release_Photo,
					"拍视频", "拍照", "相册", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_record_video:
								// Choosing video switches the activity and the adapter to video
								// mode before RecordActivity starts.
								commentPhoto = false;
								publicPhotoAdapter.setCommentPhoto(false);
								Intent intent = new Intent();
								intent.setClass(mcontext, RecordActivity.class);
								intent.putExtra("videoUrl", "1");
								startActivityForResult(intent, VIDEO_REQUESET_CODE);
								OpenMyPopuWindow.dismiss();
								break;
							case R.id.tv_take_photo:
								commentPhoto = true;
								publicPhotoAdapter.setCommentPhoto(true);

								// Clears the shared Bimp selection lists so an earlier pick does
								// not carry into the new photo or album selection.
								Bimp.drr.clear();
								Bimp.bmp.clear();
								// Request code 2 is the one handled by the camera branch of
								// onActivityResult.
								TakePhotoHelp.takePhoto(
										ReleaseDynamicActivity.this, 2);
								OpenMyPopuWindow.dismiss();
								break;
							case R.id.tv_to_album:
								commentPhoto = true;
								publicPhotoAdapter.setCommentPhoto(true);

								Bimp.drr.clear();
								Bimp.bmp.clear();
								Intent intent1 = new Intent(mcontext,
										MultipleChoiceAlbumsActivity.class);
								startActivityForResult(intent1,
										TakePhotoHelp.ALL_PHOTO_REQUESTCODE);
								OpenMyPopuWindow.dismiss();
								break;
							default:
								break;
							}
						}
					});
		} else {

			// In photo mode only a tap on the placeholder opens the multi-photo chooser, whose
			// result returns under ALL_PHOTO_REQUESTCODE.
			if (commentPhoto) {
				if (publicList.get(position).getPhotoUrl().equals("1")) {
					TakePhotoHelp.chooseMultiplePhoto(
							R.id.gridView_release_Photo,
							ReleaseDynamicActivity.this, false, 512,
							TakePhotoHelp.ALL_PHOTO_REQUESTCODE, 2);
				}
			} else {
				Log.e("TAG", "---------------publicList.size="
						+ publicList.size());
				if (publicList.size() < 2) {
					if (publicList.get(position).getPhotoUrl().equals("1")) {
						OpenMyPopuWindow.chooseVideo(
								ReleaseDynamicActivity.this,
								R.id.gridView_release_Photo,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.shoot_video_txt:
											Intent intent = new Intent();
											intent.setClass(mcontext,
													RecordActivity.class);
											intent.putExtra("videoUrl", "1");
											startActivityForResult(intent,
													VIDEO_REQUESET_CODE);
											OpenMyPopuWindow.dismiss();
											break;
										case R.id.upload_video_txt:
											Intent innerIntent = new Intent(
													Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
											String str = "video/*";
											innerIntent.setType(str);
											Intent wrapperIntent = Intent
													.createChooser(innerIntent,
															null);

											startActivityForResult(
													wrapperIntent,
													VIDEO_SELECT_CODE);

											OpenMyPopuWindow.dismiss();
											break;
										}

									}
								});
					}
				}
			}

		}

	}

	/**
	 * Receives upload results from UploadOSS. It runs on the main thread, so the success
	 * callbacks assigned in the click handler are already set when these arrive.
	 */
	Handler myVideoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			List<ImageFile> imageFileList;
			List<VideoFile> videoFileList;
			switch (msg.what) {
			// msg.what chooses how msg.obj is cast: a list of ImageFile for images, a list of
			// VideoFile for videos.
			case UploadOSS.UPLOAD_IMAGE: // 上传照片
				imageFileList = (List<ImageFile>) msg.obj;
				Log.e("TAG", "--------------imageFileList.size="
						+ imageFileList.size());
				uploadImageSuccessCallBack.OnImageSuccess(imageFileList);
				break;
			case UploadOSS.UPLOAD_VIDEO: // 上传视频
				videoFileList = (List<VideoFile>) msg.obj;
				Log.e("TAG", "--------------videoFileList.size="
						+ videoFileList.size());
				uploadVideoSuccessCallBack.OnVideoSuccess(videoFileList);
				break;
			// On failure the dialog is closed and the confirm button re-enabled so the user can
			// submit again.
			case UploadOSS.UPLOAD_FAIL:
				dialog.dismissDialog();
				ToastUnityHelper.toastShortShow(mcontext, "上传出错了");
				title.title_right.setEnabled(true);
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file;

		// The album result rebuilds publicList from the current selection; the camera result (code
		// 2) is used only if the saved photo file exists.
		if (requestCode == TakePhotoHelp.ALL_PHOTO_REQUESTCODE) {
			Log.e("TAG", "-------onActivityResult------");
			Log.e("TAG", "-------------Bimp.drr.size()=" + Bimp.drr.size());
			publicList.clear();
			update();
		} else if (requestCode == 2) {
			file = new File(TakePhotoHelp.photoPath);
			if (file.exists()) {
				publicList.clear();
				setImage(TakePhotoHelp.photoPath);
			}
		}

		// A recorded video's path comes in the "videoPath" extra; a null Intent leaves the grid
		// unchanged.
		if (requestCode == VIDEO_REQUESET_CODE) { // 拍摄视频
			if (data != null) {
				String videoPath = data.getStringExtra("videoPath");
				updateVideoView(videoPath);
			}
		} else if (requestCode == VIDEO_SELECT_CODE) { // 选择视频
			// The fallback path is myLocalUrl plus a "yyyyMMddHHmmss" timestamp and ".mp4"; a
			// returned Uri replaces it with the resolved path, and only paths ending in ".mp4" are
			// accepted.
			if (resultCode == RESULT_OK) {
				String str1 = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date());
				String str = str1 + "" + ".mp4";
				String videoPath = myLocalUrl + str;
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
				}
				if (uri != null) {
					videoPath = UriUtils.getPath(this, uri);
				}

				if (videoPath.endsWith(".mp4")) {
					updateVideoView(videoPath);
				} else {
					ToastUnityHelper.showMessage(this, "选择格式错误");
				}

			}
		} else if (requestCode == VIDEO_SHOW) {
			// InitData adds another placeholder and builds a fresh adapter over the same
			// publicList.
			if (resultCode == VIDEO_SHOW) {
				InitData();
			}
		}

	}

	/**
	 * A single listener class whose behaviour is fixed by the constant given to its constructor.
	 */
	class MyOnclickListen implements View.OnClickListener {
		int type;

		public MyOnclickListen(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			switch (type) {
			case FINISH_BTN:
				finish();
				break;
			case RELEASE_BTN:
				// Text that is blank after trimming is rejected, as is text over 200 characters,
				// the same limit MaxLengthWatcher applies while typing.
				describe = release_edittext.getText().toString();
				if (describe.trim().length() == 0) {
					ToastUnityHelper.toastShortShow(mcontext, "您输入的文字内容不能为空");
				} else if (describe.length() > 200) {
					ToastUnityHelper.toastShortShow(mcontext, "您输入的内容不能超过200字");
				} else {
					// The confirm button stays disabled and the dialog stays up until the post
					// succeeds or one of the failure paths re-enables it.
					title.title_right.setEnabled(false);
					dialog.showDialog();
					if (commentPhoto) {
						myImageFiles.clear();
						myVideoFiles.clear();

						List<String> imagPaths = new ArrayList<String>();
						for (int i = 0; i < publicList.size(); i++) {
							if (publicList.get(i).getPhotoUrl().equals(IS_LAST_ONE)) {
								continue;
							} else if (publicList.get(i).getPhotoUrl()
									.contains("http://")) {
								continue;
							} else {
								imagPaths.add(publicList.get(i).getPhotoUrl());
							}
						}
						// describe cannot be empty here after the checks above, so this branch
						// runs exactly when there are local photos to upload.
						if (describe == null || describe.equals("")
								|| imagPaths.size() != 0) {
							uploadFileOSS();
							// The callbacks are assigned right after uploadFileOSS starts; their
							// results arrive later through myVideoHandler.
							uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
								@Override
								public void OnImageSuccess(
										List<ImageFile> imageFiles) {
									Log.e("TAG", "--------------abnaimageFileList.size="
											+ imageFiles.size());
									myImageFiles.addAll(imageFiles);
									uploadPhotoVideo();
								}
							};
							uploadImageCallback = new OssCallBack.OssUploadImageCallback() {
								@Override
								public void onUploadImageSuccess(int index,
										String url, double width, double height) {
								}

								@Override
								public void onProgress(int byteCount,
										int totalSize) {
								}

								@Override
								public void onUploadImageFail(int errorCode,
										String errorMsg) {
									dialog.dismissDialog();
									ToastUnityHelper.toastShortShow(mcontext,
											"上传出错了");
									title.title_right.setEnabled(true);
								}
							};
						} else {
							// With no local photos the post is sent straight away, with an empty
							// file array.
							uploadPhotoVideo();
						}
					} else {
						uploadPhotoVideoFile();
					}
				}
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onSubclassPause() {
	}

	@Override
	public void onSubclassStop() {
	}

	@Override
	public void onSubclassDestory() {
		// Clears the static Bimp selection lists so the next screen starts with no picked photos.
		Bimp.drr.clear();
		Bimp.bmp.clear();

	}

	/**
	 * 更新跟视频相关的视图
	 * 
	 * @param videoPath
	 */

	private void updateVideoView(String videoPath) {
		// Makes a square micro thumbnail a quarter of the screen width wide; if no bitmap comes
		// back, the grid is left unchanged.
		Bitmap bitmap = ImageThumbnail.getVideoThumbnail(
				videoPath,
				mcontext.getResources().getDisplayMetrics().widthPixels / 4,
				mcontext.getResources().getDisplayMetrics().widthPixels / 4,
				MediaStore.Video.Thumbnails.MICRO_KIND);
		if (bitmap != null) {
			// The thumbnail is saved as a timestamped ".jpg" under "carsocial/" in external
			// storage, and the saved path becomes the item's photoUrl.
			String strImgphotoAlbum_Path = Environment
					.getExternalStorageDirectory().toString()
					+ "/carsocial/";
			String str1 = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String str = str1 + "" + ".jpg";
			String videoImgURL = SDkSavaHelper.savaAsMypicture(bitmap, str,
					strImgphotoAlbum_Path);
			Log.e("TAG", "---------------------------videoImgURL=" + videoImgURL);
			Log.e("TAG", "---------------------------videoPath=" + videoPath);
			// The last entry (the placeholder) is replaced by the video item and a new placeholder
			// is appended, so [placeholder] becomes [video, placeholder].
			if (publicList.size() > 0) {
				publicList.remove(publicList.size() - 1);

				PhotoEntity photoEntity = new PhotoEntity();
				photoEntity.setPhotoUrl(videoImgURL);
				photoEntity.setPhotoBitmap(bitmap);
				photoEntity.setVideoaddress(videoPath);
				publicList.add(photoEntity);
				add_Photo_IS_LAST_ONE();
			}

			publicPhotoAdapter.notifyDataSetChanged();
		}
	}

	/** 上传图片和视频 */
	private void uploadPhotoVideoFile() {
		myImageFiles.clear();
		myVideoFiles.clear();

		List<PhotoVideoEntity> myuploadFileList = new ArrayList<PhotoVideoEntity>();
		String videoUrl = "";
		// For each local item, its video address is stored in imageaddsmall, the field
		// uploadVideoFileOSS reads as the file path.
		for (int i = 0; i < publicList.size(); i++) {
			if (publicList.get(i).getPhotoUrl().equals(IS_LAST_ONE)) {
				continue;
			} else if (publicList.get(i).getPhotoUrl().contains("http://")) {
				continue;
			} else {
				videoUrl = publicList.get(i)
						.getVideoaddress();
				PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
				photoVideoEntity.setImageaddsmall(videoUrl);
				myuploadFileList.add(photoVideoEntity);
			}
		}
		if (myuploadFileList.size() > 0) {
			isHavePhoto = true;
		} else {
			isHavePhoto = false;
		}

		// As in the photo branch, describe is non-empty here, so the upload runs only when local
		// video entries exist.
		if (describe == null || describe.equals("")
				|| myuploadFileList.size() != 0) {
			List<PhotoVideoEntity> uploadFileList = new ArrayList<PhotoVideoEntity>();
			for (int i = 0; i < publicList.size(); i++) {
				if (publicList.get(i).getPhotoUrl().equals(IS_LAST_ONE)) {
					continue;
				} else if (publicList.get(i).getPhotoUrl().contains("http://")) {
					continue;
				} else {
					videoUrl = publicList.get(i)
							.getVideoaddress();
					PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
					photoVideoEntity.setImageaddsmall(videoUrl);
					uploadFileList.add(photoVideoEntity);
				}
			}
			if (uploadFileList.size() > 0) {
				// File type "2" is passed to uploadMultipleFilesOSS for the video upload.
				uploadVideoFileOSS(uploadFileList, "2");
			}
			// Both callbacks call uploadPhotoVideo, which in video mode returns until both image
			// and video results are present.
			uploadVideoSuccessCallBack = new OssCallBack.OssUploadVideoSuccessCallBack() {
				@Override
				public void OnVideoSuccess(List<VideoFile> videoFiles) {
					Log.e("TAG", "---------视频-----abnaimageFileList.size="
							+ videoFiles.size());
					myVideoFiles.addAll(videoFiles);
					uploadPhotoVideo();
				}
			};
			uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
				@Override
				public void OnImageSuccess(List<ImageFile> imageFiles) {
					Log.e("TAG", "---------视频-照片----abnaimageFileList.size="
							+ imageFiles.size());
					myImageFiles.addAll(imageFiles);
					uploadPhotoVideo();
				}
			};
		} else {
			uploadPhotoVideo();
		}

	}

	/** 视频上传阿里云 */
	protected void uploadVideoFileOSS(List<PhotoVideoEntity> uploadPhotoList,
			String fileType) {

		// Configures the shared UploadOSS instance before each upload with fixed credentials,
		// endpoint and name.
		UploadOSS
				.getInstance()
				.initOSS(
						mcontext,
						"YOUR_ACCESS_KEY_ID",
						"YOUR_ACCESS_KEY_SECRET",
						"oss-cn-hangzhou.aliyuncs.com",
						"chemei");
		// The paths come from imageaddsmall, which here holds each video address.
		List<String> imagPaths = new ArrayList<String>();
		for (int i = 0; i < uploadPhotoList.size(); i++) {
			imagPaths.add(uploadPhotoList.get(i).getImageaddsmall());
		}
		// Results and failures are delivered as messages to myVideoHandler.
		UploadOSS.getInstance().uploadMultipleFilesOSS(mcontext, imagPaths,
				fileType, myVideoHandler);
	}

	private void uploadPhotoVideo() {

		// 视频模式下需等照片和视频都上传完成后再提交
		if (!commentPhoto
				&& isHavePhoto
				&& ((myImageFiles == null || myImageFiles.size() == 0) || (myVideoFiles == null || myVideoFiles
						.size() == 0))) {
			return;
		}

		// Builds one JSON object per uploaded image, holding its big and small URLs and their
		// pixel widths and heights.
		JSONArray jsonArray = new JSONArray();
		if (myImageFiles.size() > 0) {
			for (int i = 0; i < myImageFiles.size(); i++) {
				ImageFile imageFile = myImageFiles.get(i);
				JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("imageaddbig", imageFile.getImgBigUrl());
							jsonObject.put("imageaddbigwpx", imageFile.getImgBigWidth());
							jsonObject.put("imageaddbighpx",imageFile.getImgBigHeight());
							jsonObject.put("imageaddsmall", imageFile.getImgSmallUrl());
							jsonObject.put("imageaddsmallwpx",imageFile.getImgSmallWidth());
							jsonObject.put("imageaddsmallhpx", imageFile.getImgSmallHeight());

							// In video mode image i is paired with video i, so myVideoFiles must
							// hold at least as many entries as myImageFiles.
							if (!commentPhoto) {
								VideoFile videoFile = myVideoFiles.get(i);
								try {
									jsonObject.put("videoaddress", videoFile.getVideopath());
									jsonObject.put("type", "2");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								try {
									jsonObject.put("type", "1");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							jsonArray.put(jsonObject);

						} catch (JSONException e) {
							e.printStackTrace();
						}
			}

		}

		Log.e("TAG", "-------------------jsonArray.toString="
				+ jsonArray.toString());

		// Sends forumCataId, desc and files as parallel key and value arrays to the
		// Utils.NEW_ADD_PHTOTO endpoint.
		ApiNewPostService apiService = new ApiNewPostService(new String[] {
				"forumCataId", "desc", "files" },
				new String[] { forumCataId, describe,
						jsonArray.toString() },
				null, new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						dialog.dismissDialog();
						Log.e("TAG", "------------jsonObj=" + jsonObj.toString());
						
						// On success it returns a Condition with index "0", num "20", gender "2"
						// and empty filters under "condition", with result code 150, and sets
						// Configuration.deleteState.
						String index = "0", num = "20";
						String gender = "2";
						String province = "", cityName = "", photoVerifyState = "";
						String carVerifyState = "";
						String content = "";
						Condition mycondition = new Condition();
						mycondition.setIndex(index);
						mycondition.setNum(num);
						mycondition.setGender(gender);
						mycondition.setProvince(province);
						mycondition.setCityName(cityName);
						mycondition.setPhotoVerifyState(photoVerifyState);
						mycondition.setCarVerifyState(carVerifyState);
						mycondition.setContent(content);
						
						Intent intent = new Intent();
						intent.putExtra("condition", mycondition);
						Configuration.deleteState = true;
						setResult(150, intent);
						finish();

					}

					@Override
					public void onFail(int errCode) {
						dialog.dismissDialog();
						ToastUnityHelper.toastShortShow(mcontext, "上传出错了");
						title.title_right.setEnabled(true);
					}

				});
		apiService.execute(Utils.NEW_ADD_PHTOTO);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bimp.drr.clear();
	}

}
