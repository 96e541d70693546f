package com.garrenia.chemei.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.OssCallBack;
import com.garrenia.baseUtils.uploadoss.UploadOSS;
import com.garrenia.cmchat.CMChatError;
import com.garrenia.entity.PhotoEntity;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.SwipeBackActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for the release screens that pick several photos and upload them. publicList backs the
 * photo grid: the picked photos, then the add tile, whose photoUrl is "1". The picked local paths
 * are kept in Bimp.drr. The subclass does its work in the onSubclass* hooks, which the matching
 * lifecycle methods call.
 */
public abstract class BaseMultipleFileUploadActivity extends SwipeBackActivity {

    /**
     * photoUrl of the add tile, which stays last in publicList.
     */
    private static final String IS_LAST_ONE = "1";

    /**
     * Long side, in pixels, of the preview bitmaps shown in the grid.
     */
    private static final double PREVIEW_SIZE = 500.0;

    protected List<PhotoEntity> publicList = new ArrayList<PhotoEntity>();
    protected ReleaseDynamicAdapter publicPhotoAdapter;
    protected MyGridView gridView_release_Photo;

    /**
     * When editing, historyPublicList holds the photos already on the server; setImage puts them
     * back at the head of the list it rebuilds.
     */
    protected boolean isEditCarCommen;
    protected List<PhotoEntity> historyPublicList;

    /**
     * Set by the subclass. uploadFileOSS reports through the first (all images uploaded, in list
     * order) or through onUploadImageFail of uploadImageCallback. The video and voice ones are
     * called by the subclass's own upload handler.
     */
    protected OssCallBack.OssUploadImageSuccessCallBack uploadImageSuccessCallBack;
    protected OssCallBack.OssUploadVideoSuccessCallBack uploadVideoSuccessCallBack;
    protected OssCallBack.OssUploadVoiceSuccessCallBack uploadVoiceSuccessCallBack;
    protected OssCallBack.OssUploadImageCallback uploadImageCallback;

    /**
     * Results of uploadFileOSS arrive here as messages, so a callback set right after
     * uploadFileOSS in the same main-thread turn still gets them.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UploadOSS.UPLOAD_IMAGE:
                    if (uploadImageSuccessCallBack != null) {
                        uploadImageSuccessCallBack.OnImageSuccess((List<ImageFile>) msg.obj);
                    }
                    break;
                case UploadOSS.UPLOAD_FAIL:
                    if (uploadImageCallback != null) {
                        uploadImageCallback.onUploadImageFail(CMChatError.UPLOAD_FILE_FAIL.getErrorCode(),
                                CMChatError.UPLOAD_FILE_FAIL.getErrorMsg());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSubclassCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onSubclassStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onSubclassResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onSubclassPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onSubclassStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onSubclassDestory();
    }

    protected abstract void onSubclassCreate();

    protected abstract void onSubclassStart();

    protected abstract void onSubclassResume();

    protected abstract void onSubclassPause();

    protected abstract void onSubclassStop();

    protected abstract void onSubclassDestory();

    /**
     * Appends a grid entry for each path in Bimp.drr, then the add tile, and refreshes the grid.
     * The caller empties publicList first (or fills it with the entries that go before).
     */
    protected void update() {
        for (String path : Bimp.drr) {
            try {
                PhotoEntity photoEntity = new PhotoEntity();
                photoEntity.setPhotoUrl(path);
                photoEntity.setPhotoBitmap(Bimp.compressImage(path, PREVIEW_SIZE));
                publicList.add(photoEntity);
            } catch (IOException e) {
                // A file that can't be read as an image gets no entry.
                e.printStackTrace();
            }
        }
        PhotoEntity addTile = new PhotoEntity();
        addTile.setPhotoUrl(IS_LAST_ONE);
        publicList.add(addTile);
        if (publicPhotoAdapter != null) {
            publicPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a photo just taken to the picked paths and rebuilds the grid after the emptied
     * publicList: the server photos first when editing, then every picked photo.
     */
    protected void setImage(String path) {
        if (path != null && !Bimp.drr.contains(path)) {
            Bimp.drr.add(path);
        }
        publicList.clear();
        if (isEditCarCommen && historyPublicList != null) {
            publicList.addAll(historyPublicList);
        }
        update();
    }

    /**
     * Uploads the local photos of publicList (not the add tile, not those already on the server)
     * in the background. The outcome comes back on the main thread through
     * uploadImageSuccessCallBack or uploadImageCallback. With no local photo nothing is sent.
     */
    protected void uploadFileOSS() {
        List<String> imagePaths = new ArrayList<String>();
        for (PhotoEntity photoEntity : publicList) {
            String photoUrl = photoEntity.getPhotoUrl();
            if (photoUrl != null && !photoUrl.equals(IS_LAST_ONE) && !photoUrl.contains("http://")) {
                imagePaths.add(photoUrl);
            }
        }
        if (imagePaths.size() > 0) {
            UploadOSS.getInstance().initOSS(this, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET",
                    "oss-cn-hangzhou.aliyuncs.com", "chemei");
            UploadOSS.getInstance().uploadMultipleFilesOSS(this, imagePaths, "0", uploadHandler);
        }
    }
}
