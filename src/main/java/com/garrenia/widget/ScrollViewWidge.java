package com.garrenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view that holds a comment page's content and its reply list.
 */
public class ScrollViewWidge extends ScrollView {

    public ScrollViewWidge(Context context) {
        super(context);
    }

    public ScrollViewWidge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWidge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
