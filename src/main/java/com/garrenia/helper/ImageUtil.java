package com.garrenia.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Decoding of large pictures at a reduced size. (com.garrenia.cmchat.ImageUtil holds the chat's
 * own picture helpers.)
 */
public class ImageUtil {

    /**
     * Decodes the picture at path, or the bytes in data when path is null, subsampled by a power
     * of two as far as its longer side stays at least size: 4000x3000 with 512 is decoded at
     * 1000x750. With square the centred square is kept, and degrees (a multiple of 90, 0 for
     * none) turns the result clockwise. Returns null when nothing can be decoded.
     */
    public static Bitmap getResizedImage(String path, byte[] data, int size, boolean square, int degrees) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        while (longer / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, data, options);
        if (bitmap == null) {
            return null;
        }
        int x = 0;
        int y = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (square) {
            int side = Math.min(width, height);
            x = (width - side) / 2;
            y = (height - side) / 2;
            width = side;
            height = side;
        }
        if (degrees % 360 == 0 && width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
