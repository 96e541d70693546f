/*
 * Reuses the DeletePhotoDialog views as a notice that the user's car is unverified and cannot be
 * rated, with a single confirm button in the greet row.
 */
package com.garrenia.myview;

import android.content.Context;
import android.view.View;

/**
 * 
 * @ClassName: CarCommentsPublishedDialog
 * @Description: 车辆未认证时的提示对话框
 */
public class CarCommentsPublishedDialog extends DeletePhotoDialog {

	public CarCommentsPublishedDialog(Context mcontext) {
		super(mcontext);
		dialog_title_txt.setText("提示");
		authenticate_content_txt.setText("您的车辆还未通过认证，无法对爱车评分");
		greet_txt.setText("确定");
		greet_layout.setVisibility(View.VISIBLE);
		autenticate_layout.setVisibility(View.GONE);
	}

}
