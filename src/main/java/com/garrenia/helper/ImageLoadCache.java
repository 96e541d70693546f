/*
 * Downloads images and videos into directories whose paths come from string resources, and reuses
 * a file when it already exists on disk. It also uploads a local file through HttpClientHelper and
 * reads the reply JSON, which has an "err" code and a "data" object holding "url". uploadMyPicture
 * does its work on a new thread; every other method runs its network and file work on the caller's
 * thread. Resource paths are joined to file names by plain concatenation, so the configured
 * directory strings must end with a separator.
 */
package com.garrenia.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.garrenia.chemei.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageLoadCache {

    /**
     * 本地没有自己的大小头像时，下载并保存.
     * @param context
     * @param listinfo
     */
    public static void LoadSelfImage(Context context, List<Map<String, String>> listinfo) {
        // Only the first map in listinfo is read, using its smallIcon and icon URLs. A file
        // already on disk counts as cached and is not downloaded again.
        String myIconFile = context.getResources().getString(R.string.mypic);
        File file = new File(myIconFile + "mySmallIcon.jpg");
        if (!file.exists()) {
            InputStream is1 = null;
            is1 = HttpClientHelper.loadImageFromURL(listinfo.get(0).get("smallIcon"));
            Bitmap bitmap = BitmapFactory.decodeStream(is1);
            SDkSavaHelper.savaAsMypicture(bitmap, "mySmallIcon.jpg", myIconFile);
            if (bitmap != null) {
                // The small bitmap is recycled once saved, so it must not be used after this
                // point.
                bitmap.recycle();
            }
        }
        File file2 = new File(myIconFile + "myBigIcon.jpg");
        if (!file2.exists()) {
            InputStream is2 = null;
            is2 = HttpClientHelper.loadImageFromURL(listinfo.get(0).get("icon"));
            Bitmap bitmap2 = BitmapFactory.decodeStream(is2);
            SDkSavaHelper.savaAsMypicture(bitmap2, "myBigIcon.jpg", myIconFile);
        }
    }

    /**
     * The callback runs on the new thread, not the UI thread. It gets the trimmed URL when err is
     * "0", otherwise null, also for an answer that does not parse. Another thrown exception means
     * no callback at all.
     */
    public static void uploadMyPicture(final String uploadUrl, final String imageUrl, final IUploadImageHelper uploadImageHelper) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String smallresponse = HttpClientHelper.uploadFileIsOk(uploadUrl, imageUrl);

                    if (smallresponse != null) {

                        Log.e("数据--->", "" + smallresponse);
                        JSONObject object_small = new JSONObject(smallresponse);
                        if (object_small.getString("err").equals("0")) {

                            // JSONObject.getString returns a nested object as its JSON text, so
                            // "data" parses here whether it arrives as an object or as a
                            // JSON-encoded string.
                            JSONObject small_data = new JSONObject(object_small.getString("data"));
                            uploadImageHelper.returnUploadResponseUrl(small_data.getString("url").trim());
                        } else {
                            uploadImageHelper.returnUploadResponseUrl(null);
                        }
                    } else {
                        uploadImageHelper.returnUploadResponseUrl(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadImageHelper.returnUploadResponseUrl(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }


    /**
     * Blocking version of uploadMyPicture that runs on the caller's thread. It returns the trimmed
     * URL when err is "0", and null for any other err, a null response or any exception.
     */
    public static String uploadFile(String uploadUrl, String imageUrl) {

        try {
            String smallresponse = HttpClientHelper.uploadFileIsOk(uploadUrl, imageUrl);

            if (smallresponse != null) {
                JSONObject object_small = new JSONObject(smallresponse);
                if (object_small.getString("err").equals("0")) {

                    JSONObject small_data = new JSONObject(object_small.getString("data"));
                   return small_data.getString("url").trim();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static void loadImage(Context context, ImageView imageView, String imageUrlName, int newWidth, int newHeight) {


        File temp = new File(context.getResources().getString(R.string.mypic));
        if (!temp.exists()) {
            temp.mkdirs();
        }
        String tempUrl = imageUrlName.substring(imageUrlName.lastIndexOf("/"), imageUrlName.length());

        File file = new File(context.getResources().getString(R.string.mypic) + tempUrl);
        // A cached file is decoded at reduced size and shown. On a cache miss the image is only
        // downloaded and saved, and the view is not updated by this call.
        if (file.exists()) {
            Bitmap b = createThumbnail(file.getAbsolutePath(), newWidth, newHeight);
            imageView.setImageBitmap(b);
        } else {
            InputStream is1 = null;
            is1 = HttpClientHelper.loadImageFromURL(imageUrlName);
            Bitmap bitmap = BitmapFactory.decodeStream(is1);
            SDkSavaHelper.savaAsMypicture(bitmap, tempUrl, temp.getAbsolutePath());
        }

    }


    public static void loadFile(Context context, String videoUrl, IUpdateDateResponse response) {
        try {
            File file = new File(context.getResources().getString(R.string.myvideo));
            if (!file.exists()) {
                file.mkdirs();
            }
            // A URL without any "/" cannot yield a file name, so the callback receives null
            // straight away.
            if (!videoUrl.contains("/")) {
                response.getUpadteResponse(null);
            } else {
                String tempUrl = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());
                File videoFile = new File(context.getResources().getString(R.string.myvideo) + tempUrl);
                if (!videoFile.exists()) {
                    FileOutputStream fos = new FileOutputStream(videoFile);
                    InputStream is = null;
                    boolean complete = false;
                    try {
                        URL url = new URL(videoUrl);
                        HttpURLConnection conn;
                        conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        is = conn.getInputStream();
                        byte[] buf = new byte[1024];
                        int length = 0;
                        while ((length = is.read(buf)) != -1) {
                            fos.write(buf, 0, length);
                        }
                        fos.close();
                        // complete is set only after the whole body has been written and the
                        // stream closed, so any failure before this point leaves the flag false.
                        complete = true;
                        response.getUpadteResponse(tempUrl);
                    } finally {
                        if (!complete) {
                            // Deletes the partial download so a later call does not mistake it for
                            // a finished file.
                            videoFile.delete();
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    }
                } else {
                    // A file that already exists is reported without downloading again. An
                    // IOException is printed and produces no callback at all.
                    response.getUpadteResponse(tempUrl);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions, and the second decodes with
     * the larger of the two integer shrink ratios. For example, 1600x1200 scaled to 400x400 gives
     * ratios 4 and 3, so inSampleSize is 4. An image smaller than the target gives 0, which the
     * decoder treats as 1.
     */
    public static Bitmap createThumbnail(String filePath, int newWidth, int newHeight) {
        int picWidth, picHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        picWidth = options.outWidth;
        picHeight = options.outHeight;
        int widthratio = picWidth / newWidth;
        int heightratio = picHeight / newHeight;
        int ratio = 1;
        if (heightratio > widthratio) {
            ratio = heightratio;
        } else {
            ratio = widthratio;
        }
        options.inSampleSize = ratio;

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
