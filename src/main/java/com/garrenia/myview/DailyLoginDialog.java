/*
 * Shows a caller-supplied daily login message in the inherited DeletePhotoDialog views, with one
 * confirm button and with both the authenticate row and the center divider hidden.
 */
package com.garrenia.myview;

import android.content.Context;
import android.view.View;

/**
 * 
 * @ClassName: DailyLoginDialog
 * @Description: 每日登录提示对话框
 */
public class DailyLoginDialog extends DeletePhotoDialog {

	public DailyLoginDialog(Context mcontext, String content) {
		super(mcontext);
		dialog_title_txt.setText("提示");
		authenticate_content_txt.setText(content);
		greet_txt.setText("确定");
		greet_layout.setVisibility(View.VISIBLE);
		autenticate_layout.setVisibility(View.GONE);
		center_line.setVisibility(View.GONE);
	}

}
