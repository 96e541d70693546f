/*
 * Shows a centered dialog announcing a new version and its change notes, with a toggle for
 * skipping that version and cancel and confirm buttons. The toggle flips isIgnore and swaps the
 * checkbox image. Either button, while isIgnore is set, passes the version to SPUtil under the
 * "version" store with key "nowVersion" before dismissing. Confirm then starts a DownLoadTask with
 * the update path and a target directory. When isForceUpdate is true, the toggle, the cancel
 * button and the divider are hidden, so confirm is the only action left.
 */
package com.garrenia.myview;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.R;
import com.garrenia.chemei.update.DownLoadTask;
import com.garrenia.entity.VersionInfo;

public class MyVersionDialog extends Dialog {

	/**
	 * Whether the user chose to skip this version. It starts false, and both buttons read it at
	 * click time, not at construction.
	 */
	private boolean isIgnore = false;

	public MyVersionDialog(final Context context, int theme, final VersionInfo info, boolean isForceUpdate) {
		super(context, theme);
		setContentView(R.layout.item_myversion_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tv_showUpVersion = (TextView) findViewById(R.id.tv_showUpVersion);
		TextView tv_showUpContent = (TextView) findViewById(R.id.tv_showUpContent);
		final TextView tv_line = (TextView) findViewById(R.id.tv_line);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		final ImageView iv_agree = (ImageView) findViewById(R.id.iv_agree);
		LinearLayout liner_sign = (LinearLayout) findViewById(R.id.liner_sign);
		LinearLayout linear_updata = (LinearLayout) findViewById(R.id.linear_updata);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Width is the screen width minus 60 pixels, so a 1080-pixel screen gives 1020; -1 is
		// MATCH_PARENT for the height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - 60), -1);
		linear_updata.setLayoutParams(params);

		if (isForceUpdate) {
			liner_sign.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
		}

		tv_showUpVersion.setText("最新版本：ver" + info.version);
		tv_showUpContent.setText(info.updateContent);

		liner_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isIgnore) {
					iv_agree.setImageDrawable(context.getResources().getDrawable(R.drawable.noagree));
					isIgnore = false;
				} else {
					iv_agree.setImageDrawable(context.getResources().getDrawable(R.drawable.agree));
					isIgnore = true;
				}

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The version is handed to SPUtil only while the toggle is on; otherwise cancel
				// just closes the dialog.
				if (isIgnore) {
					SPUtil.getsharedPreferencesInfo(context, "version", null, new String[] { "nowVersion" }, new String[] { info.version });
				}
				MyVersionDialog.this.dismiss();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (isIgnore) {
					SPUtil.getsharedPreferencesInfo(context, "version", null, new String[] { "nowVersion" }, new String[] { info.version });
				}

				// The dialog is dismissed before the download is set up, so it closes even if
				// creating or running the task throws.
				MyVersionDialog.this.dismiss();
				try {
					Log.e("TAG", "----------------------11111111￥￥￥￥￥￥￥￥￥=" + info.updatePath);
					DownLoadTask task = new DownLoadTask(context);
					task.execute(info.updatePath, "/sdcard/photograph/");// 开始下载
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Convenience constructor that applies the MyDialogStyle theme.
	 */
	public MyVersionDialog(Context context, VersionInfo info, boolean isForceUpdate) {
		this(context, R.style.MyDialogStyle, info, isForceUpdate);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
