/*
 * Groups listener interfaces for storage uploads. Three batch listeners receive a finished list,
 * and three per-file listeners receive success, progress or a failure code and message. The
 * per-file success methods carry pos, the file's index in its batch, which lets callers restore
 * input order.
 */
package com.garrenia.baseUtils.uploadoss;

import java.util.List;

public class OssCallBack {
    public interface OssUploadImageSuccessCallBack {
        void OnImageSuccess(List<ImageFile> imageFiles);
    }

    public interface OssUploadVoiceSuccessCallBack {
        void OnVoiceSuccess(List<VoiceFile> voiceFiles);
    }

    public interface OssUploadVideoSuccessCallBack {

        void OnVideoSuccess(List<VideoFile> videoFiles);
    }
    /**
     * 单个图片上传回调接口方法
     *
     */
    public interface OssUploadImageCallback {
        /**
         * UploadOSS.uploadImage passes the bitmap's pixel width and height here.
         */
        void onUploadImageSuccess(int pos, String imatePath, double width, double height);

        void onProgress(int current, int max);

        void onUploadImageFail(int code, String message);
    }
    /**
     * 单个语音上传回调接口
     */
    public interface OssUploadVoiceCallback {
        /**
         * UploadOSS.uploadVoice always passes 0 for voiceTime.
         */
        void onUploadVoiceSuccess(int pos, String filePath, double voiceTime);

        void onProgress(int current, int max);

        void onUploadVoiceFail(int code, String message);

    }
    /**
     * 单个视频上传回调接口方法
     */
    public interface OssUploaadVideoCallback {
        void onUploadVideoSuccess(int pos, String videoPath, double size);

        void onProgress(int current, int max);

        void onUploadVideoFail(int code, String message);
    }


}
