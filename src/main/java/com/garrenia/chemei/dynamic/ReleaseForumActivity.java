/*
 * Lets the user compose a forum post from a title, body text and either up to nine photos or a
 * recorded video, then uploads any local media through UploadOSS and submits the post through
 * NewFriendCircleApi. The camera, album picker and recorder return through onActivityResult, which
 * adds entries to publicList. The adapter's isCommentPhoto flag records whether the list is in
 * photo mode or video mode, and that flag decides both the upload path and which bottom buttons
 * stay enabled. Publishing runs in this order: onClick, releaseForum, one of the upload methods,
 * then UploadOSS results arrive as Messages on handler, which calls the success callbacks. Those
 * callbacks build the JSON payload and call callNewForumApi, which on success posts a
 * ReleaseForumEvent and closes the screen.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.IResponseBitMapAndFile;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.multiple.albums.MultipleSelectAlbumsActivity;
import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.OssCallBack;
import com.garrenia.baseUtils.uploadoss.UploadOSS;
import com.garrenia.baseUtils.uploadoss.VideoFile;
import com.garrenia.chemei.R;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.NewFriendCircleApi;
import com.garrenia.chemei.event.ReleaseForumEvent;
import com.garrenia.chemei.me.adapter.MaxLengthWatcher;
import com.garrenia.entity.PhotoEntity;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.UploadDialog;
import com.garrenia.video.RecordActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表论坛主题activty
 *
 */
