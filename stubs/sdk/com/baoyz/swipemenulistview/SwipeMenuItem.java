/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuItem: one button of a row's swipe menu,
 * shown as its icon.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    private int icon;
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
    }

    /**
     * @param icon a drawable resource id
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    int getIcon() {
        return icon;
    }

    /**
     * @param width in pixels; 0 (the default) wraps the icon
     */
    public void setWidth(int width) {
        this.width = width;
    }

    int getWidth() {
        return width;
    }

    /**
     * @param height in pixels; 0 (the default) fills the row's height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    int getHeight() {
        return height;
    }
}
