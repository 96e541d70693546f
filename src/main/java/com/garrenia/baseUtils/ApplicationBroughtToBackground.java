package com.garrenia.baseUtils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app is in the background, i.e. the task on top is not one of this app's.
 */
public class ApplicationBroughtToBackground {

    private static ApplicationBroughtToBackground instance;

    public static synchronized ApplicationBroughtToBackground getInstance() {
        if (instance == null) {
            instance = new ApplicationBroughtToBackground();
        }
        return instance;
    }

    /**
     * True when the top running task shows an activity of another package. Since Android 5
     * getRunningTasks lists only the caller's own tasks, so while one of this app's screens is on
     * top this answers false.
     */
    @SuppressWarnings("deprecation")
    public boolean isAPPBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
