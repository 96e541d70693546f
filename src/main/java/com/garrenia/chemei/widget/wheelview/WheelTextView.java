package com.garrenia.chemei.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One row of a WheelView. The wheel's users grow the selected row's text and shrink its
 * neighbours'.
 */
public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
