/*
 * Builds and shows a prompt telling the user that vehicle or photo authentication is needed, with
 * cancel and confirm actions. ShowDialog records the type and creates a new Dialog on each call.
 * onClick reads that type and the dialog field, so ShowDialog must run first. Confirm opens
 * AuthenticateActivity for either known type and then dismisses; cancel only dismisses.
 */
package com.garrenia.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.chemei.me.AuthenticateActivity;

public class PromptDialog implements View.OnClickListener {
	private LayoutInflater layoutInflater;
	private Dialog dialog;
	private Context mcontext;
	/**
	 * Type codes passed to ShowDialog; they pick the message text and decide whether confirm
	 * starts AuthenticateActivity.
	 */
	private static final int VEHICLE_AUTHENTICATE = 1;
	private static final int PHOTO_AUTHENTICATE = 2;
	private int type;

	public PromptDialog(Context mcontext) {
		super();
		this.mcontext = mcontext;
		layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void ShowDialog(int type) {
		this.type = type;
		dialog = new Dialog(mcontext, R.style.MyDialog);
		View view = layoutInflater.inflate(R.layout.prompt_dialog, null);
		TextView title_txt = (TextView) view.findViewById(R.id.dialog_title);
		title_txt.setText("消息提示");
		TextView content_txt = (TextView) view.findViewById(R.id.content_txt);
		// Any other type leaves content_txt as it was inflated.
		if (type == VEHICLE_AUTHENTICATE) {
			content_txt.setText("您还没有进行过车辆认证,认证之后才可以使用该功能");
			content_txt.setTextColor(mcontext.getResources().getColor(R.color.black));
		} else if (type == PHOTO_AUTHENTICATE) {
			content_txt.setText("您还没有进行过照片认证,认证之后才可以使用该功能");
			content_txt.setTextColor(mcontext.getResources().getColor(R.color.black));
		}
		TextView cancle_txt = (TextView) view.findViewById(R.id.cancle_txt);
		TextView confirm_txt = (TextView) view.findViewById(R.id.confirm_txt);
		cancle_txt.setOnClickListener(this);
		confirm_txt.setOnClickListener(this);
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_txt:
			// Both known types open the same screen; an unknown type only dismisses.
			if (type == VEHICLE_AUTHENTICATE) {
				Intent intent = new Intent(mcontext, AuthenticateActivity.class);
				mcontext.startActivity(intent);
			} else if (type == PHOTO_AUTHENTICATE) {
				Intent intent = new Intent(mcontext, AuthenticateActivity.class);
				mcontext.startActivity(intent);
			}
			dialog.dismiss();
			break;
		case R.id.cancle_txt:
			dialog.dismiss();
			break;
		}
	}

}
