package com.garrenia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garrenia.myview.MyGridView;

/**
 * Grid that expands to show every item, for use inside a scroll view. It is MyGridView under the
 * name the group screens use.
 */
public class ExpandGridView extends MyGridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
