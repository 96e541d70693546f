package com.garrenia.myview;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * FragmentActivity that closes when the user swipes right from its left edge.
 */
public class SwipeBackFragmentActivity extends FragmentActivity {

    private final SwipeBackHelper swipeBackHelper = new SwipeBackHelper(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipeBackHelper.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
