/*
 * Shows the signed-in user's album as two grids, one for photos and one for videos, and lets the
 * user add to either. Each grid's list always ends with a placeholder entry whose imageaddsmall is
 * IS_LAST_ONE; tapping it starts adding, while tapping a real entry opens a viewer. InitData
 * clears both lists, adds the placeholders and asks the server for the album, then InitVideoPhoto
 * sorts the reply by type into the lists. New files are uploaded through UploadOSS, which reports
 * back to this activity's handler, and the handler passes the result to whichever callback field
 * was last assigned. That callback then posts the file metadata to the server and swaps the
 * placeholder for the returned entries. Both lists are static and shared through
 * getPublicPhotoList, and Configuration.albumDeleteState triggers a reload in onResume.
 */
package com.garrenia.chemei.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garrenia.baseUtils.IResponseBitMapAndFile;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.UriUtils;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.OssCallBack;
import com.garrenia.baseUtils.uploadoss.UploadOSS;
import com.garrenia.baseUtils.uploadoss.VideoFile;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.ConfigPictureAdapter;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.SwipeBackActivity;
import com.garrenia.video.RecordActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item-click listener serves both grids, and onItemClick tells them apart by the parent grid's
 * view id.
 */
public class PhotoActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

	private InitUserTitle title;

	// 显示图片控件
	private MyGridView gridView_config_publicPhoto;
	private MyGridView gridView_config_vidio;
	private DisplayImageOptions optionsOther;// 相片图片
	// 公开相册
	public static List<PhotoVideoEntity> publicList = new ArrayList<PhotoVideoEntity>();
	/**
	 * Static like publicList, so it outlives this activity instance; InitData and onDestroy empty
	 * it in place.
	 */
	private static List<PhotoVideoEntity> videoList = new ArrayList<PhotoVideoEntity>();// 视频列表
	private ConfigPictureAdapter publicPhotoAdapter;
	private ConfigPictureAdapter vidioAdapter;
	private List<String> vidioId;// 视频id

	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/photograph/me/temp.jpg";// temp文件
	private Context mcontext = this;

	/**
	 * Marker stored in imageaddsmall of the trailing placeholder entry; onItemClick compares
	 * against it to choose between adding and viewing.
	 */
	private final String IS_LAST_ONE = "1";// 表示是①张占位照片
	private final int TAKE_PHOTO_REQUEST = 2;
	private final int PHOTO_REQUEST_CUT = 14;
	/**
	 * Used both as request code and as the expected result code in onActivityResult.
	 */
	private final int VIDEO_SHOW = 8;
	private final int VIDEO_REQUESET_CODE = 7;
	private final int VIDEO_SELECT_CODE = 21;
	/**
	 * Result code RecordActivity is expected to return together with a "videoPath" extra; any
	 * other result is ignored.
	 */
	private final int VIDEO_RESULT_CODE = 10;
	/**
	 * Used as both the request code for ShowPicture and the result code that triggers a reload.
	 */
	private final int DELETE_RESULT_CODE = 19;
	/**
	 * Passed to the photo adapter (the video adapter gets 0) and sent to ShowPicture as the string
	 * "1".
	 */
	private final int PHOTO_TYPE = 1;
	private final int PHOTO_VIDIO = 2;

	public final int ADD_PHOTO = 1;// 添加相册照片
	/**
	 * These type strings are compared with each entity's getType and are also posted as the "type"
	 * field.
	 */
	private static final String ImageFileType = "1";// 图片
	private static final String videoFileType = "2";// 视频

	private static Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);// 图片uri
	private String myLocalUrl;
	/**
	 * Target path for the compressed copy that resetImageWeight writes.
	 */
	public static final String PHOTO_IMAGE = "/sdcard/photograph/me/temp.jpg";// 压缩文件
	private String imageUrl;
	private String smallPathUrl;

	protected DisplayImageOptions options;
	public static final int UPLOAD_IMAGE = 2;

	// 上传视频视频和相片
	private List<VideoFile> myVideoFiles = new ArrayList<VideoFile>();
	/**
	 * Together with myVideoFiles, collects the two upload results of a video; uploadPhotoVideo
	 * posts only when both lists are non-empty.
	 */
	private List<ImageFile> myImageFiles = new ArrayList<ImageFile>();
	/**
	 * Each upload reassigns these fields, so the handler delivers results only to the most
	 * recently assigned callback.
	 */
	protected OssCallBack.OssUploadVideoSuccessCallBack uploadVideoSuccessCallBack;
	protected OssCallBack.OssUploadImageSuccessCallBack uploadImageSuccessCallBack;

	/**
	 * Returns the live static list, including its trailing placeholder entry.
	 */
	public static List<PhotoVideoEntity> getPublicPhotoList() {

		return publicList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);
		// Prefix for the fallback video path used when the picker returns no uri.
		myLocalUrl = getResources().getString(R.string.mypic).trim();
		initTitle();
		// InitView must run before InitData, because InitData attaches adapters to the grids found
		// there.
		InitView();
		InitData();
	}

	public void initTitle() {
		title = InitUserTitle.getInstance();
		title.initTitle(PhotoActivity.this, "相册");
		// 设置返回监听
		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.title_right.setText("删除");
		title.title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void InitView() {
		gridView_config_publicPhoto = (MyGridView) findViewById(R.id.gridView_config_publicPhoto);
		gridView_config_vidio = (MyGridView) findViewById(R.id.gridView_config_vidio);
		gridView_config_publicPhoto.setSelector(new ColorDrawable(0));
		gridView_config_vidio.setSelector(new ColorDrawable(0));

		// Resetting the flag here means onResume reloads only if the flag is set to true after
		// this point.
		Configuration.albumDeleteState = false;

	}

	/**
	 * Resets both lists to a single placeholder, clears the Bimp selection buffers and then
	 * fetches the album; adapters and listeners are created only on the first call and reused on
	 * later reloads.
	 */
	private void InitData() {

		// 清空公开照片的列表
		if (publicList == null) {
			publicList = new ArrayList<PhotoVideoEntity>();
		}
		if (videoList == null) {
			videoList = new ArrayList<PhotoVideoEntity>();
		}
		// The lists are cleared in place rather than replaced, because the adapters hold these
		// same list objects.
		publicList.clear();
		videoList.clear();
		add_Photo_IS_LAST_ONE();
		add_Video_IS_LAST_ONE();
		// onActivityResult reads Bimp.drr as the picked paths, so it is emptied to keep old
		// selections out of the next upload.
		Bimp.drr.clear();
		Bimp.bmp.clear();

		if (publicPhotoAdapter == null) {
			publicPhotoAdapter = new ConfigPictureAdapter(publicList, PhotoActivity.this, PHOTO_TYPE);
			gridView_config_publicPhoto.setAdapter(publicPhotoAdapter);
			gridView_config_publicPhoto.setOnItemClickListener(PhotoActivity.this);
		}
		if (vidioAdapter == null) {
			vidioAdapter = new ConfigPictureAdapter(videoList, PhotoActivity.this, 0);
			gridView_config_vidio.setAdapter(vidioAdapter);
			gridView_config_vidio.setOnItemClickListener(PhotoActivity.this);
		}
		// 获取用户id
		CarBeautyApplication mycontext = CarBeautyApplication.getInstance();
		// The user id comes from the application's self-info map under the key "userId" and is
		// sent as "userid".
		String userID = mycontext.getSelfInfo().get("userId");
		InitVideoPhoto(userID);
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A true flag reloads the album once and is reset, so later resumes don't reload again.
		if (Configuration.albumDeleteState) {
			Configuration.albumDeleteState = false;
			InitData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, final int position, long arg3) {

		Intent intent = new Intent();
		switch (parent.getId()) {
			case R.id.gridView_config_publicPhoto:

				// A tap on the placeholder opens the multi-photo picker, whose result comes back
				// under TakePhotoHelp.ALL_PHOTO_REQUESTCODE.
				if (publicList.get(position).getImageaddsmall().equals(IS_LAST_ONE)) {
					TakePhotoHelp.chooseMultiplePhoto(R.id.gridView_config_vidio,
							PhotoActivity.this, false,
							512, TakePhotoHelp.ALL_PHOTO_REQUESTCODE, UPLOAD_IMAGE);
				} else {
					intent.setClass(mcontext, ShowPicture.class);
					intent.putExtra("isFromAlbum", true);
					// The tapped index into publicList goes to ShowPicture along with the album
					// flag and type.
					intent.putExtra("position", position);
					intent.putExtra("albumType", PHOTO_TYPE + "");// 1:照片，2：视频
					startActivityForResult(intent, DELETE_RESULT_CODE);
				}
				break;
			case R.id.gridView_config_vidio:
				// A tap on the video placeholder opens a popup that offers recording a video or
				// picking an existing one.
				if (videoList.get(position).getImageaddsmall().equals(IS_LAST_ONE)) {
					// 弹出popwindow选择视频
					OpenMyPopuWindow.chooseVideo(PhotoActivity.this, R.id.gridView_config_vidio,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
										case R.id.shoot_video_txt:
											// 拍摄视频
											Intent intent = new Intent();
											intent.setClass(mcontext, RecordActivity.class);
											intent.putExtra("videoUrl", "1");
											// Recording results are handled under
											// VIDEO_REQUESET_CODE, and only when RecordActivity
											// returns VIDEO_RESULT_CODE.
											startActivityForResult(intent, VIDEO_REQUESET_CODE);
											OpenMyPopuWindow.dismiss();
											break;
										case R.id.upload_video_txt:
											// A system chooser limited to video MIME types; its
											// result is handled under VIDEO_SELECT_CODE.
											Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
											innerIntent.setType("video/*");

											Intent wrapperIntent = Intent.createChooser(innerIntent, null);
											startActivityForResult(wrapperIntent, VIDEO_SELECT_CODE);
											OpenMyPopuWindow.dismiss();
											break;
									}
								}
							});
				} else {
					intent.setClass(mcontext, PhotoCommentDetail.class);
					// A real video entry opens its comment page by belongtoid, with the video type
					// used for both praise and comment.
					intent.putExtra("imageid", videoList.get(position).getBelongtoid());
					intent.putExtra("praiseType", videoFileType);
					intent.putExtra("commentType", videoFileType);
					startActivity(intent);
				}

				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked here; if nothing was picked, Bimp.drr is empty and the
		// upload list is empty too.
		if (requestCode == TakePhotoHelp.ALL_PHOTO_REQUESTCODE) {
			Log.e("TAG", "-------onActivityResult------");
			Log.e("TAG", "-------------Bimp.drr.size()=" + Bimp.drr.size());
			List<PhotoVideoEntity> uploadFileList = new ArrayList<PhotoVideoEntity>();// 要传的list
			// Each picked path is wrapped in an entity's imageaddsmall, because uploadFileOSS
			// reads paths from that field.
			for (int i = 0; i < Bimp.drr.size(); ++i) {
				PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
				photoVideoEntity.setImageaddsmall(Bimp.drr.get(i));
				uploadFileList.add(photoVideoEntity);
			}
			Bimp.drr.clear();

			// File type "0" is used for images and "2" for video. The callback is assigned right
			// after the upload starts; the handler runs on the main thread after this method
			// returns, so the field is already set when the result arrives.
			uploadFileOSS(uploadFileList, "0");
			uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
				@Override
				public void OnImageSuccess(List<ImageFile> imageFileList) {
					Log.e("TAG", "---------相册-----abnaimageFileList.size=" + imageFileList.size());
					uploadPhoto(imageFileList);
				}
			};

		} else if (requestCode == TAKE_PHOTO_REQUEST) {
			// 压缩照片
			TakePhotoHelp.resetImageWeight(TakePhotoHelp.photoPath, PHOTO_IMAGE, gridView_config_publicPhoto,
					PhotoActivity.this, new IResponseBitMapAndFile() {

						@Override
						public void responseData(String savaFileUrl, Bitmap bitmap) {
							Log.i("--Dada-->", savaFileUrl);
							imageUrl = savaFileUrl;

							List<PhotoVideoEntity> uploadFileList = new ArrayList<PhotoVideoEntity>();// 要传的list
							PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
							photoVideoEntity.setImageaddsmall(imageUrl);
							uploadFileList.add(photoVideoEntity);

							uploadFileOSS(uploadFileList, "0");
							uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
								@Override
								public void OnImageSuccess(List<ImageFile> imageFileList) {
									Log.e("TAG", "---------拍照-----abnaimageFileList.size=" + imageFileList.size());
									uploadPhoto(imageFileList);
								}
							};
						}
					});

		} else if (requestCode == VIDEO_REQUESET_CODE) {
			if (resultCode == VIDEO_RESULT_CODE) {
				// The recorder must send back data carrying "videoPath" whenever it returns
				// VIDEO_RESULT_CODE.
				String videoPath = data.getStringExtra("videoPath");
				uploadPhotoVideoFile(videoPath);
			}

		} else if (requestCode == VIDEO_SELECT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// This fallback path is used only when the returned intent has no uri.
				String uploadFile = myLocalUrl + "temp.mp4";
				Uri uri = data.getData();
				if (uri != null) {
					uploadFile = UriUtils.getPath(this, uri);
				}
				// 仅上传mp4视频
				if (uploadFile.endsWith(".mp4")) {
					uploadPhotoVideoFile(uploadFile);
				} else {
					ToastUnityHelper.showMessage(PhotoActivity.this, "选择格式错误");
				}
			}
		} else if (requestCode == VIDEO_SHOW) {
			if (resultCode == VIDEO_SHOW) {
				InitData();
			}
		} else if (requestCode == DELETE_RESULT_CODE && resultCode == DELETE_RESULT_CODE) {

			InitData();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptying the static lists here stops a destroyed instance's entries from lingering until
		// the next InitData.
		publicList.clear();
		videoList.clear();
	}

	/**
	 * 初始化照片和视频
	 */
	private void InitVideoPhoto(String userid)
	{
		ApiNewPostService apiService = new ApiNewPostService(new String[] { "userid" }, new String[]{userid},
				null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				Log.e("TAG","------------jsonObj="+jsonObj.toString());
				try {
					List<PhotoVideoEntity> photoVideoEntityList = com.garrenia.chemei.parser.ResponseParser.getInstance().parseMyPhotoList(jsonObj);

					List<PhotoVideoEntity> photoEntities = new ArrayList<PhotoVideoEntity>();
					List<PhotoVideoEntity> videoEntities = new ArrayList<PhotoVideoEntity>();
					for (int i=0; i<photoVideoEntityList.size(); i++) {
						PhotoVideoEntity photoVideo = photoVideoEntityList.get(i);
						if (photoVideo.getType().equals(ImageFileType)) {
							photoEntities.add(photoVideo);
						}else if (photoVideo.getType().equals(videoFileType)){
							videoEntities.add(photoVideo);
						}
					}

					// Worked example: publicList is [placeholder] and 3 photos arrive, so removing
					// the last entry leaves [], adding gives 3 entries, and the new placeholder
					// makes 4. With no photos the list is left with its placeholder.
					if (photoEntities.size() > 0) {
						publicList.remove(publicList.size()-1);
						publicList.addAll(photoEntities);
						add_Photo_IS_LAST_ONE();
						publicPhotoAdapter.notifyDataSetChanged();

					}
					Log.e("TAG","-----------后-publicList.size()="+publicList.size());

					if (videoEntities.size() > 0) {
						videoList.remove(videoList.size()-1);
						videoList.addAll(videoEntities);
						add_Video_IS_LAST_ONE();
						vidioAdapter.notifyDataSetChanged();

					}
				}catch (Exception e){
					e.printStackTrace();
				}



			}

			@Override
			public void onFail(int errCode) {

			}
		});
		apiService.showDialog(PhotoActivity.this, "拼命加载中...");
		apiService.execute(Utils.INIT_PHTOTO);
	}

	/**
	 * Callers remove the last entry before calling this, so each list keeps exactly one
	 * placeholder at its end.
	 */
	private void add_Photo_IS_LAST_ONE() {

		PhotoVideoEntity photoEntity = new PhotoVideoEntity();
		photoEntity.setImageaddsmall(IS_LAST_ONE);
		publicList.add(photoEntity);
	}

	private void add_Video_IS_LAST_ONE() {
		PhotoVideoEntity photoEntity = new PhotoVideoEntity();
		photoEntity.setImageaddsmall(IS_LAST_ONE);
		videoList.add(photoEntity);
	}

	/**文件上传oss*/
	protected void uploadFileOSS(List<PhotoVideoEntity> uploadPhotoList, String fileType){

		// The shared UploadOSS instance is initialised again before every upload.
		UploadOSS.getInstance().initOSS(mcontext, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", "oss-cn-hangzhou.aliyuncs.com", "chemei");
		List<String> imagPaths = new ArrayList<String>();
		for (int i=0; i< uploadPhotoList.size(); i++) {
			imagPaths.add(uploadPhotoList.get(i).getImageaddsmall());
		}
		UploadOSS.getInstance().uploadMultipleFilesOSS(mcontext, imagPaths, fileType, handler);
	}

	/**
	 * Builds one JSON object per uploaded image with big and small URLs and pixel sizes, an empty
	 * videoaddress and type "1". It posts them as "files", with forumCataId "0" and an empty desc,
	 * to Utils.NEW_ADD_PHTOTO.
	 */
	private void uploadPhoto(List<ImageFile> imageFiles) {

		JSONArray jsonArray = new JSONArray();
		for (int i=0; i<imageFiles.size(); i++) {
			ImageFile imageFile = imageFiles.get(i);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("imageaddbig",imageFile.getImgBigUrl());
				jsonObject.put("imageaddbigwpx",imageFile.getImgBigWidth());
				jsonObject.put("imageaddbighpx", imageFile.getImgBigHeight());
				jsonObject.put("imageaddsmall", imageFile.getImgSmallUrl());
				jsonObject.put("imageaddsmallwpx", imageFile.getImgSmallWidth());
				jsonObject.put("imageaddsmallhpx", imageFile.getImgSmallHeight());
				jsonObject.put("videoaddress", "");// 视频留空
				jsonObject.put("type", ImageFileType);
				jsonArray.put(jsonObject);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ApiNewPostService apiService = new ApiNewPostService(new String[] { "forumCataId", "desc", "files" }, new String[]{
				"0", "", jsonArray.toString()}, null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				Log.e("TAG","------------jsonObj="+jsonObj.toString());
				try {
					List<PhotoVideoEntity> photoVideoEntityList = com.garrenia.chemei.parser.ResponseParser.getInstance().parseAddMyPhotoList(jsonObj);
					// The trailing placeholder is swapped for the entries the server returns, and
					// a fresh placeholder is then appended so it stays last.
					if (publicList.size() > 0) {
						publicList.remove(publicList.size()-1);
						publicList.addAll(photoVideoEntityList);

					}

					PhotoVideoEntity photoEntity = new PhotoVideoEntity();
					photoEntity.setImageaddsmall(IS_LAST_ONE);
					publicList.add(photoEntity);
					Log.e("TAG","-----------后-publicList.size()="+publicList.size());
					publicPhotoAdapter.notifyDataSetChanged();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(int errCode) {

			}
		});
		apiService.showDialog(PhotoActivity.this, "正在上传照片");
		apiService.execute(Utils.NEW_ADD_PHTOTO);
	}

	/**
	 * Empties both collectors and uploads the single video path as type "2". It installs a video
	 * callback and an image callback; each stores its list and calls uploadPhotoVideo, which waits
	 * until both have arrived.
	 */
	private void uploadPhotoVideoFile(String uploadFile) {

		myVideoFiles.clear();
		myImageFiles.clear();

		List<PhotoVideoEntity> uploadFileList = new ArrayList<PhotoVideoEntity>();// 要传的list
		PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
		photoVideoEntity.setImageaddsmall(uploadFile);
		uploadFileList.add(photoVideoEntity);

		uploadFileOSS(uploadFileList, "2");
		uploadVideoSuccessCallBack = new OssCallBack.OssUploadVideoSuccessCallBack() {
			@Override
			public void OnVideoSuccess(List<VideoFile> videoFileList) {
				Log.e("TAG", "---------视频-----abnaimageFileList.size=" + videoFileList.size());
				myVideoFiles.addAll(videoFileList);
				uploadPhotoVideo();
			}
		};
		uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
			@Override
			public void OnImageSuccess(List<ImageFile> imageFileList) {
				Log.e("TAG", "---------视频-照片----abnaimageFileList.size=" + imageFileList.size());
				myImageFiles.addAll(imageFileList);
				uploadPhotoVideo();
			}
		};

	}

	private void uploadPhotoVideo() {

		// 视频和封面图都上传完成后才提交
		if (myImageFiles == null || myImageFiles.size() == 0 || myVideoFiles == null || myVideoFiles.size() == 0) {

			return;
		}

		// Only one JSON object is built, taking its image fields from the first image that puts
		// cleanly and its video address from the first video. For example, 2 images and 1 video
		// give one object built from image 0 and video 0.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		for (int i=0; i<myImageFiles.size(); i++) {
			ImageFile imageFile = myImageFiles.get(i);
			try {
				jsonObject.put("imageaddbig",imageFile.getImgBigUrl());
				jsonObject.put("imageaddbigwpx",imageFile.getImgBigWidth());
				jsonObject.put("imageaddbighpx", imageFile.getImgBigHeight());
				jsonObject.put("imageaddsmall", imageFile.getImgSmallUrl());
				jsonObject.put("imageaddsmallwpx", imageFile.getImgSmallWidth());
				jsonObject.put("imageaddsmallhpx", imageFile.getImgSmallHeight());
				// The break stops after the first image; if a put throws, the loop tries the next
				// image.
				break;
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for (int i=0; i<myVideoFiles.size(); i++) {
			VideoFile videoFile = myVideoFiles.get(i);
			try {
				jsonObject.put("videoaddress", videoFile.getVideopath());
				// The type is set only inside the video loop, so it is "2" only when a video put
				// succeeds.
				jsonObject.put("type", videoFileType);
				break;
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		jsonArray.put(jsonObject);

		ApiNewPostService apiService = new ApiNewPostService(new String[] { "forumCataId", "desc", "files" }, new String[]{
				"0", "", jsonArray.toString()}, null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(final JSONObject jsonObj) {
				Log.e("TAG","------------jsonObj="+jsonObj.toString());

				try {
					List<PhotoVideoEntity> photoVideoEntityList = com.garrenia.chemei.parser.ResponseParser.getInstance().parseAddMyPhotoList(jsonObj);
					// Same placeholder swap as for photos, applied to the video list and its
					// adapter.
					if (videoList.size() > 0) {
						videoList.remove(videoList.size()-1);
						videoList.addAll(photoVideoEntityList);
					}
					PhotoVideoEntity photoEntity = new PhotoVideoEntity();
					photoEntity.setImageaddsmall(IS_LAST_ONE);
					videoList.add(photoEntity);
					Log.e("TAG","-----------后-videoList.size()="+videoList.size());
					vidioAdapter.notifyDataSetChanged();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errCode) {
				Log.e("---->", "上传视频失败");
			}
		});
		apiService.showDialog(PhotoActivity.this, "正在上传视频中...");
		apiService.execute(Utils.NEW_ADD_PHTOTO);
	}

	/**
	 * Created with no looper argument on the main thread, so upload results are handled on the
	 * main thread. It picks the callback field by msg.what and casts msg.obj to that list type.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UploadOSS.UPLOAD_IMAGE:
					// The matching callback must be assigned before the message is handled.
					List<ImageFile> imageFileList = (List<ImageFile>) msg.obj;
					Log.e("TAG", "--------------imageFileList.size="+imageFileList.size());
					uploadImageSuccessCallBack.OnImageSuccess(imageFileList);

					break;
				case UploadOSS.UPLOAD_VIDEO:
					List<VideoFile> videoFileList = (List<VideoFile>) msg.obj;
					Log.e("TAG", "--------------videoFileList.size="+videoFileList.size());
					uploadVideoSuccessCallBack.OnVideoSuccess(videoFileList);
					break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Compresses the given file into PHOTO_IMAGE and keeps the resulting path in imageUrl; unlike
	 * the camera path in onActivityResult, it starts no upload.
	 */
	public void setImage(String path){
		// 压缩照片
		TakePhotoHelp.resetImageWeight(path, PHOTO_IMAGE, gridView_config_publicPhoto,
				PhotoActivity.this, new IResponseBitMapAndFile() {

					@Override
					public void responseData(String savaFileUrl, Bitmap bitmap) {
						Log.i("--Dada-->", savaFileUrl);
						imageUrl = savaFileUrl;

					}
				});
	}

}
