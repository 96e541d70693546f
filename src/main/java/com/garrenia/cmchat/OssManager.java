package com.garrenia.cmchat;

import android.content.Context;
import android.util.Log;

import com.garrenia.helper.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files to the upload store, which serves them under Utils.CHANGE_ALIYUN_HEAD. Each
 * upload is an HTTP PUT of the raw bytes to CHANGE_ALIYUN_HEAD + key on this manager's one worker
 * thread, one upload after another, and the callback runs on that thread, so callbacks never
 * overlap. The key is a fresh UUID with the extension of its FileType and has
 * no "/", so callers may keep only the part after the last "/" and prefix the head again.
 */
public class OssManager {

    private static final String TAG = "OssManager";
    private static final int CHUNK_SIZE = 8192;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public enum FileType {
        IMAGE("jpg", "image/jpeg"),
        AUDIO("mp3", "audio/mpeg"),
        VIDEO("mp4", "video/mp4");

        private String extension;
        private String contentType;

        FileType(String extension, String contentType) {
            this.extension = extension;
            this.contentType = contentType;
        }
    }

    public interface OssUploadFileCallback {
        /**
         * @param fileUrl the full URL the file is served at
         */
        void onSuccess(String fileUrl);

        void onProgress(int byteCount, int totalSize);

        void onFailure();
    }

    /**
     * The access keys, endpoint and bucket are those of the OSS account; the upload store takes
     * the bytes without them, so only the files head decides where an upload goes.
     */
    public OssManager(Context context, String accessKey, String secretKey, String endpoint, String bucket) {
    }

    /**
     * Queues the upload and returns at once. onProgress reports the bytes written so far, then
     * onSuccess gives the file's URL, or onFailure tells of any error or a non-2xx answer.
     */
    public void asyncUpload(final byte[] data, final FileType type, final OssUploadFileCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String fileUrl = Utils.CHANGE_ALIYUN_HEAD + UUIDUtil.generateUUID() + "." + type.extension;
                HttpURLConnection connection = null;
                boolean success = false;
                try {
                    connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", type.contentType);
                    connection.setFixedLengthStreamingMode(data.length);
                    OutputStream out = connection.getOutputStream();
                    int written = 0;
                    while (written < data.length) {
                        int len = Math.min(CHUNK_SIZE, data.length - written);
                        out.write(data, written, len);
                        written += len;
                        if (callback != null) {
                            callback.onProgress(written, data.length);
                        }
                    }
                    out.close();
                    int code = connection.getResponseCode();
                    success = code >= 200 && code < 300;
                    if (!success) {
                        Log.e(TAG, "upload " + fileUrl + " answered " + code);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(fileUrl);
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }
}
