/*
 * Lets the user publish a new comment on a car, or edit an existing one. A comment is made of
 * text, up to nine photos and an optional voice clip. A single list of string maps backs the grid:
 * index 0 is always the voice slot, photos follow, and an add tile of type "1" is kept at the end
 * until nine photos are present. Long-pressing the voice slot starts recording and a one-second
 * timer; a tap, or the counter passing 10, ends it on a background thread and writes the mp3 path
 * back into slot 0. When the intent carries a comment JSON, initData loads its text and images
 * from the server, and the publish button calls update(), which sends only new local files plus
 * deletions; otherwise postComment() uploads everything. isCanPost blocks repeat presses until a
 * request fails or the input is rejected.
 */
package com.garrenia.chemei.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrenia.baseUtils.AudioRecorder2Mp3Util;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.CustomVedioPlay;
import com.garrenia.baseUtils.IResponseBitMapAndFile;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.baseUtils.UriUtils;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.entity.PhotoEntity;
import com.garrenia.helper.CloseIconListenner;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.PostCarCommentAdapter;
import com.garrenia.myview.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布评论
 */
public class PostCarCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Selectors passed to util.cleanFile: MP3 before a new recording starts, RAW after overRecord
     * has converted the capture.
     */
    public static final int MP3 = 2;
    public static final int RAW = 1;
    private ImageView image_recordVoice;
    private AnimationDrawable anim;
    private EditText edit_car_comment;
    private MyGridView grid_car_comment;
    private LinearLayout line_recoder;
    /**
     * Request codes handed to TakePhotoHelp.choosePhoto; onActivityResult switches on them to
     * decide where the chosen image's path comes from.
     */
    private final int TAKE_PHOTO_REQUEST = 2;// 照相
    private final int PHOTO_REQUEST_CUT = 14;// 截图
    /**
     * Grid model shared with the adapter. Each map has "type", "id" and "url", plus "times" for
     * the voice slot. Types used here are "0" empty voice slot, "4" voice present, "3" photo and
     * "1" add tile. "id" is a server image id, or "-1" for items not on the server.
     */
    private List<Map<String, String>> list;
    private PostCarCommentAdapter adapter;
    /**
     * True from the long press that starts recording until the tap or timeout that ends it;
     * onItemClick uses it to treat a tap on slot 0 as stop rather than play.
     */
    private boolean isLongClick = false;
    private InitUserTitle title;
    private Timer timer;
    /**
     * Ticks counted since recording began; the first tick runs at once, so during a recording this
     * is at least 1.
     */
    private int time;
    private String carID;
    private String describe; //评论
    /**
     * Server ids of existing photos the user removed; only update() sends them, as
     * delusercarcomimageids.
     */
    private JSONArray deleteIcon;
    private String usercarcom;  //评论详情传过来的参数
    private String usercarcomid;
    private boolean isCanPost;//是否可以点击
    /**
     * 自定义播放语音
     */
    private CustomVedioPlay customVedioPlay;
    private ImageView image_voietemp;

    private Drawable[] micImages;
    private String strImgPath;
    /**
     * Set false after a camera result so the next PHOTO_REQUEST_CUT result is skipped once; any
     * successful PHOTO_REQUEST_CUT result sets it back to true.
     */
    private boolean isFromphotoAlbum;
    /**
     * True in edit mode, once initData has parsed a comment from the intent; it decides whether
     * publish calls update() or postComment().
     */
    private boolean hasData;
    /**
     * Recording length sent to the server. judgeTime resets it to 1 and each tick adds one, so it
     * stays one above time (for example, 4 ticks give 5).
     */
    private int voicetime;
    private AudioRecorder2Mp3Util util;
    /**
     * Voice operation code sent by update(): "3" by default, "1" after the voice slot's close icon
     * is pressed, and "2" after a new recording finishes; the last event wins.
     */
    private String voiceop;
    private List<PhotoEntity> publicList;
    private AnimationDrawable veDioanim;
    public MediaPlayer mediaPlayer;

    /**
     * Passes the layout to BaseActivity and sets the defaults the listeners rely on: no voice
     * change, publishing enabled and an empty deletion list.
     */
    public PostCarCommentActivity() {
        super(R.layout.activity_post_car_comment);
        util = null;
        isFromphotoAlbum = true;
        hasData = false;
        voiceop = "3";
        publicList = new ArrayList<>();
        deleteIcon = new JSONArray();
        voicetime = 1;
        isCanPost = true;
    }

    @Override
    public void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The recorder is built once with fixed raw and mp3 paths; overRecord later points slot 0
        // at that same mp3 path.
        if (util == null)
            util = new AudioRecorder2Mp3Util(this, "/sdcard/photograph/me/record.raw", "/sdcard/photograph/me/record.mp3");
        carID = getIntent().getStringExtra("carid");
        // initData parses this extra; a JSON object string here switches the screen to edit mode.
        usercarcom = getIntent().getStringExtra("usercarcom");
        Log.d("carID", carID);
        image_recordVoice = (ImageView) findViewById(R.id.image_recordVoice);
        anim = (AnimationDrawable) image_recordVoice.getBackground();
        edit_car_comment = (EditText) findViewById(R.id.edit_car_comment);
        SPUtil.hideInputMethdView(this, edit_car_comment);
        line_recoder = (LinearLayout) findViewById(R.id.line_recoder);
        grid_car_comment = (MyGridView) findViewById(R.id.grid_car_comment);
        title = InitUserTitle.getInstance();
        title.initTitle(this, "爱车评论");
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        title.title_right.setText("发布");
        title.title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //发布评论
                if (isCanPost) {
                    SPUtil.hideInputMethdView(PostCarCommentActivity.this, edit_car_comment);
                    // Two items means only the voice slot and the add tile are present, so no
                    // photo has been chosen yet.
                    if (list.size() == 2) {
                        ToastUnityHelper.showMessage(PostCarCommentActivity.this, "必须要有一张照片");
                        isCanPost = true;
                    } else {
                        // isCanPost is cleared before sending, so repeated taps do nothing until a
                        // failure callback or a validation error sets it back.
                        if (hasData) {
                            isCanPost = false;
                            update();
                        } else {
                            isCanPost = false;
                            postComment();// 发布评论
                        }
                    }
                }
            }
        });
        // The initial grid holds an empty voice slot at index 0 and the add tile at index 1;
        // photos are later inserted between them.
        list = new ArrayList<>();
        Map<String, String> map1 = new HashMap<>();
        Map<String, String> map2 = new HashMap<>();
        map1.put("type", "0");
        map1.put("id", "-1");
        map1.put("url", "");
        map2.put("type", "1");
        map2.put("id", "-1");
        map2.put("url", "");
        list.add(map1);
        list.add(map2);
        adapter = new PostCarCommentAdapter(list, this, R.layout.choose_car_pic);
        // Close icons on grid items report here. Position 0 marks the voice as removed. For
        // photos, only a real server id is recorded for deletion, because id "-1" marks photos
        // added locally.
        adapter.setCloseIconListenner(new CloseIconListenner() {
            @Override
            public void response(int position, String info) {
                if (position == 0) {
                    voiceop = "1";
                } else {
                    if (!info.equals("-1")) {
                        deleteIcon.put(info);
                    }
                }
            }
        });
        grid_car_comment.setAdapter(adapter);
        grid_car_comment.setOnItemClickListener(this);
        grid_car_comment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
                                           long l) {
                // Recording starts only while slot 0 is still empty (type "0"); a slot that
                // already holds a voice ignores long presses.
                if (i == 0 && list.get(0).get("type").equals("0")) {
                    util.cleanFile(MP3);
                    line_recoder.setVisibility(View.VISIBLE);
                    image_recordVoice.setVisibility(View.VISIBLE);
                    isLongClick = true;
                    judgeTime();
                    util.startRecording();
                    anim.start();
                }
                return false;
            }
        });
    }

    /**
     * 录音完成
     */
    private synchronized void overRecord() {
        // Called from both the timeout thread and the tap thread; synchronized keeps two calls
        // from overlapping. It finishes the conversion, then cleans the raw file, and posts the
        // grid change to the UI thread because it runs off it.
        voiceop = "2";
        util.stopRecordingAndConvertFile();
        util.cleanFile(RAW);
        grid_car_comment.post(new Runnable() {
            @Override
            public void run() {
                anim.stop();
                line_recoder.setVisibility(View.INVISIBLE);
                image_recordVoice.setVisibility(View.INVISIBLE);
                // Slot 0 becomes a playable voice item that points at the converted mp3, with the
                // tick-based length stored as "times".
                list.get(0).put("type", "4");
                list.get(0).put("url", "/sdcard/photograph/me/record.mp3");
                list.get(0).put("times", voicetime + "");
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // Edit mode applies only when the extra looks like a JSON object; anything else leaves the
        // screen in new-comment mode.
        if (usercarcom.startsWith("{") && usercarcom.length() > 5) {
            try {
                JSONObject jsonObject = new JSONObject(usercarcom);
                String id = jsonObject.getString("id");
                String voice = jsonObject.getString("voice");
                String voicetimes = jsonObject.getString("voicetime");
                hasData = true;
                usercarcomid = id;
                if (voice.startsWith("http://")) {
                    list.get(0).put("type", "4");
                    list.get(0).put("id", "-1");
                    list.get(0).put("url", voice);
                    list.get(0).put("times", voicetimes);
                    adapter.notifyDataSetChanged();
                }
                // Fetches the full comment by id; the response's usercarcomallwords holds the text
                // and the image array.
                ApiNewPostService postService = new ApiNewPostService(new String[]{"usercarcomid"}, new String[]{id}, null, new StaticData.OnCallBackForResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        try {
                            JSONObject usercarcomallwords = jsonObj.getJSONObject("usercarcomallwords");
                            JSONObject usercarcominfo = usercarcomallwords.getJSONObject("usercarcominfo");
                            JSONArray picArray = usercarcomallwords.getJSONArray("usercarcomimage");
                            String describe = usercarcominfo.getString("describe");
                            edit_car_comment.setText(describe);
                            // When photos exist, the add tile at index 1 is removed first so the
                            // photos follow the voice slot directly; it is re-added at the end
                            // below if there is room.
                            if (picArray.length() > 0) {
                                list.remove(1);
                                hasData = true;
                            }
                            for (int i = 0; i < picArray.length(); i++) {
                                // At most nine photos are shown; further entries in the array are
                                // ignored.
                                if (i < 9) {
                                    JSONObject picJson = picArray.getJSONObject(i);
                                    Map<String, String> map1 = new HashMap<String, String>();
                                    map1.put("type", "3");
                                    map1.put("id", picJson.getString("id"));
                                    map1.put("url", picJson.getString("imageaddsmall"));
                                    Log.d("数据-->", picJson.getString("id"));
                                    list.add(map1);
                                }
                            }
                            // The add tile comes back only for 1 to 8 photos, since with 9 or more
                            // the grid is full. With 0 photos nothing was removed, so the original
                            // tile stays.
                            if (picArray.length() > 0 && picArray.length() < 9) {
                                Map<String, String> map2 = new HashMap<String, String>();
                                map2.put("type", "1");
                                map2.put("id", "-1");
                                map2.put("url", "");
                                list.add(map2);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode) {
                        ToastUnityHelper.showMessage(PostCarCommentActivity.this, "错误码！" + errCode);
                        finish();
                    }
                });
                postService.showDialog(this);
                postService.execute(new String[]{Utils.GET_COMMENT_ALL});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a one-second timer for the current recording. With a delay of 0 the first tick comes
     * at once, so time runs 1, 2, 3 and so on. When it reaches 11, about ten seconds in, the
     * recording is stopped automatically, leaving voicetime at 12.
     */
    public void judgeTime() {
        timer = new Timer();
        time = 0;
        voicetime = 1;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                time++;
                voicetime++;
                if (time > Integer.valueOf(10)) {
                    // The stop is posted to the UI thread to clear isLongClick and cancel the
                    // timer. overRecord then runs on a new thread so the conversion stays off the
                    // UI thread.
                    grid_car_comment.post(new Runnable() {
                        @Override
                        public void run() {
                            isLongClick = false;
                            timer.cancel();
                            new Thread(new Runnable() {
                                @Override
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

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped and dropped when the screen pauses; a later tap on slot 0 creates a
        // new player.
        if (customVedioPlay != null) {
            customVedioPlay.stopPlay();
            customVedioPlay = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks, which could otherwise call overRecord after
        // the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (util != null) {
            util.close();
        }
        util = null;
        if (veDioanim != null) {
            veDioanim.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == 0) {
            // While recording is in progress, a tap on slot 0 ends it instead of playing.
            if (isLongClick) {
                Log.d("录音-->", "点击");
                // time > 1 needs at least a second tick, about one second of capture. A tap while
                // time is still 1 discards the attempt, and slot 0 stays type "0" so a long press
                // can try again.
                if (time > 1) {
                    isLongClick = false;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            overRecord();
                        }
                    }).start();
                } else {
                    isLongClick = false;
                    showToast("您的语音过短，请重新验证");
                    if (anim != null) {
                        anim.stop();
                    }
                    image_recordVoice.setVisibility(View.INVISIBLE);
                    line_recoder.setVisibility(View.INVISIBLE);
                }
                if (timer != null) {
                    timer.cancel();
                }
            } else {
                // Any non-empty voice slot plays its url, whether a local mp3 or a server address.
                // A previous player is stopped first so only one clip plays.
                if (!list.get(0).get("type").equals("0")) {
                    Log.d("数据--->", "。。。数据");
                    if (customVedioPlay != null) {
                        customVedioPlay.stopPlay();
                        customVedioPlay = null;
                    }
                    image_voietemp = (ImageView) ViewHolderUtils.get(view, R.id.image_voie);
                    customVedioPlay = new CustomVedioPlay(this, image_voietemp, list.get(0).get("url"));
                    customVedioPlay.setAnimationResourse(R.anim.voice_start);
                    customVedioPlay.initPlay();
                }
            }
        } else {
            // Only the add tile opens the picker, and taps on photos do nothing here. The value
            // 512 is passed to TakePhotoHelp along with both request codes.
            if (list.get(i).get("type").equals("1")) {
                TakePhotoHelp.choosePhoto(R.id.grid_car_comment, this, false, 512, PHOTO_REQUEST_CUT, TAKE_PHOTO_REQUEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST:
                if (resultCode == RESULT_OK) {
                    Log.e("数据-->", "------------------------------裁剪---");
                    // For a camera result the path comes from TakePhotoHelp.photoPath rather than
                    // the returned intent, and clearing the flag skips the next PHOTO_REQUEST_CUT
                    // result once.
                    isFromphotoAlbum = false;
                    setImage(TakePhotoHelp.photoPath);
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (resultCode == RESULT_OK) {
                    if (isFromphotoAlbum) {
                        // For an album result, the path is resolved from the returned uri.
                        setImage(UriUtils.getPath(this, data.getData()));
                    }
                    isFromphotoAlbum = true;
                }
                break;
        }

    }

    private void setImage(String path) {
        // Resizes the picked image into a new file under external storage /carsocial/, named from
        // the current time to the second. The saved copy, not the source, is then added to the
        // grid via resetPic.
        Log.e("数据--->", "------" + path);
        String strImgphotoAlbum_Path = Environment.getExternalStorageDirectory().toString() + "/carsocial/";
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        TakePhotoHelp.resetImageWeight(path, strImgphotoAlbum_Path + fileName, grid_car_comment, this, new IResponseBitMapAndFile() {

            @Override
            public void responseData(String savaFileUrl, Bitmap bitmap) {
                resetPic(savaFileUrl);
            }
        });
    }

    private void resetPic(String strImgPath) {
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("type", "3");
        map1.put("id", "-1");
        map1.put("url", strImgPath);
        // Inserting at size-1 keeps the add tile last. For example, the voice slot, 8 photos and
        // the add tile make 10 items. The new photo makes 11, and the check below drops the add
        // tile, leaving 9 photos and no way to add more.
        list.add(list.size() - 1, map1);
        if (list.size() >= 11) {
            list.remove(list.size() - 1);
        }
        adapter.notifyDataSetChanged();
    }

    private void update() {
        Log.e("数据--》", "更新");
        describe = edit_car_comment.getText().toString();
        if (describe.length() <= 0) {
            ToastUnityHelper.showMessage(this, "内容不可为空");
            isCanPost = true;
        } else {
            List<HttpUploadFileInfo> files = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String imgUrl = list.get(i).get("url");
                // In edit mode only photos picked in this session are uploaded: server photos have
                // http urls, and the add tile is type "1".
                if (list.get(i).get("type").equals("3") && !imgUrl.equals("") && !imgUrl.startsWith("http")) {
                    HttpUploadFileInfo file = new HttpUploadFileInfo();
                    file.fileName = "myfile[]";
                    file.fileType = "image/jpg";
                    file.filePath = imgUrl;
                    files.add(file);
                }
            }
            // The voice file is uploaded only when it is a local recording. An empty slot or an
            // unchanged server voice (http url) sends no file, and voiceop is sent either way.
            if (!list.get(0).get("url").equals("") && !list.get(0).get("url").startsWith("http")) {
                HttpUploadFileInfo file = new HttpUploadFileInfo();
                file.fileName = "voicefile";
                file.fileType = "audio/mp3";
                file.filePath = list.get(0).get("url");
                files.add(file);
            }
            // Form fields for the update request. voicetime prefers the slot's "times", set by a
            // recording or by the loaded comment, and falls back to the voicetime field when the
            // slot has none. On success the screen closes; on failure publishing is re-enabled and
            // the error code is shown.
            ApiNewPostService postService = new ApiNewPostService(new String[]{"delusercarcomimageids", "voiceop", "usercarcomid", "describe", "voicetime"}, new String[]{deleteIcon.toString(), voiceop, usercarcomid, describe, list.get(0).get("times") != null ? list.get(0).get("times") : voicetime + ""}, files, new StaticData.OnCallBackForResponse() {
                @Override
                public void onSuccess(JSONObject jsonObj) {
                    finish();
                }

                @Override
                public void onFail(int errCode) {
                    isCanPost = true;
                    ToastUnityHelper.showMessage(PostCarCommentActivity.this, "错误码！" + errCode);
                }
            });
            postService.showDialog(this);
            postService.execute(new String[]{Utils.UPDATE_COMMENT_CAR});
        }


    }


    private void postComment() {
        Log.e("数据--》", "发布");
        describe = edit_car_comment.getText().toString();
        if (describe.length() <= 0) {
            ToastUnityHelper.showMessage(this, "内容不可为空");
            isCanPost = true;
        } else {
            List<HttpUploadFileInfo> files = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String imgUrl = list.get(i).get("url");
                // A new comment uploads every photo item; in new-comment mode all type "3" entries
                // come from resetPic and hold local paths.
                if (list.get(i).get("type").equals("3")) {
                    HttpUploadFileInfo file = new HttpUploadFileInfo();
                    file.fileName = "myfile[]";
                    file.fileType = "image/jpg";
                    file.filePath = imgUrl;
                    files.add(file);
                }
            }
            // Any non-empty voice url is uploaded, because in new-comment mode slot 0 can only
            // hold the local mp3 written by overRecord.
            if (!list.get(0).get("url").equals("")) {
                HttpUploadFileInfo file = new HttpUploadFileInfo();
                file.fileName = "voicefile";
                file.fileType = "audio/mp3";
                file.filePath = list.get(0).get("url");
                files.add(file);
            }

            // Posts under the car id from the intent, using the raw voicetime counter. Success
            // closes the screen; failure only re-enables the button, without a message.
            ApiNewPostService postService = new ApiNewPostService(new String[]{"usercarid", "describe", "voicetime"}, new String[]{carID, describe, voicetime + ""}, files, new StaticData.OnCallBackForResponse() {
                @Override
                public void onSuccess(JSONObject jsonObj) {
                    finish();
                }

                @Override
                public void onFail(int errCode) {
                    isCanPost = true;
                }
            });
            postService.showDialog(this);
            postService.execute(new String[]{Utils.POST_COMMENT_CAR});
        }
    }
}