public class ReleaseForumActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Request code for the camera; onActivityResult matches it without checking the result code
     * and relies on the photo file existing instead.
     */
    public final int TAKE_PHOTO_REQUEST = 2;
    public final int RECORD_VIDEO_REQUEST = 3;
    /**
     * Result code the recorder must return for its videoPath extra to be read; any other result
     * code from the recorder is ignored.
     */
    public final int RECORD_VIDEO_RESULT = 10;
    /**
     * Message code that update's worker thread sends to handler once the picked album images have
     * been decoded into tempList.
     */
    public final int ADD_PHOTO = 1;


    private EditText et_title;
    private EditText et_content;
    private LinearListView media_listView;

    private ReleaseForumAdapter publicPhotoAdapter;
    /**
     * Media entries shown by the adapter and later read by the upload and payload steps. Photo
     * entries hold a local file path in photoUrl, and the video entry holds the marker string in
     * photoUrl with the file in videoaddress.
     */
    private List<PhotoEntity> publicList;
    /**
     * Filled only by update's worker thread, then merged into publicList on the handler's thread,
     * so the adapter's list is only changed from the UI thread.
     */
    private List<PhotoEntity> tempList;  //存在添加的图片list

    // 上传进度条
    private UploadDialog uploadDialog;
    private Context mcontext;
    private InitUserTitle userTitle;

    private TextView text_number; //计算文字位数
    private ImageView take_photo_img;
    private ImageView choose_photo_img;
    private ImageView record_video_img;

    /**
     * Forum category id from the launching intent; it is sent with the post and carried in the
     * refresh event, and it is null if the extra is absent.
     */
    private String forumCataId;

    /**
     * Video results from UploadOSS, added to by the video callback and cleared at the start of
     * each publish attempt.
     */
    private List<VideoFile> myVideoFiles =new ArrayList<>();

    /**
     * Image results from UploadOSS; in video mode the payload is only built once this list and
     * myVideoFiles are both non-empty.
     */
    private List<ImageFile> myImageFiles =new ArrayList<>();



    /**
     * Set in initData and invoked from handler, so initData must run before any upload message can
     * arrive.
     */
    private OssCallBack.OssUploadImageSuccessCallBack uploadImageSuccessCallBack;
    private OssCallBack.OssUploadVideoSuccessCallBack  uploadVideoSuccessCallBack;


    /**
     * The layout id is handed to BaseActivity, which is expected to inflate it before initView
     * looks up the views.
     */
    public ReleaseForumActivity() {
        super(R.layout.forum_release_activity);
    }

    @Override
    public void initView() {
        mcontext = this;
        userTitle = InitUserTitle.getInstance();
        userTitle.initTitle(this, "发表主题");
        userTitle.title_right.setText("发表");
        userTitle.title_right.setTextColor(getResources().getColor(R.color.gray_text));
        userTitle.title_right.setOnClickListener(this);
        // Publishing starts disabled and grey; the content watcher below enables it once the body
        // has non-whitespace text.
        userTitle.title_right.setEnabled(false);

        // 初始化进度条
        uploadDialog = new UploadDialog(mcontext, "拼命上传中...");
        publicList = new ArrayList<>();
        tempList =new ArrayList<>();

        forumCataId=getIntent().getStringExtra("forumCataId");

        media_listView = (LinearListView) findViewById(R.id.media_listView);
        media_listView.setDefaltWight();
        publicPhotoAdapter = new ReleaseForumAdapter(publicList, mcontext, true);
        // After the adapter deletes an item, the bottom buttons are recomputed from the new list
        // size, so removing the last item re-enables every source.
        publicPhotoAdapter.registerDeleteMediaCallback(new ReleaseForumAdapter.OnDeleteMediaResponse() {
            @Override
            public void OnDelete(boolean isCommentPhoto) {
                modBottomBtnStatus(publicList.size(),isCommentPhoto);
            }
        });

        media_listView.setAdapter(publicPhotoAdapter);

        et_title= (EditText) findViewById(R.id.et_title);

        // Note: 动态输入长度最大为2000
        text_number = (TextView)findViewById(R.id.text_number);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.addTextChangedListener(new MaxLengthWatcher(2000, et_content,text_number));

        // Second watcher, separate from the length limiter, that ties the publish button to the
        // body text only; the title is never required.
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means text made only of spaces or newlines keeps the button disabled,
                // matching the canRelease check.
                String content = et_content.getText().toString().trim();
                if (content.isEmpty()) {
                    userTitle.title_right.setTextColor(getResources().getColor(R.color.gray_text));
                    userTitle.title_right.setEnabled(false);
                } else {
                    userTitle.title_right.setTextColor(getResources().getColor(R.color.text_black));
                    userTitle.title_right.setEnabled(true);
                }
            }
        });

        take_photo_img = (ImageView)findViewById(R.id.take_photo_img);
        choose_photo_img = (ImageView)findViewById(R.id.choose_photo_img);
        record_video_img = (ImageView)findViewById(R.id.record_video_img);
        take_photo_img.setOnClickListener(this);
        choose_photo_img.setOnClickListener(this);
        record_video_img.setOnClickListener(this);


        userTitle.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

        // Image and video results may come in either order, so each callback checks whether the
        // other list already has data, and whichever arrives second builds the payload.
        uploadVideoSuccessCallBack=new OssCallBack.OssUploadVideoSuccessCallBack() {


            @Override
            public void OnVideoSuccess(List<VideoFile> videoFiles) {
                // Results are appended rather than replaced, which is why releaseForum clears both
                // lists before a new attempt.
                myVideoFiles.addAll(videoFiles);

                if(myImageFiles.size()>0) {
                    modVideosData();
                }
            }
        };

        uploadImageSuccessCallBack=new OssCallBack.OssUploadImageSuccessCallBack() {

            @Override
            public void OnImageSuccess(List<ImageFile> imageFiles) {

                Log.e("TAG", "--------------abnaimageFileList.size="+imageFiles.size());

                myImageFiles.addAll(imageFiles);

                // In photo mode the image results alone complete the post, while in video mode the
                // image results still wait for the video results.
                if(publicPhotoAdapter.isCommentPhoto()){
                    modImagesData();
                }else{
                    if(myVideoFiles.size()>0) {
                        modVideosData();
                    }
                }

            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's right-hand button, which is the publish action.
            case R.id.user_right:
                // 开始调取oss
                if (canRelease()) {
                    uploadDialog.showDialog();
                    // Disabling the button blocks a second submission while uploads run; the
                    // failure paths in handler and callNewForumApi turn it back on.
                    userTitle.title_right.setEnabled(false);
                    releaseForum();
                } else {
                    ToastUnityHelper.toastShortShow(mcontext,"请完善内容后重试");
                }
                break;

            //拍照
            case R.id.take_photo_img:
                TakePhotoHelp.takePhoto(this,TAKE_PHOTO_REQUEST);
                break;

            //选择图片
            case R.id.choose_photo_img:
                Intent intent =new Intent();
                intent.setClass(mcontext, MultipleSelectAlbumsActivity.class);
                // Passes only the free slots out of nine, so with 3 photos already added the
                // picker allows 6 more.
                intent.putExtra("maxImageAmount",9-publicList.size());
                startActivityForResult(intent,MultipleSelectAlbumsActivity.SELECT_IMAGE_REQUESTCODE);
                break;

            //录制视频
            case R.id.record_video_img:
                Intent recordIntent =new Intent();
                recordIntent.setClass(mcontext, RecordActivity.class);
                recordIntent.putExtra("videoUrl", "1");
                startActivityForResult(recordIntent,RECORD_VIDEO_REQUEST);
                break;
        }
    }

    /**
     * Note: 判断是否可以发表
     * @return
     */
    private boolean canRelease() {
        String content = et_content.getText().toString().trim();
        return !content.isEmpty();
    }

    /**
     * Note: 发表动态
     */
    private void releaseForum() {
        // Leftover results from a failed attempt are dropped so that a retry does not send
        // duplicate image or video entries.
        myImageFiles.clear();
        myVideoFiles.clear();

        // The adapter's mode flag, set when media was last added, picks between the photo upload
        // and the video upload.
        if (publicPhotoAdapter.isCommentPhoto()) {
            uploadFileOSS();
        } else {
            uploadPhotoVideoFile();
        }
    }

    /**
     * Note: 图片文件上传oss
     */
    protected void uploadFileOSS() {

        UploadOSS.getInstance().initOSS(mcontext, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", "oss-cn-hangzhou.aliyuncs.com", "chemei");
        List<String> imagPaths = new ArrayList<>();
        for (int i = 0; i < publicList.size(); i++) {
            if (!publicList.get(i).getPhotoUrl().equals("1") && !publicList.get(i).getPhotoUrl().contains("http://")) {
                imagPaths.add(publicList.get(i).getPhotoUrl());
            }
        }

        //如果有图片url
        if (imagPaths.size() > 0) {
            // Type "0" marks an image batch; the upload is asynchronous and its outcome comes back
            // as a Message to handler.
            UploadOSS.getInstance().uploadMultipleFilesOSS(mcontext, imagPaths, "0", handler);
        } else {
            // With nothing local to upload, the post is sent at once with an empty media array and
            // no callback is involved.
            callNewForumApi(new JSONArray());
        }

    }

    /**
     * Note: 视频文件上传oss
     */
    private void uploadPhotoVideoFile() {
        List<PhotoVideoEntity> uploadFileList = new ArrayList<>();
        for (int i = 0; i < publicList.size(); i++) {
            if (!publicList.get(i).getPhotoUrl().contains("http://")) {
                String videoUrl = publicList.get(i).getVideoaddress();
                PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
                photoVideoEntity.setImageaddsmall(videoUrl);
                uploadFileList.add(photoVideoEntity);
            }
        }

        //上传
        if (uploadFileList.size()> 0) {
            // Type "2" marks a video batch, and handler routes its results to the video and image
            // callbacks.
            uploadVideoFileOSS(uploadFileList, "2");
        } else {
            callNewForumApi(new JSONArray());
        }
    }

    /**
     * Note: 上传oss 视频
     * @param uploadPhotoList
     * @param fileType
     */
    protected void uploadVideoFileOSS(List<PhotoVideoEntity> uploadPhotoList, String fileType) {

        // Repeats the same UploadOSS initialisation as uploadFileOSS, so whichever path runs has
        // the client prepared.
        UploadOSS.getInstance().initOSS(mcontext, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", "oss-cn-hangzhou.aliyuncs.com", "chemei");
        List<String> imagPaths = new ArrayList<>();
        for (int i = 0; i < uploadPhotoList.size(); i++) {
            imagPaths.add(uploadPhotoList.get(i).getImageaddsmall());
        }

        UploadOSS.getInstance().uploadMultipleFilesOSS(mcontext, imagPaths, fileType, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TAKE_PHOTO_REQUEST){
            // The result code is not checked for the camera, so the existence of the expected file
            // is what tells a real photo apart from a cancelled capture.
            File uriAvatar = new File(TakePhotoHelp.photoPath);
            if (uriAvatar.exists()) {
                //上传图片
                setImage(TakePhotoHelp.photoPath);
            }
        } else if (requestCode == MultipleSelectAlbumsActivity.SELECT_IMAGE_REQUESTCODE && resultCode == MultipleSelectAlbumsActivity.SELECT_IMAGE_RESULTCODE) {
            // Only reached when the picker returned its own result code, so data is expected to
            // carry the selected path list.
            List<String> imagePathList = data.getStringArrayListExtra(
                    "selectedImagePathList");
            update(imagePathList);
        } else if (requestCode == RECORD_VIDEO_REQUEST && resultCode == RECORD_VIDEO_RESULT) {
            String videoPath = data.getStringExtra("videoPath");
            updateVideoView(videoPath);
        }
    }

    /**
     * Created as a field while the activity is constructed, so it runs on that thread's looper.
     * That is how the worker thread in update and the uploader hand results back to code that may
     * touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                //图片上传失败
                case UploadOSS.UPLOAD_FAIL:
                    // On upload failure the dialog is closed and publishing is re-enabled so the
                    // user can retry; results already in the two lists are cleared on the next
                    // attempt.
                    ToastUnityHelper.toastShortShow(mcontext,"上传图片失败");
                    uploadDialog.dismissDialog();
                    userTitle.title_right.setEnabled(true);
                    break;

                //oss 上传
                case UploadOSS.UPLOAD_IMAGE:
                    // The cast trusts that UploadOSS puts a List of ImageFile in obj for this
                    // code, and a List of VideoFile for the video code.
                    List<ImageFile> imageFileList=(List<ImageFile>)msg.obj;
                    uploadImageSuccessCallBack.OnImageSuccess(imageFileList);
                    break;

                case UploadOSS.UPLOAD_VIDEO:
                    List<VideoFile> videoFileList=(List<VideoFile>)msg.obj;
                    Log.e("TAG", "--------------videoFileList.size="+videoFileList.size());

                    uploadVideoSuccessCallBack.OnVideoSuccess(videoFileList);
                    break;

                //图集选择
                case ADD_PHOTO:
                    // Adds the decoded album images and switches the adapter to photo mode on the
                    // UI thread. It then recomputes the buttons, for example disabling both photo
                    // sources once the count reaches nine.
                    publicList.addAll(tempList);
                    publicPhotoAdapter.setIsCommentPhoto(true);

                    publicPhotoAdapter.notifyDataSetChanged();
                    modBottomBtnStatus(publicList.size(),true);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Note: 更新图片数据
     */
    private void modImagesData() {
        // Builds one JSON object per uploaded image with big and small urls and sizes, type "1",
        // and the description from the publicList entry at the same index.
        JSONArray jsonArray = new JSONArray();
        if(myImageFiles.size()>0) {
            for (int i = 0; i < myImageFiles.size(); i++) {
                ImageFile imageFile=myImageFiles.get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("imageaddbig", imageFile.getImgBigUrl());
                    jsonObject.put("imageaddbigwpx", imageFile.getImgBigWidth());
                    jsonObject.put("imageaddbighpx", imageFile.getImgBigHeight());

                    jsonObject.put("imageaddsmall", imageFile.getImgSmallUrl());
                    jsonObject.put("imageaddsmallwpx", imageFile.getImgSmallWidth());
                    jsonObject.put("imageaddsmallhpx",imageFile.getImgSmallHeight());

                    jsonObject.put("type","1");
                    jsonObject.put("describe", publicList.get(i).getDescribe());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Submitted even if every put failed or the list was empty, in which case the post carries
        // an empty media array.
        callNewForumApi(jsonArray);
    }

    /**
     * Note: 修改视频的数据
     */
    private void modVideosData() {

        // Starts from the same image objects as modImagesData. In video mode it then writes video
        // j's address, description and type "2" onto image object j, so one thumbnail plus one
        // video yields a single object of type "2". If there are fewer image objects than videos,
        // getJSONObject throws and that video is skipped after the stack trace is printed.
        JSONArray jsonArray = new JSONArray();
        if(myImageFiles.size()>0) {
            for (int i = 0; i < myImageFiles.size(); i++) {
                ImageFile imageFile=myImageFiles.get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("imageaddbig", imageFile.getImgBigUrl());
                    jsonObject.put("imageaddbigwpx", imageFile.getImgBigWidth());
                    jsonObject.put("imageaddbighpx", imageFile.getImgBigHeight());

                    jsonObject.put("imageaddsmall", imageFile.getImgSmallUrl());
                    jsonObject.put("imageaddsmallwpx", imageFile.getImgSmallWidth());
                    jsonObject.put("imageaddsmallhpx", imageFile.getImgSmallHeight());

                    jsonObject.put("type","1");
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // modVideosData is only ever called from the callbacks in video mode, so this check
            // normally passes.
            if (!publicPhotoAdapter.isCommentPhoto()) {
                for(int j=0;j<myVideoFiles.size();j++){
                    VideoFile videofile=myVideoFiles.get(j);
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        jsonObject.put("videoaddress",videofile.getVideopath());
                        jsonObject.put("describe", publicList.get(j).getDescribe());
                        jsonObject.put("type", "2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Without any image results the array stays empty, yet it is still submitted.
        callNewForumApi(jsonArray);
    }

    /**
     * Note: 修改底部按钮状态
     * @param size 图片数量
     * @param isCommentPhoto
     */
    private void modBottomBtnStatus(int size, boolean isCommentPhoto) {
        // Three states: an empty list enables every source. Photo mode blocks recording and allows
        // more photos only below nine. Video mode blocks all three buttons, so a post holds at
        // most one video.
        if (size == 0) {
            record_video_img.setEnabled(true);
            record_video_img.setImageResource(R.drawable.record_video_img);
            take_photo_img.setEnabled(true);
            choose_photo_img.setEnabled(true);
            take_photo_img.setImageResource(R.drawable.take_photo_img);
            choose_photo_img.setImageResource(R.drawable.choose_photo_img);
        } else if (isCommentPhoto) {
            record_video_img.setEnabled(false);
            record_video_img.setImageResource(R.drawable.record_video_img_gray);
            if(size>=9){
                take_photo_img.setEnabled(false);
                choose_photo_img.setEnabled(false);
                take_photo_img.setImageResource(R.drawable.take_photo_img_gray);
                choose_photo_img.setImageResource(R.drawable.choose_photo_img_gray);
            }else {
                take_photo_img.setEnabled(true);
                choose_photo_img.setEnabled(true);
                take_photo_img.setImageResource(R.drawable.take_photo_img);
                choose_photo_img.setImageResource(R.drawable.choose_photo_img);
            }
        } else {
            record_video_img.setEnabled(false);
            record_video_img.setImageResource(R.drawable.record_video_img_gray);
            take_photo_img.setEnabled(false);
            choose_photo_img.setEnabled(false);
            take_photo_img.setImageResource(R.drawable.take_photo_img_gray);
            choose_photo_img.setImageResource(R.drawable.choose_photo_img_gray);
        }
    }

    /**
     * Names the compressed copy after the current time to the second in a carsocial folder on
     * external storage. Two photos taken within the same second would get the same file name.
     */
    private void setImage(String path) {



        // 保存的图片路径
        String photoAlbumPath = Environment.getExternalStorageDirectory()
                .toString() + "/carsocial/";
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date())+ ".jpg";

        String savaAfterFilePath = photoAlbumPath + fileName;

        // 把图片压缩后保存
        TakePhotoHelp.resetImageWeight(path, savaAfterFilePath, et_content, this,
                new IResponseBitMapAndFile() {

                    @Override
                    public void responseData(String savaFileUrl, Bitmap bitmap) {
                        try {
                            // A scaled bitmap is decoded here only for the preview, while the
                            // compressed file path is what gets uploaded later.
                            Bitmap bm = Bimp.compressImage(savaFileUrl, 500.0);
                            PhotoEntity photoEntity = new PhotoEntity();
                            photoEntity.setPhotoUrl(savaFileUrl);
                            photoEntity.setPhotoBitmap(bm);
                            publicList.add(photoEntity);
                            // Adding a camera photo puts the adapter into photo mode, which
                            // disables video recording through modBottomBtnStatus.
                            publicPhotoAdapter.setIsCommentPhoto(true);

                            publicPhotoAdapter.notifyDataSetChanged();
                            modBottomBtnStatus(publicList.size(),true);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Note: 更新视频的界面
     * @param videoPath
     */
    private void updateVideoView(String videoPath) {
        // The thumbnail is a quarter of the screen width on each side, for example 270 by 270
        // pixels on a 1080-pixel-wide display.
        Bitmap bitmap = ImageThumbnail.getVideoThumbnail(videoPath,
                mcontext.getResources().getDisplayMetrics().widthPixels/4,
                mcontext.getResources().getDisplayMetrics().widthPixels/4, 3);


        // If no thumbnail can be made from the file, the recording is dropped without any message
        // to the user.
        if(bitmap != null) {
            PhotoEntity photoEntity = new PhotoEntity();
            photoEntity.setPhotoUrl("localVideoThumbnail");
            photoEntity.setPhotoBitmap(bitmap);
            photoEntity.setVideoaddress(videoPath);
            publicList.add(photoEntity);
            publicPhotoAdapter.setIsCommentPhoto(false);
            publicPhotoAdapter.notifyDataSetChanged();
            modBottomBtnStatus(publicList.size(),false);
        }
    }

    /**
     * Note: 开始更新图片
     * @param imagePathList
     */
    private void update(final List<String> imagePathList) {

        // Decoding several album images is done off the UI thread. Images that throw IOException
        // are skipped, so tempList can hold fewer entries than were selected.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Cleared first so entries from an earlier selection are not added to publicList a
                // second time.
                tempList.clear();
                if(imagePathList.size()>0) {
                    for (int i = 0; i < imagePathList.size(); i++) {
                        try {
                            String path = imagePathList.get(i);
                            Bitmap bm = Bimp.compressImage(path, 500.0);
                            PhotoEntity photoEntity = new PhotoEntity();
                            photoEntity.setPhotoUrl(path);
                            photoEntity.setPhotoBitmap(bm);
                            tempList.add(photoEntity);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The message is sent even when nothing was decoded; handler then still switches
                // to photo mode and recomputes the buttons with the unchanged size.
                Message message = new Message();
                message.what = ADD_PHOTO;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Note: 论坛主题接口
     * @param jsonArray
     */
    private void callNewForumApi(JSONArray jsonArray) {
        // Title and body are read untrimmed at submit time, so the title may be empty and the body
        // keeps its surrounding whitespace.
        final String title=et_title.getText().toString();
        final String desc=et_content.getText().toString();

       // The media array is sent as its JSON text, which is "[]" when there is nothing to attach.
       NewFriendCircleApi newFriendCircleApi=new NewFriendCircleApi(forumCataId,title, desc, jsonArray.toString());
        newFriendCircleApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                uploadDialog.dismissDialog();
                // Sets the shared static flag in Configuration before the refresh event is posted.
                Configuration.deleteState = true;
                // 发表成功之后通知刷新论坛界面
                EventBus.getDefault().post(new ReleaseForumEvent(forumCataId));

                // 发表成功之后结束当前页面
                finish();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // On API failure the dialog is closed and publishing is re-enabled; the uploaded
                // media results stay in the lists until the next attempt clears them.
                uploadDialog.dismissDialog();
                userTitle.title_right.setEnabled(true);
                ToastUnityHelper.toastShortShow(mcontext, "上传出错了");
            }
        });
        // The request runs asynchronously, and only the callbacks above close the dialog or finish
        // the activity.
        newFriendCircleApi.start();
    }
}
