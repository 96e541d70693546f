package com.garrenia.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import java.io.File;

/**
 * Thumbnails, scaling and cutting of bitmaps. Every method that takes a bitmap returns a new one
 * and leaves the source as it is, so callers may recycle the source afterwards.
 */
public class ImageThumbnail {

    /**
     * Decodes the file subsampled so that it is not much larger than width x height: the sample
     * size is the larger integer ratio, e.g. 1000x600 to 100x100 gives 10 (decoders round it down
     * to a power of two). Returns null when path is null or the file is missing or not an image.
     */
    public static Bitmap createThumbnail(String path, int width, int height) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The drawable resource drawn at exactly width x height.
     */
    public static Bitmap createThumbnail(Context context, int resId, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(resId);
        return draw(drawable, width, height);
    }

    /**
     * The drawable resource as a bitmap at its own pixel size, decoded as RGB_565 to save memory.
     * A resource that is not a bitmap file is drawn at its intrinsic size.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resId);
            bitmap = draw(drawable, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
        }
        return bitmap;
    }

    /**
     * The bitmap scaled to exactly width x height.
     */
    public static Bitmap PicZoom(Bitmap bitmap, int width, int height) {
        return scale(bitmap, width, height);
    }

    /**
     * The bitmap scaled, keeping its aspect ratio, so that its longer side is maxSize: 1024x768
     * with 512 gives 512x384.
     */
    public static Bitmap PicZoom512(Bitmap bitmap, int maxSize) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float ratio = (float) maxSize / Math.max(w, h);
        return scale(bitmap, Math.round(w * ratio), Math.round(h * ratio));
    }

    /**
     * The bitmap scaled, keeping its aspect ratio, so that its shorter side is minSize: 200x300
     * with 120 gives 120x180. Null gives null.
     */
    public static Bitmap PicZoomMinSize(Bitmap bitmap, float minSize) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float ratio = minSize / Math.min(w, h);
        return scale(bitmap, Math.round(w * ratio), Math.round(h * ratio));
    }

    /**
     * The centred width x height part of the bitmap; a side larger than the bitmap's is cut to the
     * bitmap's.
     */
    public static Bitmap ImageCut(Bitmap bitmap, int width, int height) {
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        return cut(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    /**
     * 裁剪成正方形：取图片中间、边长为较短边的正方形. Null gives null.
     */
    public static Bitmap ImageCrop(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return ImageCut(bitmap, side, side);
    }

    /**
     * The whole number to divide width and height by so that the picture fits in maxWidth x
     * maxHeight, at least 1: 1200x900 in 500x600 gives 3.
     */
    public static int reckonThumbnail(int width, int height, int maxWidth, int maxHeight) {
        int scale = 1;
        while (width / scale > maxWidth || height / scale > maxHeight) {
            scale++;
        }
        return scale;
    }

    /**
     * The bitmap with its corners rounded to the radius pixels; the corners become transparent.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * A frame of the video (kind is MediaStore.Video.Thumbnails.MINI_KIND or MICRO_KIND) cut and
     * scaled to width x height. Returns null when no frame can be read.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return copy(bitmap);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static Bitmap cut(Bitmap bitmap, int x, int y, int width, int height) {
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return copy(bitmap);
        }
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    private static Bitmap copy(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }

    private static Bitmap draw(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
