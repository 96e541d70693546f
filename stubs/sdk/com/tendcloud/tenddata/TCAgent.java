/*
 * Stand-in for the TalkingData analytics SDK (TCAgent): records nothing outside the process; each
 * event and page visit only goes to the log.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    /**
     * Logs one event, e.g. a button tap.
     */
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /**
     * Logs that the page with this name was shown.
     */
    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    /**
     * Logs that the page with this name was left.
     */
    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end " + pageName);
    }
}
