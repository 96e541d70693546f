/*
 * Converts between dp, sp and pixels and reports the screen size, all from one static
 * DisplayMetrics filled on the first call and reused by every later call, whichever overload
 * filled it.
 */
package com.garrenia.baseUtils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕显示相关：屏幕大小(分辨率)，dpi与px互相转换，sp与px互相转换
 *
 */
public class ScreenUtils {

    /**
     * Filled only once, so size or density changes after the first call are not seen.
     */
    private static DisplayMetrics dm;

    private static void init(Activity mActivity) {
        if (dm == null) {
            dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
    }

    private static void init(Context mContext) {
        if (dm == null) {
            dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
        }
    }

    public static int[] getScreenSize(Activity mActivity) {
        int[] size = new int[2];
        init(mActivity);
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    public static int dipToPx(Activity mActivity, int dip) {
        init(mActivity);
        float density = dm.density;
        // Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5
        // px, and pxToDip turns 5 px into 3.33 + 0.5, truncated to 3.
        return (int) (dip * density + 0.5f);
    }

    public static int dipToPx(Context mContext, int dip) {
        init(mContext);
        float density = dm.density;
        return (int) (dip * density + 0.5f);
    }

    public static int pxToDip(Activity mActivity, int px) {
        init(mActivity);
        float density = dm.density;
        return (int) (px / density + 0.5f);
    }

    public static int spToPx(Activity mActivity, int sp) {
        init(mActivity);
        float scaleDensity = dm.scaledDensity;
        // scaledDensity includes the user's font-size setting, so sp results can differ from dp
        // ones at the same density.
        return (int) (sp * scaleDensity + 0.5f);
    }

    public static int pxToSp(Activity mActivity, int px) {
        init(mActivity);
        float scaleDensity = dm.scaledDensity;
        return (int) (px / scaleDensity + 0.5f);
    }

}
