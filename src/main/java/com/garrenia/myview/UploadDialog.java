/*
 * Wraps an AlertDialog that shows the loading_item layout with an optional title, sized to the
 * screen width minus 40 pixels. showDialog creates and shows a new dialog on each call and sets
 * isShowing. dismissDialog closes the dialog only while that flag is set, so repeated dismiss
 * calls do nothing.
 */
package com.garrenia.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrenia.chemei.R;

public class UploadDialog {
	private AlertDialog.Builder builder;
	private View view;
	private Context context;

	private int weight;
	private String title;
	private AlertDialog dialog = null;
	private boolean isShowing = false;

	public UploadDialog(Context context, String title) {
		this.context = context;
		this.title = title;
		initView();
	}

	private void initView() {
		builder = new AlertDialog.Builder(context);

		// On a 1080-pixel-wide screen this gives 1040; the value is applied as the window width in
		// showDialog.
		weight = context.getResources().getDisplayMetrics().widthPixels - 40;
	}

	public void showDialog() {
		isShowing = true;
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		view = LayoutInflater.from(context).inflate(R.layout.loading_item, null);
		// A null title leaves textView_title as it was inflated.
		if (title != null) {
			TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
			textView_title.setText(title);
		}
		Window window = dialog.getWindow();
		window.setLayout(weight, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(view);
	}

	public void dismissDialog() {

		if (isShowing) {
			dialog.dismiss();
			isShowing = false;
		}
	}

	public boolean isShowing() {
		return isShowing;
	}
}
