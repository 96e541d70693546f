/*
 * Converts between dp and pixels and measures text width, using display metrics cached once in
 * static fields on first use. The scaled variants compare the real screen with a fixed 1280×720
 * reference at density 2.
 */
package com.garrenia.helper;

import android.content.Context;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

public class TextAndSizeUtils {

    /**
     * Reference screen used by Dp2Px_ASSIZE and the WithScroll conversions.
     */
    private static int ps_screenW = 1280;
    private static int ps_screenH = 720;
    private static float ps_density = 2f;

    /**
     * -1 marks the metrics as not yet loaded.
     */
    private static int static_screenW = -1;
    private static int static_screenH;
    private static float static_density;

    /**
     * Only the first call reads the metrics. Later calls reuse them even if the display changes.
     */
    private static void init(Context c) {
        if (static_screenW == -1) {
            DisplayMetrics dm = c.getResources().getDisplayMetrics();

            static_screenW = dm.widthPixels;
            static_screenH = dm.heightPixels;
            static_density = dm.density;

            Log.e("TextAndSizeUtils", "static_screenW = " + static_screenW);
            Log.e("TextAndSizeUtils", "static_screenH = " + static_screenH);
            Log.e("TextAndSizeUtils", "static_density = " + static_density);
        }
    }

    public static float getTextViewWidth(Context c, String text, float textSize_dp) {
        float ret = 0;
        if(text == null||text.equals("")){
            return ret;
        }
        init(c);
        TextView textView = new TextView(c);
        TextPaint tp = textView.getPaint();
        // The size is given in dp and converted to pixels, so the measured width is in pixels.
        tp.setTextSize(Dp2Px(c, textSize_dp));
        float textWidth = tp.measureText(text);
        ret = textWidth;
        return ret;
    }

    public static float Dp2Px(Context context, float dpValues) {
        init(context);
        // The 0.5 is a rounding offset. For example, 10 dp at density 3 gives 30.5.
        return (dpValues * static_density + 0.5f);
    }

    public static float Dp2Px_ASSIZE(Context context, float dpValues) {
        init(context);
        float ratio = static_density / ps_density;
        // Scales by density over the reference 2. At density 3, 10 dp gives 30.5 × 1.5 = 45.75.
        return (dpValues * static_density + 0.5f) * ratio;
    }

    public static float Px2Dp(Context context, float pxValues) {
        init(context);
        return (pxValues - 0.5f) / static_density;
    }

    public static int WPx2DpWithScroll(Context context, float pxValues) {
        init(context);
        float ratio = (float) static_screenW / ps_screenW;
        // Example: width 1080, density 3, 100 px gives ratio 0.84375. Then 100 × 0.84375 / 3 =
        // 28.125, times 1.5 = 42.1875, plus 0.5 truncates to 42.
        return (int)((pxValues * ratio / static_density) * (static_density / ps_density) + 0.5f);
    }

    public static int HPx2DpWithScroll(Context context, float pxValues) {
        init(context);
        float ratio = (float) static_screenH / ps_screenH;
        return (int)((pxValues * ratio / static_density) * (static_density / ps_density) + 0.5f);
    }
}
