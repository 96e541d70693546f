package com.garrenia.myview;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Activity that closes when the user swipes right from its left edge.
 */
public class SwipeBackActivity extends Activity {

    private final SwipeBackHelper swipeBackHelper = new SwipeBackHelper(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipeBackHelper.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
