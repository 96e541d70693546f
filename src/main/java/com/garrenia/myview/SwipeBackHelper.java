package com.garrenia.myview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * Edge swipe shared by the SwipeBack screens. A touch that starts within EDGE_DP of the left edge
 * and is lifted at least a third of the screen width further right, moving more sideways than up
 * or down, finishes the activity. The events still reach the views as usual.
 */
class SwipeBackHelper {

    private static final int EDGE_DP = 20;

    private final Activity activity;
    private boolean tracking;
    private float downX;
    private float downY;

    SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Watches one touch event from the activity's dispatchTouchEvent.
     */
    void onTouchEvent(MotionEvent ev) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                tracking = downX <= EDGE_DP * dm.density;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    if (dx >= dm.widthPixels / 3f && dx > dy) {
                        activity.finish();
                    }
                }
                tracking = false;
                break;
        }
    }
}
