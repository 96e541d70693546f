/*
 * Calls View.postOnAnimation, added in API level 16, to run the Runnable on the next animation
 * frame.
 */
package com.garrenia.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
