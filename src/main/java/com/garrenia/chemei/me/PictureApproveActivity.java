/*
 * Guides the user through recording a short video and then choosing a photo, uploads both to
 * object storage, and posts the resulting addresses to the verify-photo endpoint. Tapping the
 * start button shows the recorder surface; once the surface exists, a dialog asks the user to
 * begin, and the recorder's finish callback swaps in the photo screen and uploads the saved video.
 * The photo comes back through onActivityResult, is size-checked and thumbnailed in setPicToView,
 * then uploaded. Upload results reach handler2, which forwards them to whichever image or video
 * callback field was assigned last. The video fields are read when the photo upload succeeds, so
 * they hold whatever the video step has stored by then.
 */
package com.garrenia.chemei.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.OssCallBack;
import com.garrenia.baseUtils.uploadoss.UploadOSS;
import com.garrenia.baseUtils.uploadoss.VideoFile;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.IUploadImageHelper;
import com.garrenia.helper.ImageLoadCache;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.ImageUtil;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.ProgressLayout;
import com.garrenia.myview.Progress_layoutToShow;
import com.garrenia.myview.SwipeBackActivity;
import com.garrenia.video.MovieRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频和照片认证
 */
public class PictureApproveActivity extends SwipeBackActivity implements   SurfaceHolder.Callback {
    /**
     * Message.what codes that handler2 recognises from the uploader: 2 for image results and 3 for
     * video results; handler2 has no case for UPLOAD_VOICE.
     */
    public static final int UPLOAD_IMAGE = 2;
    public static final int UPLOAD_VIDEO = 3;
    public static final int UPLOAD_VOICE = 4;

    private TextView user_title;
    private RelativeLayout title_layout;

    private ProgressLayout progress_layout;
    private LinearLayout ll_back;
    /**
     * Server addresses filled only inside uploadTwoPicture's callback.
     */
    private String getimageUrl, getsmallUrl;
    /**
     * Local directory prefix read from a string resource in onCreate; temp.jpg, tempsmall.jpg and
     * love.mp4 are joined to it by plain string concatenation, with no separator added.
     */
    private String myLocalUrl;

    private ImageView imageView_approve_show;
    private boolean isrecorder = false;

    private SurfaceView surfaceView_video_recorder;

    private TextView textView_video_start;
    private TextView textView_vedio_title;
    private TextView textView1;
    /**
     * Built on the activity's thread during construction; uploadTwoPicture posts its result dialog
     * through it.
     */
    private Handler handler = new Handler();
    private MovieRecorder mRecorder;
    private TextView textView_video_time;
    private Dialog dialog;
    private LinearLayout linear_main_recorder;
    private LinearLayout linear_main_show;
    /**
     * Set once the video upload starts and never cleared, so later taps on the start button no
     * longer reopen the recorder.
     */
    private boolean uploadVideo = false;

    private LinearLayout   linear_vedio_show;
    private LinearLayout  linear_approve_show;
    private String getVideoUrl, getVideoPic;
    private String imageUrl, smallPathUrl;
    private Context mcontext;

