/*
 * Stand-in for the SlidingMenu library: takes over an activity's content and shows a menu view
 * beside it. showMenu slides the content aside to uncover the menu, showContent slides it back,
 * toggle switches between the two; touching the content while the menu shows closes the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** The menu lies on the left of the content. */
    public static final int LEFT = 0;
    /** attachToActivity slides the activity's content view, below the title. */
    public static final int SLIDING_CONTENT = 1;

    /** Holds the menu view. */
    private final FrameLayout behind;
    /** Holds the activity's content. */
    private final FrameLayout above;
    private int mode = LEFT;
    private int behindWidth;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        above = new FrameLayout(context);
        addView(behind, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Which side the menu lies on; LEFT puts it on the left, any other mode on the right.
     */
    public void setMode(int mode) {
        this.mode = mode;
        layoutBehind();
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param behindWidth how much of the menu shows, in pixels
     */
    public void setBehindWidth(int behindWidth) {
        this.behindWidth = behindWidth;
        layoutBehind();
    }

    /**
     * Moves the activity's content into this view and puts this view in its place.
     * @param slideStyle SLIDING_CONTENT, the only style: the content below the title slides
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            above.addView(child);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        above.setTranslationX(mode == LEFT ? behindWidth : -behindWidth);
    }

    public void showContent() {
        menuShowing = false;
        above.setTranslationX(0);
        behind.setVisibility(View.GONE);
    }

    /**
     * Shows the content if the menu shows, the menu otherwise.
     */
    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuShowing && ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnContent(ev.getX())) {
            showContent();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnContent(float x) {
        return mode == LEFT ? x >= behindWidth : x <= getWidth() - behindWidth;
    }

    private void layoutBehind() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) behind.getLayoutParams();
        params.width = behindWidth > 0 ? behindWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
        behind.setLayoutParams(params);
    }
}
