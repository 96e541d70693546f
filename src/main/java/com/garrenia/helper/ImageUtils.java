package com.garrenia.helper;

import android.os.Environment;

/**
 * Where chat pictures are kept on this device: the full picture and its thumbnail are named after
 * the last part of the picture's URL or path.
 */
public class ImageUtils {

    /**
     * The chat picture folder, under the app's folder on external storage.
     */
    private static String imageDir() {
        return Environment.getExternalStorageDirectory().toString() + "/carsocial/chat/image/";
    }

    /**
     * The local path of the full picture for a URL or path, e.g. ".../chat/image/abc.jpg" for
     * "http://host/x/abc.jpg". Null gives null.
     */
    public static String getImagePath(String remoteUrl) {
        if (remoteUrl == null) {
            return null;
        }
        return imageDir() + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
    }

    /**
     * The local path of the thumbnail for a URL or path, e.g. ".../chat/image/th_abc.jpg". Null
     * gives null.
     */
    public static String getThumbnailImagePath(String imagePath) {
        if (imagePath == null) {
            return null;
        }
        return imageDir() + "th_" + imagePath.substring(imagePath.lastIndexOf("/") + 1);
    }
}
