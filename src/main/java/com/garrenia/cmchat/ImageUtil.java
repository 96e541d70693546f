/*
 * Android bitmap helpers that load a file, encode a bitmap as JPEG bytes and downscale while
 * decoding. compressImage first decodes only the bounds, then sizes the sample factor with
 * calculateInSampleSize, then decodes the pixels.
 */
package com.garrenia.cmchat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageUtil {
    //从文件中获取图片
    public static Bitmap getBitmapFromFile(String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        byte[] data = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality is 50 out of 100; a null bitmap gives null, not an empty array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            data = baos.toByteArray();
        }
        return data;
    }

    //图片压缩
    public static Bitmap compressImage(String srcPath, double largestWidth) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空

        // The sample size has to be set between the two decodes, because it needs the outWidth and
        // outHeight that the bounds-only pass filled in.
        newOpts.inSampleSize = calculateInSampleSize(newOpts,largestWidth);

        newOpts.inJustDecodeBounds = false;//重新读入图片，注意此时已经把newOpts.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, double largestWidth) {
        // 原始图片的宽高
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // The factor doubles until the longer side, divided with integer division, fits. For a
        // 3000x2000 image and a limit of 1280, 3000 and 1500 exceed the limit and 750 fits, giving
        // 4.
        int max = height >= width ? height : width;
        while (max / inSampleSize > largestWidth)
            inSampleSize *= 2;

        return inSampleSize;
    }


}
