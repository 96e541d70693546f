/*
 * Shows a dialog for sending a gift with a greeting to another user. ShowDialog inflates
 * send_gift_dialog into a new Dialog, keeps references to the greeting field and the count text,
 * and routes every button click to onClick. The three preset buttons overwrite the greeting, and
 * cancel dismisses. Confirm reads the greeting and count text and posts them, with the target user
 * id and gift id, to Utils.GREET_SEND_GIFT through ApiNewPostService; the result is reported with
 * a toast. ShowDialog must be called before onClick or dismissDialog, because it creates the
 * dialog and views they use.
 */
package com.garrenia.myview;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.Gift;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import org.json.JSONObject;

public class SendGiftDialog implements View.OnClickListener {
	private LayoutInflater layoutInflater;
	private Dialog dialog;
	private TextView gift_num_txt;
	private EditText greet_edit;
	private Context mcontext;
	private boolean isGreet = false;
	private String userid;
	private String goodGiftId;
	private Gift gift;
	private View view;

	/**
	 * Leaves gift, userid and goodGiftId null, so a confirm from this dialog passes null for those
	 * fields to ConfirmGift.
	 */
	public SendGiftDialog(Context mcontext) {
		super();
		this.mcontext = mcontext;
		layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public SendGiftDialog(Context mcontext, Gift gift, String userid) {
		super();
		this.mcontext = mcontext;
		this.gift = gift;
		this.userid = userid;
		// Reads the gift id once here, so gift must be non-null when this constructor is called.
		this.goodGiftId = gift.getGiftId();
		layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void ShowDialog() {
		dialog = new Dialog(mcontext, R.style.MyDialog);
		view = layoutInflater.inflate(R.layout.send_gift_dialog, null);
		TextView gift_name_txt = (TextView) view.findViewById(R.id.gift_name_txt);
		TextView gift_coin_txt = (TextView) view.findViewById(R.id.gift_coin_txt);
		gift_num_txt = (TextView) view.findViewById(R.id.gift_num_txt);
		ImageView gift_img = (ImageView) view.findViewById(R.id.gift_img);
		greet_edit = (EditText) view.findViewById(R.id.greet_edit);
		RelativeLayout choose_num_layout = (RelativeLayout) view.findViewById(R.id.choose_num_layout);
		Button meet_you_btn = (Button) view.findViewById(R.id.meet_you_btn);
		Button beauty_btn = (Button) view.findViewById(R.id.beauty_btn);
		Button hello_btn = (Button) view.findViewById(R.id.hello_btn);

		TextView cannle_btn_txt = (TextView) view.findViewById(R.id.cannle_btn_txt);
		TextView confirm_btn_txt = (TextView) view.findViewById(R.id.confirm_btn_txt);

		meet_you_btn.setOnClickListener(this);
		beauty_btn.setOnClickListener(this);
		hello_btn.setOnClickListener(this);
		choose_num_layout.setOnClickListener(this);
		cannle_btn_txt.setOnClickListener(this);
		confirm_btn_txt.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.show();
	}

	public void dismissDialog() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meet_you_btn:
			greet_edit.setText("很高兴认识您");
			break;
		case R.id.beauty_btn:
			greet_edit.setText("你是美女吗");
			break;
		case R.id.hello_btn:
			greet_edit.setText("你好");
			break;

		case R.id.cannle_btn_txt:
			dialog.dismiss();
			break;

		case R.id.confirm_btn_txt:
			// The count is whatever text gift_num_txt currently shows; it is sent as a string and
			// not parsed into a number.
			String eidtContent = greet_edit.getText().toString();
			String giftnum = gift_num_txt.getText().toString();
			// The dialog stays open after confirm; only cancel or dismissDialog closes it.
			ConfirmGift(userid, eidtContent, goodGiftId, giftnum);
			break;
		}
	}

	private void ConfirmGift(String userid, String eidtContent, String goodGiftId, String giftnum) {
		// Keys and values are parallel arrays matched by index: tuserid takes the user id, content
		// the greeting, giftid the gift id and giftnum the count.
		ApiNewPostService apiNewPostService = new ApiNewPostService(new String[] { "tuserid", "content", "giftid", "giftnum" }, new String[] { userid,
				eidtContent, goodGiftId, giftnum }, null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				Log.e("TAG", "---------------------------jsonObj=" + jsonObj.toString());
				Toast.makeText(mcontext, "赠送成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(int errCode) {
				Toast.makeText(mcontext, "赠送失败", Toast.LENGTH_SHORT).show();
			}
		});
		apiNewPostService.execute(Utils.GREET_SEND_GIFT);
	}
}
