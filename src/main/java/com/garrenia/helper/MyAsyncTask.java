package com.garrenia.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {

    public static final int SMALLICON = 1;
    public static final int BIGICON = 2;

    /**
     * SMALLICON selects the memory-cache branch; BIGICON or any other value, including the default
     * 0, selects the disk-file branch.
     */
    private int state = 0;
    private ImageView imageView = null;
    private String path;
    /**
     * Owned by the caller and shared between tasks. Keys are full URLs.
     */
    private LruCache<String, Bitmap> lruCache = null;

    private LoadImageListenner loadImageListenner;

    /**
     * Binds the result to imageView; no listener is set, so every onPostExecute branch that calls
     * the listener requires imageView to be null.
     */
    public MyAsyncTask(ImageView imageView, String path, int state, LruCache<String, Bitmap> lruCache) {

        this.imageView = imageView;
        this.path = path;
        this.lruCache = lruCache;
        this.state = state;
    }


    /**
     * 不绑定 ImageView，结果通过 loadImageListenner 回调
     *
     * @param paths
     * @param state
     * @param lruCache
     */
    public MyAsyncTask(String paths, int state, LruCache<String, Bitmap> lruCache, LoadImageListenner loadImageListenner) {

        this.path = paths;
        this.lruCache = lruCache;
        this.state = state;
        this.loadImageListenner = loadImageListenner;
    }


    @Override
    protected Bitmap doInBackground(String... params) {

        Bitmap bitmap = null;
        InputStream is2 = null;


        if (params[0].startsWith("http://")) {

            // Keeps the leading slash; this name is used for both the disk lookup and the save.
            String tempUrl = params[0].substring(params[0].lastIndexOf("/"), params[0].length());

            if (state == SMALLICON) {
                // 小图标
                if (lruCache.get(params[0]) != null) {
                    return lruCache.get(params[0]);
                }

            } else {
                // 头像图片
                File file = new File("/sdcard/photograph/me/" + tempUrl);
                if (file.exists()) {

                    try {
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            bitmap = BitmapFactory.decodeStream(fis);
                        } finally {
                            SDkSavaHelper.close(fis);
                        }
                        // A file hit returns at once, even if decoding produced null, without
                        // going to the network.
                        return bitmap;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }


            }
            is2 = null;
            is2 = HttpClientHelper.loadImageFromURL(params[0]);
            // Only small icons are cached, and only other states are written to disk.
            if (is2 != null && state == SMALLICON) {
                // The corners are rounded before caching, so later cache hits return the already
                // rounded bitmap.
                bitmap = ImageThumbnail.toRoundCorner(BitmapFactory.decodeStream(is2), 15);
                lruCache.put(params[0], bitmap);
            } else if (is2 != null) {
                bitmap = BitmapFactory.decodeStream(is2);
                SDkSavaHelper.savaAsMypicture(bitmap, tempUrl, "/sdcard/photograph/me/");
            }
        }

        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (imageView != null) {
            imageView.setTag(path);
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // 判断是否为预加载来的
        if (imageView == null && state == 1 && result != null) {
            loadImageListenner.getCacheKey(path);
            loadImageListenner.getBitMap(result);

        } else if (result != null && imageView != null && imageView.getTag().equals(path)) {
            imageView.setImageBitmap(result);

        } else if (imageView == null && state == BIGICON) {
            loadImageListenner.getCacheKey(path);
            loadImageListenner.getBitMap(result);
        } else if (imageView == null) {
            loadImageListenner.getCacheKey(null);
            loadImageListenner.getBitMap(null);
        }
    }
}
