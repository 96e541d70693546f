/*
 * Builds the whole dialog in code from the launching Intent's extras: an optional title, the
 * message, and a row with an optional cancel button and an OK button that reports the result.
 */
package com.garrenia.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirmation shown as a dialog screen. Extras: "msg", "title", "titleIsCancel" (no title),
 * "cancel" (also offer a cancel button) and "position", which OK hands back to the caller with
 * RESULT_OK; cancel and Back give RESULT_CANCELED.
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// 16 dp turned into pixels for the screen, e.g. density 2.0 gives 32 px of padding on
		// every side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		String title = intent.getStringExtra("title");
		// The title shows only when one is passed and titleIsCancel is not true.
		if (title != null && !intent.getBooleanExtra("titleIsCancel", false)) {
			TextView titleView = new TextView(this);
			titleView.setText(title);
			titleView.setTextSize(18);
			layout.addView(titleView);
		}
		TextView msgView = new TextView(this);
		// With no "msg" extra the text view is left empty.
		msgView.setText(intent.getStringExtra("msg"));
		msgView.setPadding(0, padding, 0, padding);
		layout.addView(msgView);

		LinearLayout buttons = new LinearLayout(this);
		// Cancel is added first, so it sits left of OK in the horizontal row.
		if (intent.getBooleanExtra("cancel", false)) {
			Button cancel = new Button(this);
			cancel.setText("取消");
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			buttons.addView(cancel);
		}
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position passed in is echoed back, -1 when none was given, which
				// ChatActivity.messageAt treats as no message.
				setResult(RESULT_OK, new Intent().putExtra("position", intent.getIntExtra("position", -1)));
				finish();
			}
		});
		buttons.addView(ok);
		layout.addView(buttons);
		setContentView(layout);
	}
}
