/*
 * Sets the inherited DeletePhotoDialog title, shows the caller's message text and logs each
 * construction; buttons and row visibility keep the superclass settings.
 */
package com.garrenia.myview;

import android.content.Context;
import android.util.Log;

/**
 * 
 * @ClassName: ClearMessageDialog
 * @Description: 清空消息对话框
 */
public class ClearMessageDialog extends DeletePhotoDialog {

	public ClearMessageDialog(Context mcontext, String textMesg) {
		super(mcontext);
		Log.i("--enter->", "ClearMessageDialog");
		dialog_title_txt.setText("提示");
		authenticate_content_txt.setText(textMesg);
	}
}
