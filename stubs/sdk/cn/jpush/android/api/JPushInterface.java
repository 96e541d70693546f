/*
 * Stand-in for the JPush push SDK: no push server is reachable here, so no notification ever
 * arrives and no registration id is issued. Whether push is stopped is kept in memory, so
 * isPushStopped follows stopPush and resumePush.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static volatile boolean pushStopped;

    /**
     * Nothing to log: no push traffic happens.
     */
    public static void setDebugMode(boolean debugEnabled) {
    }

    /**
     * Nothing to connect to.
     */
    public static void init(Context context) {
    }

    /**
     * Nothing to clear: the stand-in never posts a notification.
     */
    public static void clearAllNotifications(Context context) {
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * Nothing to limit: the stand-in never posts a notification.
     */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    /**
     * The id the push server gave this device: empty, as no server issues one here.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
