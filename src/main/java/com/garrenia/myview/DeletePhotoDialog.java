/*
 * Shows a confirmation dialog built from the authenticate_dialog layout, with the greeting input,
 * greeting row and close control hidden and the confirm row shown. The constructor inflates and
 * configures every view through InitView, so setMsg and ShowDialog can be called right after
 * construction. ShowDialog gives one caller listener to the greeting text and both buttons, so the
 * caller tells them apart by view id and closes the dialog through dismissDialog; only the hidden
 * close control is handled here.
 */
package com.garrenia.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;

public class DeletePhotoDialog implements View.OnClickListener {
	public Dialog dialog;
	public LayoutInflater layoutInflater;
	public Context mcontext;
	public View view;

	public TextView dialog_title_txt;
	public TextView authenticate_content_txt;
	public TextView close_img;
	public LinearLayout autenticate_layout;
	public LinearLayout greet_layout;
	public TextView greet_txt;
	public View center_line;
	public TextView send_gift_txt;
	public TextView confirm_txt;
	public String greetString = "";
	public String userid;

	public DeletePhotoDialog(Context mcontext) {
		this.mcontext = mcontext;
		layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		InitView();
	}

	public String GetGreetString() {
		return greetString;
	}

	/**
	 * Builds a new Dialog and inflates a new view tree on each call, and the fields then point at
	 * those new views; calling it again after ShowDialog leaves dismissDialog pointing at the new,
	 * unshown dialog.
	 */
	public void InitView() {
		dialog = new Dialog(mcontext, R.style.MyDialog);
		view = layoutInflater.inflate(R.layout.authenticate_dialog, null);
		dialog_title_txt = (TextView) view.findViewById(R.id.dialog_title);
		authenticate_content_txt = (TextView) view.findViewById(R.id.authenticate_content_txt);
		close_img = (TextView) view.findViewById(R.id.close_img);
		EditText greet_edit = ((EditText) view.findViewById(R.id.greet_edit));
		center_line = view.findViewById(R.id.center_line);
		greet_layout = (LinearLayout) view.findViewById(R.id.greet_layout);
		autenticate_layout = (LinearLayout) view.findViewById(R.id.autenticate_layout);
		greet_txt = (TextView) view.findViewById(R.id.greet_txt);
		send_gift_txt = (TextView) view.findViewById(R.id.send_gift_txt);
		confirm_txt = (TextView) view.findViewById(R.id.confirm_txt);
		dialog_title_txt.setText("提示");
		authenticate_content_txt.setVisibility(View.VISIBLE);
		authenticate_content_txt.setText("您确定删除吗？");
		greet_edit.setVisibility(View.GONE);
		close_img.setVisibility(View.GONE);
		greet_layout.setVisibility(View.GONE);
		autenticate_layout.setVisibility(View.VISIBLE);
		send_gift_txt.setText("取消");
		confirm_txt.setText("确定");
	}

	/**
	 * Clicks on the cancel and confirm texts go only to the passed listener, and the dialog does
	 * not close by itself.
	 */
	public void ShowDialog(View.OnClickListener onclick) {
		close_img.setOnClickListener(this);
		greet_txt.setOnClickListener(onclick);
		send_gift_txt.setOnClickListener(onclick);
		confirm_txt.setOnClickListener(onclick);
		dialog.setContentView(view);
		dialog.show();
	}

	public void dismissDialog() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the close control's id is acted on, and it dismisses the dialog.
		case R.id.close_img:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	public void setMsg(String msg) {
		authenticate_content_txt.setText(msg);
	}
}
