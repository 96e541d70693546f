/*
 * Publishes a new car comment, or edits an existing one, made of text plus either photos with an
 * optional recorded voice clip or videos with thumbnails. Media tiles live in the inherited
 * publicList, which ends with an "add" tile; tapping that tile opens a photo chooser or a
 * shoot/pick-video menu, and the results return through onActivityResult. The title's confirm
 * button uploads new local files through UploadOSS, whose results come back as messages to
 * myVideoHandler and then through the inherited callback fields. Each callback re-enters
 * uploadPhotoVideo, which waits until every expected list is filled, then builds a JSON array and
 * calls the add or edit comment API. Voice recording starts on a long press of the microphone
 * image and is timed by a one-second Timer.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.AudioRecorder2Mp3Util;
import com.garrenia.baseUtils.CustomVedioPlay;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.UriUtils;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.OssCallBack;
import com.garrenia.baseUtils.uploadoss.UploadOSS;
import com.garrenia.baseUtils.uploadoss.VideoFile;
import com.garrenia.baseUtils.uploadoss.VoiceFile;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.AddCommentArticleApi;
import com.garrenia.chemei.core.api.user.EditCommentArticleApi;
import com.garrenia.chemei.dynamic.BaseMultipleFileUploadActivity;
import com.garrenia.chemei.dynamic.ReleaseDynamicAdapter;
import com.garrenia.entity.CommentArticleInfo;
import com.garrenia.entity.PhotoEntity;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.myview.ClearMessageDialog;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.UploadDialog;
import com.garrenia.video.RecordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车评的发布页面
 */
public class MyLoveCarCommentsReleaseActivity extends BaseMultipleFileUploadActivity implements AdapterView.OnItemClickListener,View.OnClickListener,View.OnLongClickListener,View.OnTouchListener{

    /**
     * The activity itself, kept as a field so anonymous listeners and callbacks can pass it where
     * a Context is needed.
     */
    private Context mcontext = this;

    /**
     * Tags given to MyOnclickListen to choose between closing the screen and releasing the
     * comment.
     */
    private final int FINISH_BTN = 1;
    private final int RELEASE_BTN = 2;
    /**
     * Marks the trailing "add" tile in publicList.
     */
    private final String IS_LAST_ONE = "1";

    private EditText release_edittext;

    private LinearLayout line_recoder;
    private ImageView image_recordVoice;
    /**
     * Frame animation on the recording indicator, taken from image_recordVoice's background;
     * started on long press and stopped when recording ends or is discarded.
     */
    private AnimationDrawable anim;

    private FrameLayout linear_star_vedio;
    private ImageView image_voie;
    private TextView text_vedio_time;
    /**
     * Player for the recorded clip; it is non-null only while a playback started by playViceo is
     * active, which lets the same tap stop it.
     */
    private CustomVedioPlay customVedioPlay;

    /**
     * Directory read from the mypic string resource; with "temp.mp4" appended it is the fallback
     * path for a picked video whose Uri is null.
     */
    private String myLocalUrl;

    private LinearLayout audioInputView;
    private LinearLayout vedio_layout;
    private LinearLayout delete_voice_layout;
    private ImageView delete_img;
    private ImageView add_voice_img;

    private AnimationDrawable veDioanim;
    public MediaPlayer mediaPlayer;

    /**
     * VIDEO_REQUESET_CODE is for the in-app recorder and VIDEO_SELECT_CODE for the system content
     * chooser; VIDEO_SHOW must match both the request and the result code before the grid data is
     * rebuilt.
     */
    private final int VIDEO_SHOW = 8;
    private final int VIDEO_REQUESET_CODE = 7;
    private final int VIDEO_SELECT_CODE = 21;

    /**
     * Upload results gathered for one release attempt; they are cleared before uploads start, and
     * uploadPhotoVideo checks them to tell whether every expected upload has reported back.
     */
    private List<VideoFile> myVideoFiles = new ArrayList<VideoFile>();
    private List<ImageFile> myImageFiles = new ArrayList<>();
    private List<VoiceFile> myVoiceFiles = new ArrayList<>();

    private UploadDialog dialog;

    private AudioRecorder2Mp3Util util = null;// 创建对象，做音频的录制
    /**
     * Counts recording seconds; each judgeTime call creates a new one, and it is cancelled when
     * recording ends or the screen is destroyed.
     */
    private Timer timer;

    /**
     * True from the long press that starts recording until the release or timeout that ends it, so
     * ACTION_UP only finishes a recording that actually started.
     */
    private boolean isLongClick = false;
    /**
     * Both counters rise once per timer tick; time decides the minimum and maximum length, and
     * voicetime is the number of seconds shown next to the clip.
     */
    private int time;
    private int voicetime = 0;
    private String vocieUrl = "";

    private InitUserTitle title;

