package com.garrenia.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.cmchat.CMMessage;

/**
 * The actions on a long-pressed chat message, shown as a dialog screen. Extras: "position", the
 * message's row, and "type", the ordinal of its CMMessage.CMMessageType. A text message can be
 * copied or deleted, any other only deleted. The choice comes back to the chat screen as the result
 * code (RESULT_CODE_COPY or RESULT_CODE_DELETE) with "position"; Back gives RESULT_CANCELED.
 */
public class ContextMenu extends Activity {

	public static final int RESULT_CODE_COPY = RESULT_FIRST_USER;
	public static final int RESULT_CODE_DELETE = RESULT_FIRST_USER + 1;

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getIntent().getIntExtra("position", -1);
		int type = getIntent().getIntExtra("type", -1);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(getResources().getColor(R.color.white));
		if (type == CMMessage.CMMessageType.WORD.ordinal()) {
			addItem(layout, getString(R.string.chat_copy_message), RESULT_CODE_COPY);
		}
		addItem(layout, getString(R.string.chat_delete_message), RESULT_CODE_DELETE);
		setContentView(layout);
	}

	private void addItem(LinearLayout layout, String text, final int resultCode) {
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		TextView item = new TextView(this);
		item.setText(text);
		item.setTextSize(16);
		item.setTextColor(getResources().getColor(R.color.text_black));
		item.setPadding(padding * 2, padding, padding * 2, padding);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(resultCode, new Intent().putExtra("position", position));
				finish();
			}
		});
		layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
