/*
 * Uploads images, voice recordings and videos to object storage through one shared OssManager and
 * reports results to a caller's Handler as Messages. Callers get the singleton, call initOSS, then
 * call uploadMultipleFilesOSS, which chooses a path by type code. Each batch runs on a new thread
 * that starts one upload per file. Results arrive per index and are gathered in a map keyed by
 * that index. Once every index has arrived, they are copied into a list in input order and sent
 * with UPLOAD_IMAGE, UPLOAD_VOICE or UPLOAD_VIDEO.
 */
package com.garrenia.baseUtils.uploadoss;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.cmchat.CMChatError;
import com.garrenia.cmchat.ImageUtil;
import com.garrenia.cmchat.OssManager;
import com.garrenia.cmchat.VoiceUtil;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.SDkSavaHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadOSS {

    private static UploadOSS uploadOSSInstance;

    /**
     * Created only by initOSS, and every upload method dereferences it. initOSS must therefore run
     * before any upload, or asyncUpload throws a NullPointerException.
     */
    private OssManager ossManager;


    /**
     * These values go into Message.what. UPLOAD_IMAGE carries a List<ImageFile> in obj,
     * UPLOAD_VOICE a List<VoiceFile>, UPLOAD_VIDEO a List<VideoFile>, and UPLOAD_FAIL carries no
     * obj.
     */
    public static final int UPLOAD_FAIL = 5;
    public static final int UPLOAD_IMAGE = 2;
    public static final int UPLOAD_VIDEO = 3;
    public static final int UPLOAD_VOICE = 4;


    public static UploadOSS getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (uploadOSSInstance == null) {
            synchronized (UploadOSS.class) {
                if (uploadOSSInstance == null) {
                    uploadOSSInstance = new UploadOSS();
                }
            }
        }
        return uploadOSSInstance;
    }

    public void initOSS(Context context, String OssAccessKeyId, String OssSecretKeyId, String OssEndpoint, String OssBucket) {

        // Only the first call builds the manager. Later calls with other keys, endpoint or bucket
        // are ignored for the life of the singleton.
        if (ossManager == null) {
            ossManager = new OssManager(context, OssAccessKeyId, OssSecretKeyId, OssEndpoint, OssBucket);
        }
    }

    /**
     * 上传多个文件
     * @param filepaths:需要传的List集合
     * @param fileType:文件类型
     * @param handler
     */
    public void uploadMultipleFilesOSS(Context mcontext, List<String> filepaths, String fileType, Handler handler) {
        // "0" uploads images, "1" voice files, and "2" videos plus their thumbnails. Any other
        // code starts nothing and sends no message, and a null fileType throws here.
        if (fileType.equals("0")) {
            uploadImageFile(filepaths, handler);
        } else if (fileType.equals("1")) {
            uploadVoiceFile(filepaths, handler);
        } else if (fileType.equals("2")) {
            upLoadVideoFile_Image(mcontext, filepaths, handler);
        }
    }

    /**
     * 上传图片到OSS
     *
     * @param handler
     */
    private void uploadImageFile(final List<String> localPaths, final Handler handler) {

        final List<ImageFile> imageFileList = new ArrayList<ImageFile>();
        // Results may complete in any order, so they are parked here by index. imageFileList is
        // filled only when the map is complete.
        final Map<Integer, ImageFile> imageFileMap = new HashMap<>();

        // 开启一个线程来上传文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < localPaths.size(); i++) {
                    final String localPath = localPaths.get(i);
                    Log.e("TAG", "------------------localPath=" + localPath);
                    //大图宽度
                    String bigImageSize = CarBeautyApplication.getInstance().getConstansMap().get("bigImageSize");
                    double dbimageSize = 1200d;
                    if (bigImageSize != null && !bigImageSize.isEmpty()) {
                        dbimageSize = Double.parseDouble(bigImageSize);
                    }
                    // Each file is uploaded twice in sequence. The large copy goes first, and the
                    // small copy is started only from the large copy's success callback.
                    Bitmap bigImage = ImageUtil.compressImage(localPath, dbimageSize);
                    uploadImage(i, bigImage, new OssCallBack.OssUploadImageCallback() {
                        //上传小图片
                        @Override
                        public void onUploadImageSuccess(final int pos, String imagePath, double width, double height) {
                            // The record is created only after the large upload succeeds and is
                            // completed by the small upload's callback, which is why it is
                            // captured as a final local.
                            final ImageFile imageFile = new ImageFile();
                            imageFile.setImgBigUrl(imagePath);
                            imageFile.setImgBigHeight(height);
                            imageFile.setImgBigWidth(width);
                            //小图宽度
                            String smallImageSize = CarBeautyApplication.getInstance().getConstansMap().get("smallImageSize");
                            double smallimageSize = 500d;
                            if (smallImageSize != null && !smallImageSize.isEmpty()) {
                                smallimageSize = Double.parseDouble(smallImageSize);
                            }
                            // Despite its name, this bitmap is the same source file compressed to
                            // the small size, 500 by default.
                            Bitmap bigImage = ImageUtil.compressImage(localPath, smallimageSize);
                            // Reuses pos, so the small result lands in the same map slot as its
                            // large counterpart.
                            uploadImage(pos, bigImage, new OssCallBack.OssUploadImageCallback() {
                                @Override
                                public void onUploadImageSuccess(int index, String imagePath, double width, double height) {
                                    Log.e("TAG", "---------------------imageFileList大小=" + imageFileList.size());
                                    imageFile.setImgSmallUrl(imagePath);
                                    imageFile.setImgSmallHeight(height);
                                    imageFile.setImgSmallWidth(width);
                                    imageFileMap.put(pos, imageFile);
                                    Log.e("TAG", "----------------11-----imageFileMap=" + imageFileMap.size());
                                    // 全部上传完成后,按顺序将多张图片信息添加到集合里
                                    if (localPaths.size() == imageFileMap.size()) {

                                        // Example: three paths finish in the order 2, 0, 1. The
                                        // map grows to {2}, then {2,0}, then {2,0,1}; on the third
                                        // result its size equals 3, and this loop copies keys 0, 1
                                        // and 2 into the list in input order.
                                        for (int i = 0; i < imageFileMap.size(); i++) {
                                            if (imageFileMap.containsKey(i)) {
                                                imageFileList.add(imageFileMap.get(i));
                                            }
                                        }
                                    }

                                    // The list reaches the path count only after the copy above,
                                    // so the message goes out once the batch is complete, carrying
                                    // the list object itself.
                                    if (localPaths.size() == imageFileList.size()) {

                                        // 发送图片信息
                                        Message msg = handler.obtainMessage();
                                        msg.what = UPLOAD_IMAGE;
                                        msg.obj = imageFileList;
                                        handler.sendMessage(msg);
                                    }

                                }

                                @Override
                                public void onProgress(int current, int max) {

                                }

                                @Override
                                public void onUploadImageFail(int code, String message) {
                                    // This clears the caller's own path list. Because the outer
                                    // loop rereads size() on each pass, the loop also stops
                                    // starting further files.
                                    localPaths.clear();
                                    // 发送消息到UI上，告知上传图片失败
                                    Message msg = handler.obtainMessage();
                                    msg.what = UPLOAD_FAIL;
                                    handler.sendMessage(msg);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int current, int max) {

                        }

                        @Override
                        public void onUploadImageFail(int code, String message) {
                            localPaths.clear();
                            // 发送消息到UI上，告知上传图片失败
                            Message msg = handler.obtainMessage();
                            msg.what = UPLOAD_FAIL;
                            handler.sendMessage(msg);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 上传图片
     */

    public void uploadImage(final int pos, final Bitmap bitmap, final OssCallBack.OssUploadImageCallback callback) {
        // A null bitmap is reported as FILE_NOT_EXISTS through the callback before any conversion.
        if (bitmap == null && callback != null) {
            callback.onUploadImageFail(CMChatError.FILE_NOT_EXISTS.getErrorCode(), CMChatError.FILE_NOT_EXISTS.getErrorMsg());
            return;
        }

        // Encodes the bitmap for upload; a null result is reported the same way as a missing
        // bitmap.
        byte[] data = ImageUtil.bitmapToBytes(bitmap);
        if (data == null && callback != null) {
            callback.onUploadImageFail(CMChatError.FILE_NOT_EXISTS.getErrorCode(), CMChatError.FILE_NOT_EXISTS.getErrorMsg());
            return;
        }
        ossManager.asyncUpload(data, OssManager.FileType.IMAGE, new OssManager.OssUploadFileCallback() {
            @Override
            public void onSuccess(String file) {
                if (callback != null) {
                    // Uses the uploaded bitmap's dimensions, that is the size after compression,
                    // not the original image's size.
                    double width = bitmap.getWidth();
                    double height = bitmap.getHeight();
                    callback.onUploadImageSuccess(pos, file, width, height);
                }
            }

            @Override
            public void onProgress(int current, int max) {
                if (callback != null) {
                    callback.onProgress(current, max);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onUploadImageFail(CMChatError.UPLOAD_FILE_FAIL.getErrorCode(), CMChatError.UPLOAD_FILE_FAIL.getErrorMsg());
                }
            }
        });

    }

    /**
     * 上传语音文件
     */
    private void uploadVoiceFile(final List<String> localPaths, final Handler handler) {


        final List<VoiceFile> voiceFiles = new ArrayList<VoiceFile>();
        // Same ordering scheme as the image path, keyed by the loop index.
        final Map<Integer, VoiceFile> voiceFileMap = new HashMap<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike images, each voice file is uploaded once with no extra compression step.
                for (int i = 0; i < localPaths.size(); i++) {
                    String voicePath = localPaths.get(i);

                    // If a file yields no bytes, no callback fires, so UPLOAD_FAIL is sent below.
                    boolean started = uploadVoice(i, voicePath, new OssCallBack.OssUploadVoiceCallback() {                        //上传语音
                        @Override
                        public void onUploadVoiceSuccess(int pos, String filePath, double voiceTime) {
                            final VoiceFile voiceFile = new VoiceFile();
                            voiceFile.setVoicePath(filePath);
                            voiceFileMap.put(pos, voiceFile);
                            // Keys are always loop indices 0 to n-1, so a full map holds every
                            // index and no containsKey check is needed when copying.
                            if (localPaths.size() == voiceFileMap.size()) {
                                for (int i = 0; i < voiceFileMap.size(); i++) {
                                    voiceFiles.add(voiceFileMap.get(i));
                                }
                                Message msg = handler.obtainMessage();
                                msg.what = UPLOAD_VOICE;
                                msg.obj = voiceFiles;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onProgress(int current, int max) {

                        }

                        @Override
                        public void onUploadVoiceFail(int code, String message) {
                            // Each failing file sends its own message, so two failures deliver two
                            // UPLOAD_FAIL messages. A failed index never enters the map, so
                            // UPLOAD_VOICE does not follow.
                            Message msg = handler.obtainMessage();
                            msg.what = UPLOAD_FAIL;
                            handler.sendMessage(msg);
                        }
                    });
                    if (!started) {
                        Message msg = handler.obtainMessage();
                        msg.what = UPLOAD_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();

    }

    /**
     * Returns true once bytes were read and handed to the manager. A false result means no
     * callback will fire for this file.
     */
    public boolean uploadVoice(final int pos, String path, final OssCallBack.OssUploadVoiceCallback callback) {
        boolean flag = false;
        byte[] data = VoiceUtil.voiceToBytes(path);
        if (data != null) {
            flag = true;
            ossManager.asyncUpload(data, OssManager.FileType.AUDIO, new OssManager.OssUploadFileCallback() {
                @Override
                public void onSuccess(String file) {
                    if (callback != null) {
                        // The duration is not measured; 0 is always reported.
                        callback.onUploadVoiceSuccess(pos, file, 0d);
                    }
                }

                @Override
                public void onProgress(int current, int max) {
                    if (callback != null) {
                        callback.onProgress(current, max);
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onUploadVoiceFail(CMChatError.UPLOAD_FILE_FAIL.getErrorCode(), CMChatError.UPLOAD_FILE_FAIL.getErrorMsg());
                    }
                }
            });
        }
        return flag;
    }

    /**
     * 上传视频文件和视频图片
     */

    public void upLoadVideoFile_Image(Context mcontext, List<String> videoPaths, Handler handler) {
        // A video whose thumbnail is null fails the batch with UPLOAD_FAIL, so this list matches
        // videoPaths index by index.
        List<String> imageThumbnailspaths = new ArrayList<>();
        for (int i = 0; i < videoPaths.size(); i++) {
            String videoPath = videoPaths.get(i);

            //获取视频缩略图。

            Bitmap bitmap;
            // The screen size in pixels is used only for the thumbnail's aspect ratio.
            int width = mcontext.getResources().getDisplayMetrics().widthPixels;
            int heigth = mcontext.getResources().getDisplayMetrics().heightPixels;
            String imageSizeSmall = CarBeautyApplication.getInstance().getConstansMap().get("smallImageSize");
            int SmallImageSize = 500;
            if (imageSizeSmall != null && !imageSizeSmall.isEmpty()) {
                // Parsed as an int here, whereas the image path uses parseDouble, so a fractional
                // setting throws NumberFormatException at this point.
                SmallImageSize = Integer.parseInt(imageSizeSmall);
            }

            // Example: a 1080x1920 screen with the default 500 gives a requested width of
            // 1080*500/1920 = 281 (integer division) and a height of 500.
            bitmap = ImageThumbnail.getVideoThumbnail(videoPath, width * SmallImageSize / heigth, SmallImageSize, MediaStore.Video.Thumbnails.MINI_KIND);

            if (bitmap != null) {
                // Thumbnails are written under the external storage directory. Each name joins a
                // timestamp to the second with the loop index, so thumbnails from one call get
                // distinct names.
                String strImgphotoAlbum_Path = Environment.getExternalStorageDirectory().toString() + "/carsocial/";
                String strDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                String strImgphotoAlbumName = strDate + "_" + i + ".jpg";
                //存储图片到指定路径
                String videoImgURL = SDkSavaHelper.savaAsMypicture(bitmap, strImgphotoAlbumName, strImgphotoAlbum_Path);
                Log.e("TAG", "---------------------------videoImgURL=" + videoImgURL);
                Log.e("TAG", "---------------------------videoPath=" + videoPath);

                // uploadImageFile later reads this saved file, not the in-memory bitmap.
                imageThumbnailspaths.add(videoImgURL);

            } else {
                Message msg = handler.obtainMessage();
                msg.what = UPLOAD_FAIL;
                handler.sendMessage(msg);
                return;
            }

        }
        // Starts two independent threads. The handler receives UPLOAD_IMAGE for the thumbnails and
        // UPLOAD_VIDEO for the videos as separate messages, in whichever order they finish; the
        // i-th ImageFile belongs to the i-th VideoFile.
        uploadImageFile(imageThumbnailspaths, handler);
        upLoadVideoFile(videoPaths, handler);
    }

    public void upLoadVideoFile(final List<String> videoPaths, final Handler handler) {
        final List<VideoFile> videoFileList = new ArrayList<VideoFile>();
        // Holds video results by index until all have arrived, the same scheme as the image path.
        final Map<Integer, VideoFile> videoFileMap = new HashMap<>();
        // 开启一个线程来上传文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < videoPaths.size(); i++) {
                    String videoPath = videoPaths.get(i);

                    // Each video is uploaded whole in one call; its result comes back through the
                    // callback with pos equal to i.
                    upLoadVideo(i, videoPath, new OssCallBack.OssUploaadVideoCallback() {
                        @Override
                        public void onUploadVideoSuccess(int pos, String videoPath, double size) {
                            final VideoFile videoFile = new VideoFile();
                            videoFile.setVideopath(videoPath);
                            videoFile.setVideoSize(size);

                            videoFileMap.put(pos, videoFile);

                            Log.e("TAG", "----------------11-----videoFileMap=" + videoFileMap.size());

                            if (videoPaths.size() == videoFileMap.size()) {
                                // Walks keys 0 to n-1 so the list follows videoPaths order,
                                // whatever order the uploads finished in.
                                for (int i = 0; i < videoFileMap.size(); i++) {
                                    if (videoFileMap.containsKey(i)) {
                                        videoFileList.add(videoFileMap.get(i));
                                    }
                                }

                                Message msg = handler.obtainMessage();
                                msg.obj = videoFileList;
                                msg.what = UPLOAD_VIDEO;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onProgress(int current, int max) {

                        }

                        @Override
                        public void onUploadVideoFail(int code, String message) {
                            // Sent once per failed video, and the failed index never enters the
                            // map, so UPLOAD_VIDEO is not sent for that batch.
                            Message msg = handler.obtainMessage();
                            msg.what = UPLOAD_FAIL;
                            handler.sendMessage(msg);
                        }
                    });
                }

            }
        }).start();
    }

    public void upLoadVideo(final int pos, String videoPath, final OssCallBack.OssUploaadVideoCallback callback) {
        // If no bytes are read, no upload starts and the failure callback fires. On success the size is
        // always passed as 0.
        byte[] data = VoiceUtil.voiceToBytes(videoPath);
        if (data != null) {
            // Uses the same asynchronous manager as images and voice, tagged as VIDEO.
            ossManager.asyncUpload(data, OssManager.FileType.VIDEO, new OssManager.OssUploadFileCallback() {
                @Override
                public void onSuccess(String file) {
                    if (callback != null) {
                        callback.onUploadVideoSuccess(pos, file, 0d);
                    }
                }

                @Override
                public void onProgress(int current, int max) {
                    if (callback != null) {
                        callback.onProgress(current, max);
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onUploadVideoFail(CMChatError.UPLOAD_FILE_FAIL.getErrorCode(), CMChatError.UPLOAD_FILE_FAIL.getErrorMsg());
                    }
                }
            });
        } else if (callback != null) {
            callback.onUploadVideoFail(CMChatError.FILE_NOT_EXISTS.getErrorCode(), CMChatError.FILE_NOT_EXISTS.getErrorMsg());
        }
    }


}
