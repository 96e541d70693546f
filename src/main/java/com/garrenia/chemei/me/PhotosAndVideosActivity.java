/*
 * Shows a user's album as two grids of at most six photos and six videos, fetched from the server
 * when the screen opens and again after each successful upload or delete. A title-bar button
 * toggles a delete mode in which grid taps mark items instead of opening them, and a confirm view
 * that slides up sends the marked ids for deletion. New media come from the camera, a multi-select
 * album screen or a video recorder. Each file is uploaded through UploadOSS, whose results come
 * back as messages to the handler. The handler passes them to whichever callback field was set
 * last, and that callback posts the file metadata to the server and reloads. The two shown lists
 * are shared with their adapters, so reloads clear and refill them in place.
 */
package com.garrenia.chemei.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.IResponseBitMapAndFile;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.multiple.albums.MultipleSelectAlbumsActivity;
import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.OssCallBack;
import com.garrenia.baseUtils.uploadoss.UploadOSS;
import com.garrenia.baseUtils.uploadoss.VideoFile;
import com.garrenia.chemei.R;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.DeleteUserFilesApi;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.NewMedia;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.PersonalAlbumAdapter;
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
 * Acts as the item-click listener for both grids and the click listener for every button, telling
 * them apart by view id.
 */
public class PhotosAndVideosActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context mcontext = this;

    private MyGridView photos_gridView, videos_gridView;
    private ImageView take_photo_img;
    private ImageView choose_photo_img;
    private ImageView record_video_img;

    /**
     * Items currently shown, at most six each. The adapters keep these same list objects, so the
     * lists are cleared and refilled, never replaced.
     */
    private List<NewMedia> publicList = new ArrayList<>(),videoList = new ArrayList<>();
    private PersonalAlbumAdapter publicPhotoAdapter,videoAdapter;
    private LinearLayout more_videos_layout;
    private LinearLayout more_photos_layout;
    private TextView tv_no_photo, tv_no_video, tv_photo_num, tv_video_num;
    private ImageView see_more_videos_img;
    private ImageView see_more_photos_img;

    /**
     * True while in delete mode. It decides whether a grid tap toggles an item's mark or opens the
     * item, and it is reset when the mode is cancelled or a delete succeeds.
     */
    private boolean isTryToDelete = false;
    private Animation showAnimation, hideAnimation;
    private TextView tv_sure;
    private InitUserTitle title;//初始化title
    protected DisplayImageOptions options;
    private String imageUrl;
    /**
     * RECORD_VIDEO_RESULT is compared with the recorder's result code in onActivityResult and is
     * not used as a request code.
     */
    private final int TAKE_PHOTO_REQUEST = 2,RECORD_VIDEO_REQUEST = 3,RECORD_VIDEO_RESULT = 10; // 拍照的请求码
    /**
     * Results collected for one recorded-video upload; uploadPhotoVideo sends nothing until both
     * lists hold at least one entry.
     */
    private List<VideoFile> myVideoFiles = new ArrayList<VideoFile>();
    private List<ImageFile> myImageFiles = new ArrayList<ImageFile>();
    /**
     * Reassigned right after each upload is started; the handler calls whichever instance is
     * current when a result message is handled.
     */
    protected OssCallBack.OssUploadImageSuccessCallBack uploadImageSuccessCallBack;
    protected OssCallBack.OssUploadVideoSuccessCallBack uploadVideoSuccessCallBack;
    //上传OSS成功回调
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what picks the result kind and msg.obj carries the uploaded file list. The
            // handler belongs to the thread that built the activity, so a queued message is
            // handled only after the current main-thread call returns. By then that call has
            // already assigned the matching callback field.
            switch (msg.what) {
                case UploadOSS.UPLOAD_IMAGE: {
                    List<ImageFile> imageFileList = (List<ImageFile>) msg.obj;
                    Log.e("TAG", "--------------imageFileList.size=" + imageFileList.size());
                    uploadImageSuccessCallBack.OnImageSuccess(imageFileList);
                }
                break;
                case UploadOSS.UPLOAD_VIDEO: {
                    List<VideoFile> videoFileList = (List<VideoFile>) msg.obj;
                    Log.e("TAG", "--------------videoFileList.size=" + videoFileList.size());
                    uploadVideoSuccessCallBack.OnVideoSuccess(videoFileList);
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_and_videos_activity);
        // Slides the confirm view up from one own-height below its place to its place over 300 ms.
        // fillAfter keeps it at the end position.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(300);
        showAnimation.setFillAfter(true);
        // Reverse slide, down by one own-height; the listener added in InitView hides the view
        // when this ends.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        hideAnimation.setDuration(300);
        hideAnimation.setFillAfter(true);

        // Order matters: InitView attaches the hide listener to the animation built above, and
        // InitData needs the grids that InitView finds.
        initTitle();
        InitView();
        InitData();
    }

    public void initTitle() {
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        //初始化title
        title = InitUserTitle.getInstance();
        title.initTitle(this, "相册");
        //返回
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.title_right.setText("删除");
        title.title_right.setTextColor(getResources().getColor(R.color.gray_text));
        title.title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving delete mode slides the confirm view away and clears every mark, so a
                // later delete starts with nothing selected. Entering the mode sets the view
                // visible, because the previous hide left it GONE.
                if (isTryToDelete) {
                    isTryToDelete = false;
                    title.title_right.setText("删除");
                    tv_sure.startAnimation(hideAnimation);
                    changeAllMediaDeleteStateToFalse();
                } else {
                    isTryToDelete = true;
                    title.title_right.setText("取消");
                    tv_sure.startAnimation(showAnimation);
                    tv_sure.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 将本地存储的相册数据全部置为不需要删除
     * */
    private void changeAllMediaDeleteStateToFalse(){
        // Clears the mark on every shown item in both lists. An adapter is refreshed only if both
        // it and its list exist.
        if (publicList != null && publicPhotoAdapter != null){
            int size = publicList.size();
            for (int i = 0; i < size;i++){
                NewMedia media = publicList.get(i);
                media.setShouldBeDelete(false);
            }
            publicPhotoAdapter.notifyDataSetChanged();
        }

        if (videoList != null && videoAdapter !=null){
            int size = videoList.size();
            for (int i = 0; i < size;i++){
                NewMedia media = videoList.get(i);
                media.setShouldBeDelete(false);
            }
            videoAdapter.notifyDataSetChanged();
        }
    }

    private void InitView() {
        more_videos_layout = (LinearLayout) findViewById(R.id.more_videos_layout);
        more_photos_layout = (LinearLayout) findViewById(R.id.more_photos_layout);
        see_more_videos_img = (ImageView) findViewById(R.id.see_more_videos_img);
        see_more_photos_img = (ImageView) findViewById(R.id.see_more_photos_img);
        tv_no_photo = (TextView) findViewById(R.id.tv_no_photo);
        tv_no_video = (TextView) findViewById(R.id.tv_no_video);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
        tv_video_num = (TextView) findViewById(R.id.tv_video_num);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation drops the filled end position before the view is set GONE, so the
                // next show starts from a clean state.
                tv_sure.clearAnimation();
                tv_sure.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        photos_gridView = (MyGridView) findViewById(R.id.photos_gridView);
        videos_gridView = (MyGridView) findViewById(R.id.videos_gridView);
        // A ColorDrawable of color 0 is fully transparent, which removes the pressed highlight on
        // grid cells.
        photos_gridView.setSelector(new ColorDrawable(0));
        videos_gridView.setSelector(new ColorDrawable(0));

        take_photo_img = (ImageView) findViewById(R.id.take_photo_img);
        choose_photo_img = (ImageView) findViewById(R.id.choose_photo_img);
        record_video_img= (ImageView) findViewById(R.id.record_video_img);

        // The shared album flag is reset here, so onResume reloads only after the flag is set true
        // again.
        Configuration.albumDeleteState = false;

        more_photos_layout.setOnClickListener(this);
        more_videos_layout.setOnClickListener(this);
        take_photo_img.setOnClickListener(this);
        choose_photo_img.setOnClickListener(this);
        record_video_img.setOnClickListener(this);
    }

    private void InitData() {
        // Clearing in place keeps each adapter bound to the list it was built with. Adapters and
        // item listeners are attached only on the first call, so later calls just refetch.
        if (publicList == null) {
            publicList = new ArrayList<NewMedia>();
        }
        if (videoList == null){
            videoList = new ArrayList<NewMedia>();
        }

        publicList.clear();
        videoList.clear();

        if (publicPhotoAdapter == null) {
            publicPhotoAdapter = new PersonalAlbumAdapter(publicList, mcontext);
            photos_gridView.setAdapter(publicPhotoAdapter);
            photos_gridView.setOnItemClickListener(this);
        }
        if (videoAdapter == null){
            videoAdapter = new PersonalAlbumAdapter(videoList, mcontext);
            videos_gridView.setAdapter(videoAdapter);
            videos_gridView.setOnItemClickListener(this);
        }
        // Each request appends to its cleared list and refreshes its adapter when it answers.
        InitVideoPhoto();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before reloading, so setting it once triggers one reload.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Both grids share this listener, so the parent's id decides which list the position
        // indexes.
        switch (parent.getId()){
            case R.id.photos_gridView:
                if (isTryToDelete) {
                    changeMediaDeleteState(publicList,position,publicPhotoAdapter);
                } else {
                    // The viewer gets only the big-image URLs of the shown photos, at most six.
                    // totalNum is that same shown count, not the total shown in tv_photo_num.
                    List<String> imagesUrlList = convertPhotosToUrlList(publicList);
                    intent.setClass(mcontext,ShowUserPhotosActivity.class);
                    intent.putExtra("userId", "");
                    intent.putExtra("position", position);
                    intent.putExtra("title", "我的照片");
                    intent.putExtra("totalNum", publicList.size());
                    intent.putStringArrayListExtra("imageUrlList", (ArrayList<String>) imagesUrlList);
                    startActivity(intent);
                }
                break;
            case R.id.videos_gridView:
                if (isTryToDelete) {
                    changeMediaDeleteState(videoList,position,videoAdapter);
                } else {
                    //进行视频播放
                    intent.setClass(mcontext, RecordActivity.class);
                    // position indexes videoList directly, which matches the grid because the
                    // adapter was built on this list.
                    intent.putExtra("videoUrl",videoList.get(position).getVideoaddress());
                    startActivity(intent);
                }
                break;
        }
    }

    private List<String> convertPhotosToUrlList(List<NewMedia> photos){
        // Returns an empty list for null input. Order follows the input, so grid positions match
        // viewer positions.
        List<String> urlList = new ArrayList<>();
        if (photos != null){
            for (int i = 0; i < photos.size();i++){
                urlList.add(photos.get(i).getImageaddbig());
            }
        }

        return urlList;
    }
    /**
     * 改变照片的状态，是否需要删除
     * */
    private void changeMediaDeleteState(List<NewMedia> medias,int position,BaseAdapter adapter){
        // Flips one item's mark, so a second tap unmarks it; the adapter refresh lets the grid
        // reflect the change.
        NewMedia media = medias.get(position);
        boolean shouldBeDelete = media.isShouldBeDelete();
        media.setShouldBeDelete(!shouldBeDelete);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch puts local file paths in PhotoVideoEntity's small-image field, because
        // uploadFileOSS reads only that field. It then sets the callback that receives the
        // uploaded file info.
        if (requestCode == TAKE_PHOTO_REQUEST) {
            // A cancelled or failed capture is ignored and nothing is uploaded.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // resetImageWeight takes the captured file at TakePhotoHelp.photoPath and writes to
            // the fixed temp path. It reports the saved file's path, which is then uploaded alone
            // with fileType 0.
            TakePhotoHelp.resetImageWeight(TakePhotoHelp.photoPath,
                    "/sdcard/photograph/me/temp.jpg", photos_gridView,
                    PhotosAndVideosActivity.this, new IResponseBitMapAndFile() {
                        @Override
                        public void responseData(String savaFileUrl, Bitmap bitmap) {
                            imageUrl = savaFileUrl;
                            List<PhotoVideoEntity> uploadFileList = new ArrayList<>();
                            PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
                            photoVideoEntity.setImageaddsmall(imageUrl);
                            uploadFileList.add(photoVideoEntity);
                            uploadFileOSS(uploadFileList,"0");
                            uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
                                @Override
                                public void OnImageSuccess(List<ImageFile> imageFiles) {
                                    uploadPhoto(imageFiles);

                                }
                            };
                        }
                    });
        }else if (requestCode == MultipleSelectAlbumsActivity.SELECT_IMAGE_REQUESTCODE
                && resultCode == MultipleSelectAlbumsActivity.SELECT_IMAGE_RESULTCODE){
            //相册界面返回
            List<String> imagePathList = data.getStringArrayListExtra("selectedImagePathList");
            // Every path returned by the picker becomes one entry, and all of them go out in one
            // batch with fileType 0.
            List<PhotoVideoEntity> uploadFileList = new ArrayList<>();
            for (int i = 0; i < imagePathList.size(); i++) {
                PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
                photoVideoEntity.setImageaddsmall(imagePathList.get(i));
                uploadFileList.add(photoVideoEntity);
            }
            uploadFileOSS(uploadFileList,"0");
            uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
                @Override
                public void OnImageSuccess(List<ImageFile> imageFiles) {
                    uploadPhoto(imageFiles);

                }
            };
        }else if (requestCode == RECORD_VIDEO_REQUEST && resultCode == RECORD_VIDEO_RESULT){
            //录制视频界面返回
            String videoPath = data.getStringExtra("videoPath");
            // The recorder answers with RECORD_VIDEO_RESULT rather than RESULT_OK and returns the
            // local video path under videoPath.
            uploadPhotoVideoFile(videoPath);
        }
    }

    /**
     * 获取照片&&视频数据
     */
    private void InitVideoPhoto() {
        // Two independent requests; either may answer first, and each touches only its own list
        // and views.
        getPhotoData();
        getVideoData();

    }

    private void getVideoData() {
        // Keys and values pair by index: type 2 with the same type value the see-more videos row
        // passes, starting at index 0, asking for up to 50 entries.
        ApiNewPostService apiService = new ApiNewPostService(
                new String[]{"type", "userId", "index", "num"},
                new String[]{"2", "", "0", "50"}, null,
                new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        try {
                            List<NewMedia> mediaList = ResponseParser.getInstance().parsePhotosAndVideosList(jsonObj);
                            int size = mediaList.size();
                            if (size == 0){
                                tv_no_video.setVisibility(View.VISIBLE);
                            }else {
                                tv_no_video.setVisibility(View.GONE);
                            }

                            // More than six items enables the see-more row. Example: 8 parsed
                            // items sets the label to (8), enables the row and adds the first 6.
                            // With 0 items, the empty label shows, the count reads (0) and nothing
                            // is added.
                            if (size > 6){
                                more_videos_layout.setEnabled(true);
                                see_more_videos_img.setVisibility(View.VISIBLE);
                            }else {
                                more_videos_layout.setEnabled(false);
                                see_more_videos_img.setVisibility(View.INVISIBLE);
                            }

                            tv_video_num.setText("("+size+")");
                            // The grid is capped at six items while the count label shows the full
                            // parsed size.
                            int showVideoNum = Math.min(size, 6);
                            for (int i = 0; i < showVideoNum;i++){
                                videoList.add(mediaList.get(i));
                            }
                            videoAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // A parse or view error is only printed; the list stays as it was
                            // cleared.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });
        apiService.execute(Utils.GET_PHTOTO_AND_VIDEOS);
    }

    private void getPhotoData() {
        // Same request as getVideoData but with type 1, filling the photo grid and its labels by
        // the same six-item rule.
        ApiNewPostService apiService = new ApiNewPostService(
                new String[]{"type", "userId", "index", "num"},
                new String[]{"1", "", "0", "50"}, null,
                new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        try {
                            List<NewMedia> mediaList = ResponseParser.getInstance().parsePhotosAndVideosList(jsonObj);
                            int size = mediaList.size();
                            if (size == 0){
                                tv_no_photo.setVisibility(View.VISIBLE);
                            }else {
                                tv_no_photo.setVisibility(View.GONE);
                            }
                            if (size > 6){
                                more_photos_layout.setEnabled(true);
                                see_more_photos_img.setVisibility(View.VISIBLE);
                            }else {
                                more_photos_layout.setEnabled(false);
                                see_more_photos_img.setVisibility(View.INVISIBLE);
                            }
                            tv_photo_num.setText("("+size+")");
                             int showPhotoNum = Math.min(size, 6);
                            for (int i = 0; i < showPhotoNum;i++){
                                publicList.add(mediaList.get(i));
                            }
                            publicPhotoAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });
        apiService.execute(Utils.GET_PHTOTO_AND_VIDEOS);
    }

    /**
     * 上传文件到OSS
     *
     * @param uploadPhotoList
     */
    protected void uploadFileOSS(List<PhotoVideoEntity> uploadPhotoList,String fileType) {
        /*初始化OSS*/
        UploadOSS.getInstance().initOSS(mcontext, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", "oss-cn-hangzhou.aliyuncs.com", "chemei");
        // The uploader is initialized again on every call and then given only each entry's
        // small-image path, which callers fill with local file paths.
        List<String> imagPaths = new ArrayList<>();
        for (int i = 0; i < uploadPhotoList.size(); i++) {
            imagPaths.add(uploadPhotoList.get(i).getImageaddsmall());
        }
        // Callers pass fileType 0 for photos and 2 for a recorded video. Results return to handler
        // as UPLOAD_IMAGE or UPLOAD_VIDEO messages.
        UploadOSS.getInstance().uploadMultipleFilesOSS(mcontext, imagPaths,fileType, handler);
    }

    /**
     * 上传到服务器上的接口
     */
    private void uploadPhoto(List<ImageFile> imageFiles) {
        // Builds one object per uploaded image with its big and small URLs and pixel sizes, an
        // empty video address and type 1. An object whose put throws is skipped, because it is
        // added to the array only after all of its puts succeed.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < imageFiles.size(); i++) {
            ImageFile imageFile = imageFiles.get(i);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imageaddbig", imageFile.getImgBigUrl());
                jsonObject.put("imageaddbigwpx", imageFile.getImgBigWidth());
                jsonObject.put("imageaddbighpx", imageFile.getImgBigHeight());
                jsonObject.put("imageaddsmall", imageFile.getImgSmallUrl());
                jsonObject.put("imageaddsmallwpx", imageFile.getImgSmallWidth());
                jsonObject.put("imageaddsmallhpx", imageFile.getImgSmallHeight());
                jsonObject.put("videoaddress", "");
                jsonObject.put("type", "1");
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The whole array is sent as one string under the files key. Success reloads both grids;
        // failure is ignored.
        ApiNewPostService apiService = new ApiNewPostService(
                new String[]{"files"},new String[]{jsonArray.toString()}, null,
                new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        InitData();
                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });
        apiService.showDialog(this, "拼命上传中...");
        apiService.execute(Utils.ADD_PHOTO_OR_VIDEO);
    }

    /**
     * A recorded video is uploaded as type "2". This path waits for both an image result
     * (UPLOAD_IMAGE) and a video result (UPLOAD_VIDEO), in either order. Both lists are cleared
     * first so results kept from an earlier upload cannot satisfy the check in uploadPhotoVideo.
     */
    private void uploadPhotoVideoFile(String videoPath){
        //清空原来保存的数据
        myVideoFiles.clear();
        myImageFiles.clear();

        List<PhotoVideoEntity> uploadFileList = new ArrayList<>();
        PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
        // The video path goes in the small-image field, because that is the only field
        // uploadFileOSS reads.
        photoVideoEntity.setImageaddsmall(videoPath);
        uploadFileList.add(photoVideoEntity);
        uploadFileOSS(uploadFileList,"2");

        // Both callback fields are replaced here, so an image callback left from an earlier photo
        // upload no longer runs uploadPhoto for this batch.
        uploadVideoSuccessCallBack = new OssCallBack.OssUploadVideoSuccessCallBack() {
            @Override
            public void OnVideoSuccess(List<VideoFile> videoFiles) {
                Log.e("TAG", "---------视频-----abnaimageFileList.size=" + videoFiles.size());
                myVideoFiles.addAll(videoFiles);
                uploadPhotoVideo();
            }
        };
        uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
            @Override
            public void OnImageSuccess(List<ImageFile> imageFiles) {
                Log.e("TAG", "---------视频-照片----abnaimageFileList.size=" + imageFiles.size());
                myImageFiles.addAll(imageFiles);
                uploadPhotoVideo();
            }
        };
    }

    /**
     * 执行上传照片视频的操作
     * */
    private void uploadPhotoVideo(){
        // The first of the two results to arrive returns here; the second finds both lists filled
        // and posts.
        if (myImageFiles == null || myImageFiles.size() == 0){
            return;
        }
        if (myVideoFiles == null || myVideoFiles.size() == 0){
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // Both loops write to one shared object, so the image and video fields end up in a single
        // record.
        JSONObject jsonObject = new JSONObject();
        // 只取第一个能写入的图片
        for (int i = 0; i < myImageFiles.size(); i++) {
            ImageFile imageFile = myImageFiles.get(i);

            try {
                // If a put throws, the loop moves on and the next image overwrites any keys
                // already written.
                jsonObject.put("imageaddbig", imageFile.getImgBigUrl());
                jsonObject.put("imageaddbigwpx", imageFile.getImgBigWidth());
                jsonObject.put("imageaddbighpx", imageFile.getImgBigHeight());
                jsonObject.put("imageaddsmall", imageFile.getImgSmallUrl());
                jsonObject.put("imageaddsmallwpx", imageFile.getImgSmallWidth());
                jsonObject.put("imageaddsmallhpx", imageFile.getImgSmallHeight());
                break;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 只取第一个能写入的视频
        for (int i = 0; i < myVideoFiles.size();i++){
            VideoFile file = myVideoFiles.get(i);
            try {
                jsonObject.put("videoaddress", file.getVideopath());

                // type is written in the same try as the video address, so both are set together
                // by the first video that succeeds.
                jsonObject.put("type", "2");
                break;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        jsonArray.put(jsonObject);

        // Sent under files in the same way as uploadPhoto. Success reloads both grids, and failure
        // only logs.
        ApiNewPostService apiService = new ApiNewPostService(
                new String[]{"files"},new String[]{jsonArray.toString()}, null,
                new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        InitData();
                    }

                    @Override
                    public void onFail(int errCode) {
                        Log.e("---->","上传视频失败");
                    }
                });
        apiService.showDialog(this, "正在上传视频中...");
        apiService.execute(Utils.ADD_PHOTO_OR_VIDEO);
    }

    /**
     * 点击响应的事件
     * */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.take_photo_img:
                // The captured photo comes back to onActivityResult under TAKE_PHOTO_REQUEST.
                TakePhotoHelp.takePhoto(this,TAKE_PHOTO_REQUEST);
                break;
            case R.id.choose_photo_img:
                intent.setClass(mcontext, MultipleSelectAlbumsActivity.class);
                //上传图片最大数目不能超过9张
                int maxAmount = 9;
                // The picker receives the limit as maxImageAmount. onActivityResult handles its
                // answer only when the result code is SELECT_IMAGE_RESULTCODE.
                intent.putExtra("maxImageAmount",maxAmount);
                startActivityForResult(intent,MultipleSelectAlbumsActivity.SELECT_IMAGE_REQUESTCODE);
                break;
            case R.id.record_video_img:
                intent.setClass(mcontext, RecordActivity.class);
                intent.putExtra("videoUrl", "1");
                // Started for a result, so the recorded video's path returns under
                // RECORD_VIDEO_REQUEST.
                startActivityForResult(intent,RECORD_VIDEO_REQUEST);
                break;
            case R.id.more_photos_layout:
                // Opens the full list with type 1 for photos or 2 for videos, the same values the
                // fetches here send. These rows are enabled only when the fetch returned more than
                // six items.
                intent.setClass(mcontext, UserAllPhotosOrVideosActivity.class);
                intent.putExtra("userId", "");
                intent.putExtra("type", "1");
                intent.putExtra("title", "照片");
                startActivity(intent);
                break;
            case R.id.more_videos_layout:
                intent.setClass(mcontext, UserAllPhotosOrVideosActivity.class);
                intent.putExtra("userId", "");
                intent.putExtra("type", "2");
                intent.putExtra("title", "视频");
                startActivity(intent);
                break;
            case R.id.tv_sure:
                //删除选中的照片或者视频
                JSONArray fileIdList = getDeleteFileIds();
                // Marked ids from both grids go in one request.
                deleteFiles(fileIdList);
                break;
        }
    }

    /**
     * 删除照片或者视频
     * */
    private void deleteFiles(JSONArray fileIdList) {
        // Nothing is sent when no item is marked, and delete mode stays on.
        if (fileIdList == null || fileIdList.length() == 0){
            return;
        }

        DeleteUserFilesApi deleteUserFilesApi = new DeleteUserFilesApi(fileIdList);
        deleteUserFilesApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // On success, delete mode ends and both grids reload, which rebuilds the lists and
                // drops every mark. On failure, the marks and delete mode stay as they were.
                isTryToDelete = false;
                title.title_right.setText("删除");
                tv_sure.startAnimation(hideAnimation);
                //删除照片或者视频成功后，重新请求数据
                InitData();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {

            }
        });
        deleteUserFilesApi.start();
    }

    /**
     * 只删除给删除状态置为true的照片或者视频
     * */
    private JSONArray getDeleteFileIds(){
        // Photo ids come first, then video ids. Only shown items can carry a mark, so at most six
        // ids come from each grid.
        JSONArray fileIdList = new JSONArray();
        if (publicList != null){
            int size = publicList.size();
            for (int i = 0; i < size;i++){
                NewMedia media = publicList.get(i);
                if (media.isShouldBeDelete()){
                    fileIdList.put(media.getId());
                }
            }

        }

        if (videoList != null){
            int size = videoList.size();
            for (int i = 0; i < size;i++){
                NewMedia media = videoList.get(i);
                if (media.isShouldBeDelete()){
                    fileIdList.put(media.getId());
                }
            }
        }


        return fileIdList;
    }



}
