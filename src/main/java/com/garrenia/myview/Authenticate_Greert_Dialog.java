/*
 * Builds and shows a dialog in one of two modes picked at construction: a greeting mode with a
 * text box and its button row, or a notice that the other user's daily limit is reached, with a
 * different button row. ShowDialog must run before GetGreetString or dismissDialog, because the
 * dialog and the edit box are only created there. The caller's listener receives clicks on the
 * greet, gift and confirm buttons; this class handles only the close button.
 */
package com.garrenia.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;

/** 打招呼或热度已满提示的对话框 */
public class Authenticate_Greert_Dialog implements OnClickListener {
	private Dialog dialog;
	private boolean isGreet = false;
	private String greetString = "";
	private Context mcontext;
	private LayoutInflater layoutInflater;
	private EditText greet_edit;
	private String userid;

	public Authenticate_Greert_Dialog(Context context, boolean isgreet) {
		mcontext = context;
		isGreet = isgreet;
		layoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public String GetGreetString() {
		return greet_edit.getText().toString();
	}
	
	public void ShowDialog(OnClickListener onclick) {
		// Each call builds a new Dialog and replaces the field, so dismissDialog closes only the
		// latest one.
		dialog = new Dialog(mcontext, R.style.MyDialog);
		View mview = layoutInflater.inflate(R.layout.authenticate_dialog, null);
		TextView dialog_title_txt = (TextView) mview
				.findViewById(R.id.dialog_title);
		TextView authenticate_content_txt = (TextView) mview
				.findViewById(R.id.authenticate_content_txt);
		TextView close_img = (TextView) mview.findViewById(R.id.close_img);
		greet_edit = (EditText) mview.findViewById(R.id.greet_edit);
		
		LinearLayout greet_layout = (LinearLayout) mview
				.findViewById(R.id.greet_layout);
		LinearLayout autenticate_layout = (LinearLayout) mview
				.findViewById(R.id.autenticate_layout);
		
		TextView greet_txt = (TextView) mview.findViewById(R.id.greet_txt);
		TextView send_gift_txt = (TextView) mview
				.findViewById(R.id.send_gift_txt);
		TextView confirm_txt = (TextView) mview.findViewById(R.id.confirm_txt);

		// Close is handled by onClick below; the three action buttons go straight to the caller's
		// listener, which tells them apart by id.
		close_img.setOnClickListener(this);
		greet_txt.setOnClickListener(onclick);
		send_gift_txt.setOnClickListener(onclick);
		confirm_txt.setOnClickListener(onclick);
		
		if (isGreet) {
			dialog_title_txt.setText("打招呼");
			authenticate_content_txt.setVisibility(View.GONE);
			greet_edit.setVisibility(View.VISIBLE);
			greet_layout.setVisibility(View.VISIBLE);
			autenticate_layout.setVisibility(View.GONE);
		} else {
			dialog_title_txt.setText("提示");
			authenticate_content_txt.setVisibility(View.VISIBLE);
			authenticate_content_txt.setText(" 对方收到太多消息，今日热度已满。请先找没有红色'HOT'标志的人打招呼，当您通过车辆认证或者向对方赠送红包，将会解锁此限制");
			greet_edit.setVisibility(View.GONE);
			greet_layout.setVisibility(View.GONE);
			autenticate_layout.setVisibility(View.VISIBLE);
		}

		dialog.setContentView(mview);
		dialog.show();
		
		// Captures the text at show time, before the user types; GetGreetString reads the edit box
		// live instead.
		greetString = greet_edit.getText().toString();
	}

	public void dismissDialog() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_img:
			dialog.dismiss();
			break;
		
		default:
			break;
		}
	}
}
