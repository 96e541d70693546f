package com.garrenia.chemei.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images from URLs in image views, cached in memory and on disk.
 */
public class ImageViewManager {

    private static ImageViewManager instance;

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static synchronized ImageViewManager getInstance() {
        if (instance == null) {
            instance = new ImageViewManager();
        }
        return instance;
    }

    /**
     * Loads url in the background and shows it in imageView. A recycled view that is given
     * another url shows the latest one only.
     */
    public void loadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
