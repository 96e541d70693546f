/*
 * EditText subclass whose three constructors only forward to the matching EditText constructors,
 * so it behaves as a plain EditText.
 */
package com.garrenia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录、注册、提现等页面使用的输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
