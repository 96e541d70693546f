package com.garrenia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度固定为全部条目高度的ListView，放在ScrollView中时全部展开显示
 */
public class FixListView extends ListView {

	public FixListView(Context context) {
		super(context);
	}

	public FixListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measures with the largest AT_MOST height, so every row is laid out and the list itself
	 * never scrolls.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