    /**
     * Media of the article being edited, copied into historyPublicList by InitData; it is only set
     * in edit mode.
     */
    private List<PhotoVideoEntity> photoVideoEntityList;

    /**
     * Text typed by the user, read from release_edittext when confirm is tapped; in edit mode it
     * starts as the article's existing description.
     */
    private String describe = "";
    /**
     * Mode flag: true for a photo comment, false for a video comment; the adapter, the grid taps
     * and the release flow all branch on it.
     */
    private boolean commentPhoto;

    /**
     * Set during a photo-mode release when local photos or a voice file are queued, so
     * uploadPhotoVideo waits for the matching upload result before sending.
     */
    private boolean isHavePhoto = false;
    private boolean isHaveVoice = false;
    /**
     * In video mode, set by the tile loop in uploadPhotoVideoFile; when true, uploadPhotoVideo
     * waits for both image and video results.
     */
    private boolean isEditAddMedia = false;

    /**
     * Target of a new comment, passed to AddCommentArticleApi; edits use articleInfo's article id
     * instead.
     */
    private String carCommentId;
    private CommentArticleInfo articleInfo;
    private String usercarcomid;

    /**
     * Ids of existing images removed from the grid while editing, collected by the adapter's
     * delete callback and sent as a JSON array string to EditCommentArticleApi.
     */
    private JSONArray delusercarcomimageids = new JSONArray();

    /**
     * Reads the mode and the article from the Intent and sets up the title bar, then resets shared
     * selection state before InitView and InitData build the screen; InitData depends on the views
     * that InitView looks up.
     */
    @Override
    public void onSubclassCreate() {
        setContentView(R.layout.my_love_car_comments_release_activity);
        // The Intent's photo/video choice; in edit mode InitData may override it from the
        // article's media.
        commentPhoto = getIntent().getBooleanExtra("commentPhoto",false);
        carCommentId = getIntent().getStringExtra("carCommentId");
        // isEditCarCommen is inherited; the "isEditArticle" extra switches to edit mode, where
        // articleInfo supplies the existing media and text.
        isEditCarCommen = getIntent().getBooleanExtra("isEditArticle",false);

        dialog = new UploadDialog(this,"拼命上传中.....");

        if (isEditCarCommen){
            articleInfo = (CommentArticleInfo) getIntent().getSerializableExtra("commentArticleInfo");
            if (articleInfo==null){
                // A missing article extra falls back to an empty CommentArticleInfo, so the
                // getters below can still be called.
                articleInfo = new CommentArticleInfo();
            }
            // A photo article (type "1") keeps its pictures in articleImages, a video one in
            // photoVideoEntityList.
            photoVideoEntityList = commentPhoto ? articleInfo.getArticleImages() : articleInfo.getPhotoVideoEntityList();
            describe = articleInfo.getDesc();
        }

        title = InitUserTitle.getInstance();
        title.initTitle(this,"视频点评");
        // The right title button releases the comment and the back area closes the screen, both
        // through MyOnclickListen.
        title.title_right.setText("确定");
        title.title_right.setOnClickListener(new MyOnclickListen(RELEASE_BTN));
        title.ll_back.setOnClickListener(new MyOnclickListen(FINISH_BTN));

        // trim removes surrounding whitespace from the resource before it is used as a path
        // prefix.
        myLocalUrl = getResources().getString(R.string.mypic).trim();
        // publicList and the static Bimp lists are shared with the photo chooser, so they are
        // emptied here to keep selections from an earlier screen out of this one.
        publicList.clear();
        Bimp.drr.clear();
        Bimp.bmp.clear();
        InitView();
        InitData();
    }

    private void InitView(){
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (util == null) {
            // The recorder writes record.raw and converts it to record.mp3; overRecord later
            // stores that same mp3 path in vocieUrl, so these paths must stay in step.
            util = new AudioRecorder2Mp3Util(this, "/sdcard/photograph/me/record.raw", "/sdcard/photograph/me/record.mp3");
        }

        line_recoder = (LinearLayout) findViewById(R.id.line_recoder);
        image_recordVoice = (ImageView) findViewById(R.id.image_recordVoice);
        // The indicator's background must be an AnimationDrawable, or this cast fails.
        anim = (AnimationDrawable) image_recordVoice.getBackground();

        release_edittext = (EditText) findViewById(R.id.release_edittext);
        gridView_release_Photo = (MyGridView) findViewById(R.id.gridView_release_Photo);

        audioInputView = (LinearLayout) findViewById(R.id.vedio_linearlayout);
        vedio_layout = (LinearLayout) findViewById(R.id.vedio_layout);
        linear_star_vedio = (FrameLayout) findViewById(R.id.linear_star_vedio);
        delete_voice_layout = (LinearLayout) findViewById(R.id.delete_voice_layout);
        delete_img = (ImageView) findViewById(R.id.delete_img);
        image_voie = (ImageView) findViewById(R.id.image_voie);
        add_voice_img = (ImageView) findViewById(R.id.add_voice_img);
        text_vedio_time = (TextView) findViewById(R.id.text_vedio_time);

        // The activity handles clicks on the play area and the delete button, plus long presses
        // and touches on the microphone image: the long press starts recording and the touch
        // release ends it.
        linear_star_vedio.setOnClickListener(this);
        delete_voice_layout.setOnClickListener(this);
        add_voice_img.setOnLongClickListener(this);
        add_voice_img.setOnTouchListener(this);
    }

