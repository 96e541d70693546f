package com.garrenia.baseUtils.multiple.albums;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for the release screens, shared between the album picker and those screens:
 * drr holds their local paths in picking order, bmp bitmaps of them. Both are static, so each
 * screen clears them when it starts and ends.
 */
public class Bimp {

    public static List<String> drr = new ArrayList<String>();
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();

    /**
     * Decodes the image file at path, scaled down by a power of two until its longer side is at
     * most maxSize pixels (3000x2000 with 1280 decodes at 750x500).
     *
     * @throws IOException if the file can't be read or is not an image
     */
    public static Bitmap compressImage(String path, double maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            throw new IOException("not an image: " + path);
        }
        int inSampleSize = 1;
        while (longer / inSampleSize > maxSize) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