    /**
     * Request codes for the photo picker and cropper; PHOTO_REQUEST_CUT is used both to start the
     * cropper and to receive its result.
     */
    private final int TAKE_PHOTO_REQUEST = 1;
    private final int PHOTO_REQUEST_CUT = 2;
    /**
     * Sent back as a result code, not used as a request code, when the button in showDialog is
     * pressed.
     */
    private final int APPROVE_REQUEST_CUT = 11;
    /**
     * Selectors for MyOnclickListent, not request codes.
     */
    private final int BACK_TYPE = 3;
    private final int RECORDING_TYPE = 4;
    /**
     * Assigned by uploadVideoFile and uploadPhotoFile and invoked from handler2; uploadPhotoFile
     * replaces the image callback, so image results after that point go to the photo flow.
     */
    protected OssCallBack.OssUploadVideoSuccessCallBack uploadVideoSuccessCallBack;
    protected OssCallBack.OssUploadImageSuccessCallBack uploadImageSuccessCallBack;
    /**
     * Remote addresses collected across both uploads and sent together in one verify-photo
     * request: videoUrl and videoThumbnailUrl from the video step, photoUrl and thumbnailUrl from
     * the photo step.
     */
    private String photoUrl;
    private String videoUrl;
    private String videoThumbnailUrl;
    private String thumbnailUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_approve_item);
        // Trimmed so that stray whitespace in the resource does not end up inside file paths.
        myLocalUrl = getResources().getString(R.string.mypic).trim();
        mcontext = this;
        initView();
    }

    private void initView() {
        try {
            // Turns on auto-rotate in the system settings. Writing system settings can throw
            // SecurityException without the needed permission, and a missing setting throws
            // SettingNotFoundException; both are only logged, so the screen still builds.
            setRotationOn();
        } catch (Settings.SettingNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        user_title = (TextView) findViewById(R.id.user_title);
        textView_video_start = (TextView) findViewById(R.id.textView_video_start);
        textView1 = (TextView) findViewById(R.id.textView1);
        imageView_approve_show = (ImageView) findViewById(R.id.imageView_approve_show);
        textView_vedio_title = (TextView) findViewById(R.id.textView_vedio_title);
        linear_main_recorder = (LinearLayout) findViewById(R.id.linear_main_recorder);
        linear_main_show = (LinearLayout) findViewById(R.id.linear_main_show);
        textView_video_time = (TextView) findViewById(R.id.textView_video_time);
        progress_layout = (ProgressLayout) findViewById(R.id.progress_layout);
        linear_approve_show = (LinearLayout) findViewById(R.id.linear_approve_show);
        linear_vedio_show = (LinearLayout) findViewById(R.id.linear_vedio_show);

        textView_vedio_title.setText(Html.fromHtml("为了会员照片的真实性,车评家通过视频和照片认证机制<font color='red'>防止虚假会员照片!</font>"));

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The whole title bar acts as a back button.
        title_layout.setOnClickListener(new MyOnclickListent(BACK_TYPE));
        user_title.setText("视频认证");

    }

    /**
     * One listener class for two actions, chosen by the type passed in: BACK_TYPE closes the
     * screen, and RECORDING_TYPE closes the start dialog and begins recording. Any other value
     * does nothing.
     */
    class MyOnclickListent implements View.OnClickListener {
        private int type;

        public MyOnclickListent(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {

            switch (type) {
                case BACK_TYPE:
                    finish();
                    break;
                case RECORDING_TYPE:
                    // The only RECORDING_TYPE listener is attached in surfaceCreated after dialog
                    // is assigned, so dialog is set whenever this case runs.
                    dialog.dismiss();
                    startRecoder();//开始录制
                    break;
            }
        }
    }


    /**
     * Hides the progress view through post, so the change runs on the UI thread whichever thread
     * calls this.
     */
    private void Progress_layoutToDimis() {
        progress_layout.post(new Runnable() {
            @Override
            public void run() {
                progress_layout.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Starts a single-file upload with type "2", then installs the two callbacks handler2 calls
     * with the results. The video callback stores the remote video address; the image callback
     * stores the thumbnail address.
     */
    private void uploadVideoFile(String videoUrl) {
        List<PhotoVideoEntity> uploadFileList = new ArrayList<>();
        PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
        photoVideoEntity.setImageaddsmall(videoUrl);
        uploadFileList.add(photoVideoEntity);
        uploadFileOSS(uploadFileList, "2");
        uploadVideoSuccessCallBack = new OssCallBack.OssUploadVideoSuccessCallBack() {
            @Override
            public void OnVideoSuccess(List<VideoFile> videoFiles) {
                Log.e("TAG", "---------视频-----abnaimageFileList.size=" + videoFiles.size());
                Progress_layoutToDimis();
                // Anything other than exactly one returned file, including an empty list, counts
                // as failure.
                if (videoFiles.size() != 1) {
                    ToastUnityHelper.showMessage(PictureApproveActivity.this, "上传视频失败");
                } else {
                    String videoUrl = videoFiles.get(0).getVideopath();
                    // Keeps only the part after the last slash; for example, "a/b/clip.mp4"
                    // becomes "clip.mp4". A path without a slash is kept whole, because
                    // lastIndexOf returns -1 and the substring starts at 0.
                    videoUrl = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());
                    // The stored address is the prefix in Utils.CHANGE_ALIYUN_HEAD followed by
                    // that file name; uploadPhotoFile later sends this field as videoUrl.
                    PictureApproveActivity.this.videoUrl = Utils.CHANGE_ALIYUN_HEAD + videoUrl;
                    // The screen switches from the video panel to the photo panel only on success.
                    linear_vedio_show.setVisibility(View.GONE);
                    linear_approve_show.setVisibility(View.VISIBLE);
                }
            }
        };

        uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
            @Override
            public void OnImageSuccess(List<ImageFile> imageFiles) {
                Log.e("TAG", "---------视频-照片----abnaimageFileList.size=" + imageFiles.size());
                if (imageFiles.size() != 1) {
                    ToastUnityHelper.showMessage(PictureApproveActivity.this, "上传视频失败");
                } else {
                    // Only the big image address is kept as the video thumbnail; the progress view
                    // is hidden by the video callback, not here.
                    videoThumbnailUrl = imageFiles.get(0).getImgBigUrl();
                }
            }
        };
    }

    /**
     * Uploads the chosen photo with type "0" and replaces the image callback, so the next image
     * result from handler2 triggers the final verify-photo request.
     */
    private void uploadPhotoFile(String photoUrl) {
        List<PhotoVideoEntity> uploadFileList = new ArrayList<>();
        PhotoVideoEntity photoEntity = new PhotoVideoEntity();
        photoEntity.setImageaddsmall(photoUrl);
        uploadFileList.add(photoEntity);
        uploadFileOSS(uploadFileList, "0");

        uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
            @Override
            public void OnImageSuccess(List<ImageFile> imageFiles) {
                Log.e("TAG", "---------视频-照片----abnaimageFileList.size=" + imageFiles.size());
                // On failure the progress view is hidden here; on success it stays visible until
                // the request below answers.
                if (imageFiles.size() != 1) {
                    Progress_layoutToDimis();
                    ToastUnityHelper.showMessage(PictureApproveActivity.this, "上传视频失败");
                } else {
                    PictureApproveActivity.this.photoUrl = imageFiles.get(0).getImgBigUrl();
                    thumbnailUrl = imageFiles.get(0).getImgSmallUrl();
                    // Sends all four addresses at once; videoUrl and videoThumbnailUrl are
                    // whatever the video step stored, or null if it has not succeeded.
                    ApiNewPostService service = new ApiNewPostService(
                            new String[]{"videoUrl", "smallVideoUrl", "photoUrl", "smallPhotoUrl"},
                            new String[]{videoUrl, videoThumbnailUrl, PictureApproveActivity.this.photoUrl, thumbnailUrl}, null, new StaticData.OnCallBackForResponse() {
                        @Override
                        public void onSuccess(JSONObject jsonObj) {
                            Progress_layoutToDimis();
                            Log.e("TAG", "-------------jsonObj.toString()=" + jsonObj.toString());
                            Toast.makeText(PictureApproveActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            // Records state "2" for photoVerifyState in the application's shared
                            // user info before leaving the screen.
                            CarBeautyApplication.getSelfInfo().put("photoVerifyState", "2");
                            finish();
                        }

                        @Override
                        public void onFail(int errorCode) {
                            Progress_layoutToDimis();
                            ToastUnityHelper.showMessage(PictureApproveActivity.this, "上传失败");
                        }
                    });
                    // The dialog is shown before execute so that it covers the whole request.
                    service.showDialog(PictureApproveActivity.this, "上传中...");
                    service.execute(Utils.USER_VERIFYPHOTO);
                }
            }
        };
    }

    /**
     * Initialises the shared uploader on every call, then passes only the file paths taken from
     * getImageaddsmall, together with the type code; results come back as messages to handler2.
     */
    protected void uploadFileOSS(List<PhotoVideoEntity> uploadPhotoList, String type) {
        UploadOSS.getInstance().initOSS(this, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", "oss-cn-hangzhou.aliyuncs.com", "chemei");
        List<String> imagPaths = new ArrayList<>();
        for (int i = 0; i < uploadPhotoList.size(); i++) {
            imagPaths.add(uploadPhotoList.get(i).getImageaddsmall());
        }

        UploadOSS.getInstance().uploadMultipleFilesOSS(this, imagPaths, type, handler2);
    }

    public final int ADD_PHOTO = 0x01;
    /**
     * Created on the activity's thread during construction, so the results it receives are handled
     * there. It routes each message by what to the current callback field, casting msg.obj to the
     * list type that case expects; other what values go only to the superclass.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_IMAGE:
                    List<ImageFile> imageFileList = (List<ImageFile>) msg.obj;
                    Log.e("TAG", "--------------imageFileList.size=" + imageFileList.size());
                    uploadImageSuccessCallBack.OnImageSuccess(imageFileList);
                    break;
                case UPLOAD_VIDEO:
                    List<VideoFile> videoFileList = (List<VideoFile>) msg.obj;
                    Log.e("TAG", "--------------videoFileList.size=" + videoFileList.size());
                    uploadVideoSuccessCallBack.OnVideoSuccess(videoFileList);
                    break;
            }
            super.handleMessage(msg);

        }
    };


    //开始上传视频
    private void uploadVideo(String urlString) {
        // The flag is set before the upload so that the start button cannot reopen the recorder
        // while the upload runs.
        uploadVideo = true;
        progress_layout.setVisibility(View.VISIBLE);
        uploadVideoFile(urlString);
    }


    /**
     * Each call creates a fresh recorder bound to the recording surface and the time label.
     */
    private void startRecoder() {
        mRecorder = new MovieRecorder();
        // isRecording is a static flag that onKeyDown also reads; it is cleared before
        // startRecording.
        mRecorder.isRecording = false;
        mRecorder.startRecording(surfaceView_video_recorder, textView_video_time, new MovieRecorder.OnRecorderListenner() {

            @Override
            public void recorderFinsh() {
                // View changes are posted through linear_main_recorder so that they run on the UI
                // thread, whichever thread calls recorderFinsh.
                linear_main_recorder.post(new Runnable() {

                    @Override
                    public void run() {

                        title_layout.setVisibility(View.VISIBLE);
                        user_title.setText("上传认证照片");
                        textView1.setText(Html.fromHtml("请上传一张正面清晰的照片作为视频认证存档照。"));

                        textView_video_start.setVisibility(View.GONE);
                        linear_main_recorder.setVisibility(View.GONE);
                        linear_main_show.setVisibility(View.VISIBLE);
                        // Hiding the SurfaceView releases its surface, which calls
                        // surfaceDestroyed and stops the recorder before the file at love.mp4
                        // under myLocalUrl is uploaded.
                        surfaceView_video_recorder.setVisibility(View.GONE);

                        //开始上传视频
                        uploadVideo(myLocalUrl+"love.mp4");
                    }
                });


            }


            @Override
            public void recorderError() {
                ToastUnityHelper.toastShortShow(mcontext, "相机调用异常");
            }
        });
    }


    /**
     * Dispatches by view id. The photo case opens the picker with 512 as the size and the request
     * codes that onActivityResult handles.
     */
    public void btnOnClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_other_back:
                finish();
                break;
            case R.id.imageView_approve_show:
                TakePhotoHelp.choosePhotoWithPop(R.id.imageView_approve_show,this, false,512, PHOTO_REQUEST_CUT, TAKE_PHOTO_REQUEST);
                break;
            case R.id.textView_video_start:
                // Ignored once the video upload has begun. Otherwise the recorder panel is shown
                // and this activity is registered as the surface callback, so surfaceCreated will
                // open the start dialog.
                if (!uploadVideo) {
                    title_layout.setVisibility(View.GONE);
                    linear_main_recorder.setVisibility(View.VISIBLE);
                    linear_main_show.setVisibility(View.GONE);
                    surfaceView_video_recorder = (SurfaceView) findViewById(R.id.surfaceView_video_recorder);
                    holder = surfaceView_video_recorder.getHolder();
                    holder.addCallback(this);
                    // Push-buffer type, as used for a camera preview surface.
                    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                break;

        }
    }

    private SurfaceHolder holder;

    /**
     * Runs when the recorder surface is ready; recording waits until the user confirms in a dialog
     * that a touch outside cannot dismiss.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        dialog = new Dialog(this, R.style.MyDialog);
        LayoutInflater minflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = minflater.inflate(R.layout.start_dialog_list, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText("视频认证");
        TextView confirm_txt = (TextView) view.findViewById(R.id.confirm_txt);
        confirm_txt.setOnClickListener(new MyOnclickListent(RECORDING_TYPE));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.holder = holder;
    }

    /**
     * Stops an existing recorder whenever the surface goes away, whether because the view was
     * hidden or the screen was left.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mRecorder != null) {
            mRecorder.stopRecording();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder only if recording was ever started.
        if (mRecorder != null) {
            mRecorder.release();
        }
    }

    //防止正在录制状态 返回上一页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the static flag is set, every key, not only back, is reported as unhandled and
        // skips default handling, so a key press cannot leave the screen mid-recording.
        if (MovieRecorder.isRecording) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void setPicToView() {
        // The progress view is shown before the size check below; the upload starts only once it passes.
        Progress_layoutToShow.progress_layoutShow(progress_layout);
        // The same temp.jpg path that onActivityResult checks and passes to the cropper as its
        // output.
        imageUrl = myLocalUrl + "temp.jpg";

        BitmapFactory.Options opts = new BitmapFactory.Options();
        //先解析获得原图像的大小，并将信息存入options中，返回null
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, opts);
        //取出原图像的宽高
        int width = opts.outWidth;
        int height = opts.outHeight;
        // Integer division happens before the float conversion; on a 1080-pixel-wide screen the
        // limit is 360, so a 400x300 image is rejected because its height is below it.
        float nor_width = this.getResources().getDisplayMetrics().widthPixels / 3;
        if (!(width < nor_width) && !(height < nor_width)) {   //两边都不小于屏幕宽度的1/3
            // The small copy is decoded at 512, scaled again to 512, saved as tempsmall.jpg and
            // shown; the full temp.jpg is the file that gets uploaded.
            Bitmap bm = ImageUtil.getResizedImage(imageUrl, null, 512, false, 0);
            bm = ImageThumbnail.PicZoom512(bm, 512);
            smallPathUrl = SDkSavaHelper.savaAsMypicture(bm, "tempsmall.jpg", myLocalUrl);
            imageView_approve_show.setImageBitmap(bm);
            uploadPhotoFile(imageUrl);
        } else {
            // Clearing imageUrl makes uploadTwoPicture skip its work.
            imageUrl = null;
            Progress_layoutToDimis();
            ToastUnityHelper.toastShortShow(this, "你选择的图片尺寸太小");
        }

    }

    /**
     * Uploads the full photo, then, inside the callback, the small copy. It calls the verify-photo
     * endpoint with both plus getVideoUrl and getVideoPic only when both uploads return an
     * address, and shows the success dialog only when the call returns a response.
     */
    private void uploadTwoPicture() {
        if (imageUrl != null) {

            Progress_layoutToShow.progress_layoutShow(progress_layout);
            ImageLoadCache.uploadMyPicture(Utils.UP_VERIFYPHOTO, imageUrl, new IUploadImageHelper() {
                @Override
                public void returnUploadResponseUrl(String imgUrl) {
                    Progress_layoutToDimis();
                    getimageUrl = imgUrl;
                    // uploadFile returns its address directly, so the small upload has finished
                    // before the check below.
                    getsmallUrl = ImageLoadCache.uploadFile(Utils.UP_VERIFYPHOTO, smallPathUrl);

                    if (getimageUrl != null && getsmallUrl != null) {
                        String responseData = StaticData.callAPI(Utils.USER_VERIFYPHOTO,
                                new String[]{
                                        "photoUrl",
                                        "smallPhotoUrl",
                                        "videoUrl",
                                        "smallVideoUrl"
                                }, new String[]{getimageUrl, getsmallUrl, getVideoUrl, getVideoPic});
                        if (responseData != null) {
                            // Posting through handler runs showDialog on the activity's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog();
                                }
                            });
                        }
                    }

                }
            });
        }
    }

    /**
     * Builds a confirmation dialog that a touch outside cannot close; its button returns
     * APPROVE_REQUEST_CUT as the result code with an empty Intent and closes the screen.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("上传认证成功，请等待验证");
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent data = new Intent();
                setResult(APPROVE_REQUEST_CUT, data);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Hands the captured photo to cropping.
                case TAKE_PHOTO_REQUEST:
                    TakePhotoHelp.startPhotoZoomCir(this, 0, PHOTO_REQUEST_CUT);
                    break;
                // If temp.jpg does not exist yet and the result carries a Uri, that Uri goes to
                // the cropper at 512 with temp.jpg as its output, and the result returns here
                // under the same code. If temp.jpg already exists, or there is no Uri,
                // setPicToView reads it.
                case PHOTO_REQUEST_CUT:
                    File file = new File(myLocalUrl + "temp.jpg");
                    if (!file.exists()) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            TakePhotoHelp.startPhotoZoomCir(this, 512, PHOTO_REQUEST_CUT, uri, Uri.fromFile(file));
                            break;
                        }
                    }
                    setPicToView();
                    break;

            }

        }

    }

    /**
     * 获取系统的auto_rotate值
     *
     * @throws Settings.SettingNotFoundException
     */
    private int getRotation() throws Settings.SettingNotFoundException {
        // Returns 1 when auto-rotate is on and 0 when it is locked; throws if the setting is
        // missing.
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
    }

    /**
     * 系统自动旋转值为0时将其设为1
     */

    private void setRotationOn() throws Settings.SettingNotFoundException {
        // Only a locked value of 0 is changed, to 1; any other value is left as it is.
        int settingTemp = getRotation();
        Log.d("数据--->", "Rotation was locked off!" + settingTemp);
        if (settingTemp == 0) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        } else {
            Log.i("数据--->", "Rotation was locked off!");
        }
    }

}
