package com.garrenia.helper;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要一起关闭的界面：登录、注册、选车等流程中的界面在此登记，流程结束时一起关闭
 */
public class CloseActivityClass {

    public static List<Activity> activityList = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every registered screen and empties the list. The caller's own screen is finished
     * only if it is registered; callers that start a new screen may do so before or after.
     */
    public static void exitClient(Context context) {
        // A copy, because a finished screen may remove itself from the list.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