    private void InitData(){
        // Each existing media item becomes a PhotoEntity with its server id, image sizes and video
        // address, using the small image as the tile picture; these tiles go in front of the add
        // tile.
        if (isEditCarCommen) {
            historyPublicList = new ArrayList<>();
            String smallImage = null;
            String smallImageHpx;
            String smallImageWpx;
            String bigImage;
            String bigImageHpx;
            String bigWpx ;
            String videoAddress;
            String id;
            for (int i = 0; i < photoVideoEntityList.size(); i++) {
                PhotoVideoEntity photoVideoEntity = photoVideoEntityList.get(i);
                smallImage = photoVideoEntity.getImageaddsmall();
                smallImageHpx = photoVideoEntity.getImageaddsmallhpx();
                smallImageWpx = photoVideoEntity.getImageaddsmallwpx();
                bigImage = photoVideoEntity.getImageaddbig();
                bigImageHpx = photoVideoEntity.getImageaddbighpx();
                bigWpx = photoVideoEntity.getImageaddbigwpx();
                videoAddress = photoVideoEntity.getVideoaddress();
                photoVideoEntity.getUserid();
                id = photoVideoEntity.getId();
                // An item with a real video address (not null, "" or the text "null") switches to
                // video mode. The last item processed decides commentPhoto, and an empty list
                // leaves the Intent's value.
                if (videoAddress != null && !videoAddress.equals("") && !videoAddress.equals("null")) {
                    commentPhoto = false;
                } else {
                    commentPhoto = true;
                }
                PhotoEntity photoEntity = new PhotoEntity();
                photoEntity.setImageId(id);
                photoEntity.setVideoaddress(videoAddress);
                photoEntity.setImageaddbig(bigImage);
                photoEntity.setImageaddbighpx(bigImageHpx);
                photoEntity.setImageaddbigwpx(bigWpx);
                photoEntity.setImageaddsmall(smallImage);
                photoEntity.setImageaddsmallhpx(smallImageHpx);
                photoEntity.setImageaddsmallwpx(smallImageWpx);
                photoEntity.setPhotoUrl(smallImage);
                historyPublicList.add(photoEntity);

            }
            // The history tiles are copied into publicList, while historyPublicList stays a
            // separate list so deleted tiles can leave it and photo results can rebuild publicList
            // from it.
            publicList.addAll(historyPublicList);
            release_edittext.setText(describe);
            // Shows the clip box and its length instead of the microphone only when both a clip
            // path and a positive length are known.
            if (vocieUrl != null && !vocieUrl.equals("") && voicetime > 0) {
                add_voice_img.setVisibility(View.INVISIBLE);
                vedio_layout.setVisibility(View.VISIBLE);
                delete_voice_layout.setVisibility(View.VISIBLE);
                delete_img.setVisibility(View.VISIBLE);
                text_vedio_time.setText(voicetime + "''");
            }
        }
        // The add tile must be last: other code finds it by its photoUrl "1", and updateVideoView
        // assumes it sits at the end.
        add_Photo_IS_LAST_ONE();
        // The adapter is given publicList itself, so later changes to the list appear after
        // notifyDataSetChanged.
        publicPhotoAdapter = new ReleaseDynamicAdapter(publicList, this, 1,commentPhoto);
        if (publicPhotoAdapter != null) {
            gridView_release_Photo.setAdapter(publicPhotoAdapter);
        }
        gridView_release_Photo.setOnItemClickListener(this);
        // When the adapter deletes a tile, its image id is recorded for the edit request and the
        // matching entry leaves historyPublicList, so a later photo pick does not bring it back.
        publicPhotoAdapter.registerDeleteImage(new ReleaseDynamicAdapter.OnDeleteSuccedssImageResponse() {
            @Override
            public void OnDeleteImage(String imageId) {
                delusercarcomimageids.put(imageId);
                PhotoEntity deletePhoto = null;
                for (PhotoEntity photo : historyPublicList) {
                    if (photo.getImageId() != null && photo.getImageId().equals(imageId)) {
                        deletePhoto = photo;
                        break;
                    }
                }
                if (deletePhoto != null) {
                    historyPublicList.remove(deletePhoto);
                }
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
     * Appends the trailing add tile; callers must remove any existing one first or the grid shows
     * two.
     */
    private void add_Photo_IS_LAST_ONE()
    {
        PhotoEntity photoEntity = new PhotoEntity();
        photoEntity.setPhotoUrl(IS_LAST_ONE);
        publicList.add(photoEntity);
    }

    /**
     * Photo mode reacts only to the add tile and opens the multi-photo chooser, whose result
     * returns with ALL_PHOTO_REQUESTCODE. Video mode offers shooting with RecordActivity or
     * picking a file; tapping an existing video tile opens RecordActivity to play it, but not
     * while editing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        if (commentPhoto) {
            if (publicList.get(position).getPhotoUrl().equals(IS_LAST_ONE)) {
                TakePhotoHelp.chooseMultiplePhoto(R.id.gridView_release_Photo, this, false, 512, TakePhotoHelp.ALL_PHOTO_REQUESTCODE, 2);
            }
        } else {
            Log.e("TAG", "---------------publicList.size=" + publicList.size());
            if (publicList.get(position).getPhotoUrl().equals(IS_LAST_ONE)) {
                OpenMyPopuWindow.chooseVideo(MyLoveCarCommentsReleaseActivity.this, R.id.gridView_release_Photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.shoot_video_txt:
                                Intent intent = new Intent();
                                //跳自定义摄像头
                                intent.setClass(mcontext, RecordActivity.class);
                                intent.putExtra("videoUrl", "1");
                                // The recorder returns its file in the "videoPath" extra, which
                                // onActivityResult handles under VIDEO_REQUESET_CODE.
                                startActivityForResult(intent, VIDEO_REQUESET_CODE);
                                OpenMyPopuWindow.dismiss();
                                break;
                            case R.id.upload_video_txt:
                                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                innerIntent.setType("video/*");
                                // Wraps the GET_CONTENT request in a chooser limited to video
                                // types; the picked file returns under VIDEO_SELECT_CODE.
                                Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                                MyLoveCarCommentsReleaseActivity.this.startActivityForResult(wrapperIntent, VIDEO_SELECT_CODE);
                                OpenMyPopuWindow.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                if (!isEditCarCommen){
                    intent.setClass(mcontext, RecordActivity.class);
                    intent.putExtra("videoUrl", publicList.get(position).getVideoaddress());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.linear_star_vedio:
                playViceo();
                break;
            case R.id.delete_voice_layout://删除语音
                // Deletion is confirmed in a dialog. Confirming restores the microphone, hides the
                // clip box and clears voicetime and vocieUrl, so the release flow no longer
                // uploads a voice file.
                final ClearMessageDialog clearMessageDialog = new ClearMessageDialog(mcontext,"您确定删除语音吗");
                clearMessageDialog.ShowDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId())
                        {
                            case R.id.send_gift_txt:
                                clearMessageDialog.dismissDialog();
                                break;
                            case R.id.confirm_txt:
                                add_voice_img.setVisibility(View.VISIBLE);
                                vedio_layout.setVisibility(View.INVISIBLE);
                                delete_voice_layout.setVisibility(View.INVISIBLE);
                                delete_img.setVisibility(View.INVISIBLE);
                                voicetime = 0;
                                vocieUrl = "";
                                util.cleanFile(1);
                                clearMessageDialog.dismissDialog();
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Shows the indicator, sets isLongClick so the next ACTION_UP stops recording, restarts the
     * one-second timer and begins capture; returning true marks the long press as handled.
     */
    @Override
    public boolean onLongClick(View v) {
        Log.e("TAG", "-----ACTION_DOWN----");
        util.cleanFile(2);
        line_recoder.setVisibility(View.VISIBLE);
        image_recordVoice.setVisibility(View.VISIBLE);
        isLongClick = true;
        judgeTime();
        util.startRecording();
        anim.start();
        return true;
    }

    /**
     * Returning false passes the event on to the view, so its long-click detection still sees the
     * press; this method acts only on an ACTION_UP that follows a long press.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                Log.e("TAG", "-----ACTION_UP----");
                Log.e("TAG", "-----isLongClick=" + isLongClick);
                if (isLongClick) {
                    Log.d("录音-->", "点击");
                    // time counts ticks of judgeTime's timer, whose first tick runs at once.
                    // Releasing after about 1.5 s gives time 2, so the clip is kept; releasing
                    // within the first second leaves time at 1, so the clip is discarded.
                    if (time > 1) {
                        isLongClick = false;
                        // overRecord stops and converts the recording, so it runs off the main
                        // thread and posts its view changes back.
                        new Thread(new Runnable() {
                            public void run() {
                                overRecord();
                            }
                        }).start();
                    } else {
                        isLongClick = false;
                        Toast.makeText(mcontext, "您的语音过短，请重新验证", Toast.LENGTH_SHORT).show();
                        if (anim != null) {
                            anim.stop();
                        }
                        image_recordVoice.setVisibility(View.INVISIBLE);
                        line_recoder.setVisibility(View.INVISIBLE);
                    }
                    // Cancelling stops further ticks, so the 10-second cutoff cannot fire after
                    // the user has released.
                    if (timer != null)
                    {
                        timer.cancel();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A photo pick rebuilds publicList from the history tiles and then calls the inherited
     * update(); request code 2 clears the list and passes the camera path to setImage. A recorded
     * video or a picked .mp4 file is added as a thumbnail tile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TakePhotoHelp.ALL_PHOTO_REQUESTCODE) {
            Log.e("TAG", "-------onActivityResult------");
            Log.e("TAG", "-------------Bimp.drr.size()=" + Bimp.drr.size());
            publicList.clear();
            if (isEditCarCommen){
                publicList.addAll(historyPublicList);
            }
            update();
        } else if (requestCode == 2) {
            publicList.clear();
            setImage(TakePhotoHelp.photoPath);
        }

        // The recorder's result is used whenever data is present, whatever the result code.
        if (requestCode == VIDEO_REQUESET_CODE && data != null) {
            String videoPath = data.getStringExtra("videoPath");
            updateVideoView(videoPath);
        } else if (requestCode == VIDEO_SELECT_CODE) {
            if (resultCode == RESULT_OK) {
                // Fallback used only when the chooser returns no Uri; with a Uri, UriUtils
                // resolves it to a file path, and only paths ending in ".mp4" are accepted.
                String videoPath = myLocalUrl + "temp.mp4";
                Uri uri = data.getData();
                if (uri != null) {
                    videoPath = UriUtils.getPath(this, uri);
                }
                if (videoPath.endsWith(".mp4")) {
                    updateVideoView(videoPath);
                } else {
                    ToastUnityHelper.showMessage(this,"选择格式错误");
                }
            }
        }else if (requestCode == VIDEO_SHOW && resultCode == VIDEO_SHOW) {
            // Reruns InitData, which appends the history tiles and a new add tile to the current
            // publicList and creates a new adapter.
            InitData();
        }
    }

    @Override
    public void onSubclassPause() {
        if (customVedioPlay != null) {
            customVedioPlay.stopPlay();
            customVedioPlay = null;
        }
    }

    @Override
    public void onSubclassStop() {

    }

    /**
     * Releases the timer, recorder and player, and empties the shared Bimp lists so later screens
     * start without this screen's selection.
     */
    @Override
    public void onSubclassDestory() {
        if (timer!=null){
            timer.cancel();
        }
        if (util!=null){
            util.close();
        }
        util = null;
        if (veDioanim!=null){
            veDioanim.stop();
        }
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Bimp.drr.clear();
        Bimp.bmp.clear();
    }

    /**
     * Builds a square thumbnail a quarter of the screen width, e.g. 270 × 270 pixels on a
     * 1080-pixel-wide screen; if no thumbnail can be made, the video is ignored. The add tile is
     * removed, the video tile with photoUrl "localVideoThumbnail" is appended, and the add tile is
     * restored so it stays last.
     */
    private void updateVideoView(String videoPath)
    {
        Bitmap bitmap = ImageThumbnail.getVideoThumbnail(videoPath, mcontext.getResources().getDisplayMetrics().widthPixels / 4, mcontext.getResources().getDisplayMetrics().widthPixels / 4, 3);
        if (bitmap != null) {
            if (publicList.size() > 0) {
                publicList.remove(publicList.size() - 1);
                PhotoEntity photoEntity = new PhotoEntity();
                photoEntity.setPhotoUrl("localVideoThumbnail");
                photoEntity.setPhotoBitmap(bitmap);
                photoEntity.setVideoaddress(videoPath);
                publicList.add(photoEntity);
                add_Photo_IS_LAST_ONE();
            }
            publicPhotoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Release flow for video mode. A publicList of size 1 holds only the add tile, so there is
     * nothing to send and the button and dialog are reset; otherwise local tiles are queued and
     * the three callbacks are set to feed their results into uploadPhotoVideo.
     */
    private void uploadPhotoVideoFile() {
        myVideoFiles.clear();
        myImageFiles.clear();
        if (!(publicList.size() > 1)) {
            ToastUnityHelper.toastShortShow(mcontext, "请添加视频后重试");
            title.title_right.setEnabled(true);
            dialog.dismissDialog();
        } else {
            List<PhotoVideoEntity> uploadFileList = new ArrayList<>();
            for (int i = 0; i < publicList.size(); i++) {
                if (!(publicList.get(i).getPhotoUrl().equals(IS_LAST_ONE))) {
                    if (!(publicList.get(i).getPhotoUrl().contains("http://"))) {
                        String videoUrl = publicList.get(i).getVideoaddress();
                        PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
                        // The local video path goes into imageaddsmall because uploadVideoFileOSS
                        // reads its upload paths from that field.
                        photoVideoEntity.setImageaddsmall(videoUrl);
                        uploadFileList.add(photoVideoEntity);
                        isEditAddMedia = true;
                    }else{
                        isEditAddMedia = false;
                    }
                }
            }
            // With no local video marked, uploadPhotoVideo sends an empty media array along with
            // the text and any deleted ids.
            if (!isEditAddMedia) {
                uploadPhotoVideo();
            } else {
                if (uploadFileList.size()>0) {
                    /*************************开始上传视频和视频缩略图**********************/
                    uploadVideoFileOSS(uploadFileList, "2");
                }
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
                        Log.e("TAG","---------视频-照片----abnaimageFileList.size="+imageFiles.size());
                        myImageFiles.addAll(imageFiles);
                        uploadPhotoVideo();
                    }
                };
                uploadVoiceSuccessCallBack = new OssCallBack.OssUploadVoiceSuccessCallBack() {
                    @Override
                    public void OnVoiceSuccess(List<VoiceFile> voiceFiles) {
                        Log.e("TAG", "--------------voiceFiles.size=" + voiceFiles.size());
                        myVoiceFiles.addAll(voiceFiles);
                        uploadPhotoVideo();
                    }
                };
            }
        }
    }

    /**
     * Sets up the shared UploadOSS instance with the storage account and bucket, then uploads the
     * path stored in each entity's imageaddsmall field, with myVideoHandler receiving the results.
     */
    protected void uploadVideoFileOSS(List<PhotoVideoEntity> uploadPhotoList, String fileType) {
        String accessKeyId = "YOUR_ACCESS_KEY_ID";
        String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        String endpoint = "oss-cn-hangzhou.aliyuncs.com";
        String bucketName = "chemei";
        UploadOSS.getInstance().initOSS(mcontext,accessKeyId,accessKeySecret,endpoint,bucketName);
        List<String> imagPaths = new ArrayList<String>();
        for (int i = 0; i < uploadPhotoList.size(); i++) {
            imagPaths.add(uploadPhotoList.get(i).getImageaddsmall());
        }
        UploadOSS.getInstance().uploadMultipleFilesOSS(mcontext, imagPaths, fileType, myVideoHandler);
    }

    /**
     * Each success code calls the matching callback field, which must already be set.
     */
    Handler myVideoHandler = new Handler(){
        // The handler is created while the activity is constructed on the main thread, so it is
        // bound to the main Looper and its callbacks may touch views; msg.obj is cast unchecked to
        // the list type that matches each code.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case UploadOSS.UPLOAD_IMAGE:
                    List<ImageFile> imageFileList = (List<ImageFile>)msg.obj;
                    Log.e("TAG","--------------imageFileList.size="+imageFileList.size());
                    uploadImageSuccessCallBack.OnImageSuccess(imageFileList);
                    break;
                case UploadOSS.UPLOAD_VIDEO:
                    List<VideoFile> videoFileList = (List<VideoFile>)msg.obj;
                    Log.e("TAG","--------------videoFileList.size="+videoFileList.size());
                    uploadVideoSuccessCallBack.OnVideoSuccess(videoFileList);
                    break;
                case UploadOSS.UPLOAD_VOICE:
                    List<VoiceFile> voiceFiles = (List<VoiceFile>) msg.obj;
                    uploadVoiceSuccessCallBack.OnVoiceSuccess(voiceFiles);
                    break;
                // Any failed upload ends the attempt, closes the dialog and re-enables confirm so
                // the user can try again.
                case UploadOSS.UPLOAD_FAIL:
                    dialog.dismissDialog();
                    Toast.makeText(mcontext, "上传出错了", Toast.LENGTH_SHORT).show();
                    title.title_right.setEnabled(true);
                    break;

            }

        }
    };


    /**
     * Called once per upload callback, and directly for text-only releases or releases without new
     * media; it returns early until every expected list is filled. Example: a photo comment with
     * new photos and a voice clip gets the image callback first, finds myVoiceFiles empty and
     * returns; the voice callback then finds both lists filled and proceeds.
     */
    private void uploadPhotoVideo(){
        if (!commentPhoto) {
            if (isEditAddMedia) {
                if (myImageFiles == null || myImageFiles.size() == 0||myVideoFiles == null || myVideoFiles.size() == 0){
                    return;
                }
            }
        }else {
            if (isHavePhoto){
                if (myImageFiles == null || myImageFiles.size() == 0){
                    return;
                }
            }
            if (isHaveVoice) {
                if (myVoiceFiles == null || myVoiceFiles.size() == 0) {
                    return;
                }
            }
        }
        // Each uploaded image becomes one JSON object with its big and small URLs and sizes,
        // marked type "1".
        JSONArray jsonArray = new JSONArray();
        if (myImageFiles.size() > 0) {
            for (int i = 0; i < myImageFiles.size(); i++) {
                ImageFile imageFile = myImageFiles.get(i);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imageaddbig", imageFile.getImgBigUrl());
                    jsonObject.put("imageaddbigwpx", imageFile.getImgBigWidth());
                    jsonObject.put("imageaddbighpx", imageFile.getImgBigHeight());
                    jsonObject.put("imageaddsmall", imageFile.getImgSmallUrl());
                    jsonObject.put("imageaddsmallwpx", imageFile.getImgSmallWidth());
                    jsonObject.put("imageaddsmallhpx", imageFile.getImgSmallHeight());
                    jsonObject.put("type", "1");
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!commentPhoto) {
                // Video mode pairs entries by index, with image j as the thumbnail of video j, so
                // unequal counts abort the release instead of mislabelling items.
                if (myImageFiles.size() != myVideoFiles.size()) {
                    dialog.dismissDialog();
                    Toast.makeText(mcontext, "上传出错了", Toast.LENGTH_SHORT).show();
                    title.title_right.setEnabled(true);
                    return;
                }
                for (int j = 0; j < myVideoFiles.size(); j++) {
                    VideoFile videofile = myVideoFiles.get(j);
                    try {
                        // Turns the j-th image object into a video entry by adding its address and
                        // switching its type to "2".
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        jsonObject.put("videoaddress", videofile.getVideopath());
                        jsonObject.put("type", "2");// 1标识的是照片 2标识的是视频
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (myVoiceFiles.size()>0) {
            // vocieUrl is replaced by the path returned for the first uploaded voice file.
            vocieUrl = myVoiceFiles.get(0).getVoicePath();
        }

        // Editing sends the article id, the new media JSON and the ids of deleted images; a new
        // comment is sent against carCommentId. Both close the screen on success and re-enable
        // confirm on failure.
        if (isEditCarCommen) {
            EditCommentArticleApi editCommentArticleApi = new EditCommentArticleApi(articleInfo.getArticleId(), "", jsonArray.toString(), delusercarcomimageids.toString(), "", describe, "", "");
            editCommentArticleApi.setApiCallback(new ApiCallback() {
                @Override
                public void onApiReqeustSuccess(BaseApi api, Object data) {
                    dialog.dismissDialog();
                    Toast.makeText(mcontext, "发表成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                    dialog.dismissDialog();
                    Toast.makeText(mcontext, "上传出错了", Toast.LENGTH_SHORT).show();
                    title.title_right.setEnabled(true);
                }
            });
            editCommentArticleApi.start();
        } else {
            AddCommentArticleApi addCommentArticleApi = new AddCommentArticleApi(carCommentId, "2", jsonArray.toString(), "", describe, "");
            addCommentArticleApi.setApiCallback(new ApiCallback() {
                @Override
                public void onApiReqeustSuccess(BaseApi api, Object data) {
                    dialog.dismissDialog();
                    Log.e("TAG", "------------jsonObj=" + data.toString());
                    ToastUnityHelper.toastShortShow(mcontext, "发表成功");
                    finish();
                }

                @Override
                public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                    dialog.dismissDialog();
                    ToastUnityHelper.toastShortShow(mcontext, "发表失败");
                    title.title_right.setEnabled(true);
                }
            });
            addCommentArticleApi.start();
        }
    }

    /**
     * One listener class serves both title buttons, told apart by the type fixed at construction.
     */
    class MyOnclickListen implements View.OnClickListener
    {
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
                    describe = release_edittext.getText().toString();
                    // Text longer than 200 characters is rejected before any upload starts, and
                    // the button stays enabled.
                    if (describe.length()>200){
                        Toast.makeText(mcontext,"您输入的内容不能超过200字",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Disabling confirm blocks a second release while uploads run; each failure
                    // path enables it again.
                    title.title_right.setEnabled(false);
                    dialog.showDialog();
                    if (commentPhoto){
                        myVideoFiles.clear();
                        myImageFiles.clear();
                        myVoiceFiles.clear();
                        isHavePhoto = false;
                        isHaveVoice = false;
                        List<String> imagPaths = new ArrayList<String>();
                        for (int i = 0; i < publicList.size(); i++) {
                            if (!(publicList.get(i).getPhotoUrl().equals(IS_LAST_ONE))) {
                                if (!(publicList.get(i).getPhotoUrl().contains("http://"))) {
                                    imagPaths.add(publicList.get(i).getPhotoUrl());
                                    isHavePhoto = true;
                                }
                            }
                        }

                        // Text-only comment: the text is non-empty, there is no clip and there are
                        // no new photos, so nothing needs uploading and the request goes out
                        // directly.
                        if ((describe != null && !describe.equals("")) && vocieUrl.equals("") && imagPaths.size() == 0) {
                            uploadPhotoVideo();
                        } else {
                            // Otherwise the inherited uploadFileOSS runs, and a local voice clip
                            // is uploaded separately with fileType "1"; isHaveVoice makes
                            // uploadPhotoVideo wait for that result. Messages to myVideoHandler
                            // are handled on the main thread after this click handler returns, so
                            // the callbacks assigned below are in place first.
                            uploadFileOSS();
                            if (vocieUrl != null && !vocieUrl.equals("") && !vocieUrl.contains("http://")) {
                                isHaveVoice = true;
                                List<String> voiceList = new ArrayList<>();
                                voiceList.add(vocieUrl);
                                UploadOSS.getInstance().uploadMultipleFilesOSS(mcontext, voiceList, "1", myVideoHandler);
                            }
                            uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
                                @Override
                                public void OnImageSuccess(List<ImageFile> imageFiles) {
                                    Log.e("TAG","--------------abnaimageFileList.size="+imageFiles.size());
                                    myImageFiles.addAll(imageFiles);
                                    uploadPhotoVideo();
                                }
                            };
                            uploadVoiceSuccessCallBack = new OssCallBack.OssUploadVoiceSuccessCallBack() {
                                @Override
                                public void OnVoiceSuccess(List<VoiceFile> voiceFiles) {
                                    Log.e("TAG", "--------------voiceFiles.size=" + voiceFiles.size());
                                    myVoiceFiles.addAll(voiceFiles);
                                    uploadPhotoVideo();
                                }
                            };
                            // Per-image progress and success are ignored; a failed image upload
                            // ends the attempt the same way as UPLOAD_FAIL.
                            uploadImageCallback = new OssCallBack.OssUploadImageCallback() {

                                @Override
                                public void onUploadImageSuccess(int index, String url, double width, double height) {

                                }

                                @Override
                                public void onProgress(int byteCount, int totalSize) {

                                }

                                @Override
                                public void onUploadImageFail(int errorCode, String errorMsg) {
                                    dialog.dismissDialog();
                                    Toast.makeText(mcontext, "上传出错了", Toast.LENGTH_SHORT).show();
                                    title.title_right.setEnabled(true);
                                }
                            };
                        }
                    }else {
                        // Video mode has its own upload flow.
                        uploadPhotoVideoFile();
                    }
                    break;
            }
        }
    }

    /**
     * @describe 判断录音时长的方法
     */
    public void judgeTime() {
        // Starts a new timer and zeroes both counters; the task runs at once and then every 1000
        // ms on the timer's thread. When time passes 10, on the tick about 10 s after the press,
        // the check posts to the UI thread to reset isLongClick and cancel the timer, then ends
        // the recording on a new thread.
        timer = new Timer();
        time = 0;
        voicetime = 0;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                time++;
                voicetime++;
                if (time > Integer.valueOf(10)) {
                    add_voice_img.post(new Runnable() {

                        @Override
                        public void run() {
                            isLongClick = false;
                            timer.cancel();
                            new Thread(new Runnable() {
                                public void run() {
                                    overRecord();
                                }
                            }).start();
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * @describe 录音结束
     */
    private synchronized void overRecord() {
        // View changes are posted to the UI thread because this runs on a worker thread; the clip
        // box shows voicetime, which equals time because both rise together.
        add_voice_img.post(new Runnable() {

            @Override
            public void run() {
                if (anim != null) {
                    anim.stop();
                }
                if (timer != null) {
                    timer.cancel();
                }
                vocieUrl = "/sdcard/photograph/me/record.mp3";
                line_recoder.setVisibility(View.INVISIBLE);
                image_recordVoice.setVisibility(View.INVISIBLE);
                text_vedio_time.setText(voicetime + " ''");
                add_voice_img.setVisibility(View.INVISIBLE);
                vedio_layout.setVisibility(View.VISIBLE);
                delete_voice_layout.setVisibility(View.VISIBLE);
                delete_img.setVisibility(View.VISIBLE);
            }
        });

        // Stopping and converting run on the calling thread after the UI update is queued;
        // synchronized keeps two calls from doing this at the same time.
        util.stopRecordingAndConvertFile();
        util.cleanFile(1);
    }

    /**
     * @describe 播放录音的方法
     */
    private void playViceo() {
        Log.d("数据--->", "。。。数据");
        // Toggle: a tap during playback stops and drops the player; otherwise a new
        // CustomVedioPlay plays vocieUrl, animating image_voie.
        if (customVedioPlay != null) {
            customVedioPlay.stopPlay();
            customVedioPlay = null;
        } else {
            customVedioPlay = new CustomVedioPlay(this, image_voie, vocieUrl);
            customVedioPlay.setAnimationResourse(R.anim.voice_start_white);
            customVedioPlay.initPlay();
        }
    }

}
