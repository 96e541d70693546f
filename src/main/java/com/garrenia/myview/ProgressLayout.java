/*
 * Adds an indeterminate ProgressBar, centered, in every constructor, so it is the first child and
 * children inflated from layout XML are added after it and drawn above it.
 */
package com.garrenia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 加载中布局：居中显示一个转动的进度圈，布局中声明的其它子控件照常显示
 */
public class ProgressLayout extends RelativeLayout {

	private ProgressBar mProgressBar;

	public ProgressLayout(Context context) {
		super(context);
		init();
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mProgressBar = new ProgressBar(getContext());
		mProgressBar.setIndeterminate(true);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		// Added through addView so it lives alongside declared children rather than replacing
		// them.
		addView(mProgressBar, lp);
	}

	/**
	 * Shows the spinner. Hiding the whole layout is left to setVisibility.
	 */
	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
}
