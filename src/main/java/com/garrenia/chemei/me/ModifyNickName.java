/*
 * Lets the user edit one profile field (nickname, signature or phone number), chosen by the "type"
 * intent extra "4", "5" or "6". onCreate reads the type, sets the title and wires the title bar
 * buttons to MyOnclickListen, then InitView fills the EditText from the application's self-info
 * map and applies per-type limits. On submit the listener checks the text for that type and hands
 * a one-key JSONObject plus a result code to LoadManager.ModifyUserInfo.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.myview.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * ClassName：修改昵称
 */
public class ModifyNickName extends SwipeBackActivity implements View.OnClickListener {

	private Context mcontext = this;

	private EditText nice_name;

	/**
	 * Result codes passed to ModifyUserInfo tell which field changed: 3 for the nickname, 11 for
	 * the signature, 14 for the phone number.
	 */
	private final int MODIFY_NICKNAME_RESULTCODE = 3;
	private InitUserTitle title;
	private String type;
	private TextView txt_num;
	private final int MODIFY_SIGNATURE_RESULTCODE = 11;
	private final int MODIFY_PHONENUM = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nick_name);
		// type is read once and steers the title, the view setup and the submit checks; if it is
		// none of "4", "5" or "6", no branch below or in InitView matches.
		type = (String) getIntent().getCharSequenceExtra("type");

		title = InitUserTitle.getInstance();
		if (type.equals("4")) {
			title.initTitle(this, "昵称");
		} else if (type.equals("6")) {
			title.initTitle(this, "手机号码");
		} else if (type.equals("5")) {
			title.initTitle(this, "修改签名");
		}
		// The right title button submits through MyOnclickListen(1), and the back area closes the
		// screen through MyOnclickListen(0).
		title.title_right.setText("提交");
		title.title_right.setOnClickListener(new MyOnclickListen(1));
		title.ll_back.setOnClickListener(new MyOnclickListen(0));
		InitView();

	}

	private void InitView() {
		nice_name = (EditText) findViewById(R.id.nice_name);
		txt_num = (TextView) findViewById(R.id.txt_num);
		if (type.equals("4")) {
			nice_name.setHint("请输入昵称");
			// The 8-character cap works with the submit check of at least 2 characters, so
			// nicknames of 2 to 8 characters are sent.
			nice_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			nice_name.setText((CharSequence) CarBeautyApplication.getInstance().getSelfInfo().get("nickName"));
			txt_num.setVisibility(View.GONE);

		} else if (type.equals("6")) {
			nice_name.setHint("请输入您的手机号码");
			// phone 为 "0" 表明之前没存过电话号码
			if ("0".equals(CarBeautyApplication.getInstance().getSelfInfo().get("phone"))) {
				nice_name.setText("");
			} else {
				nice_name.setText((CharSequence) CarBeautyApplication.getInstance().getSelfInfo().get("phone"));
			}
			// The 11-character cap and the numeric keyboard pair with the submit check, which
			// accepts exactly 11 characters.
			nice_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			nice_name.setInputType(InputType.TYPE_CLASS_NUMBER);
			txt_num.setVisibility(View.GONE);

		} else if (type.equals("5")) {
			nice_name.setHint("请输入您的修改签名");
			try {
				// The signature is nested in a stored JSON string under vars.selfIntro; malformed
				// JSON or a missing key is printed and leaves the field empty.
				String strData = CarBeautyApplication.getInstance().getSelfInfo().get("strData");
				JSONObject notidata = new JSONObject(strData);
				JSONObject vars = notidata.getJSONObject("vars");
				String selfIntro = vars.getString("selfIntro");
				nice_name.setText(selfIntro);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A fixed height of 300 and top gravity turn the single field into a multi-line text
			// box.
			RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 300);
			nice_name.setLayoutParams(mlp);
			nice_name.setGravity(Gravity.TOP);
			txt_num.setVisibility(View.GONE);
			// Only signature mode gets the 30-character watcher.
			nice_name.addTextChangedListener(mTextWatcher);
		}
	}

	/**
	 * onTextChanged keeps the latest text in temp, and afterTextChanged uses it to update the
	 * counter and to trim any text over 30 characters.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = nice_name.getSelectionStart();
			editEnd = nice_name.getSelectionEnd();
			txt_num.setText(temp.length() + "/30");
			if (temp.length() > 30) {
				Toast.makeText(ModifyNickName.this, "你输入的字数已经超过了30字符！", Toast.LENGTH_SHORT).show();
				// Example: with the cursor at 31 after a 31st character, delete(30, 31) removes
				// the character just before the cursor. The following setText calls the watcher
				// again, but at 30 characters the branch is skipped.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				nice_name.setText(s);
				nice_name.setSelection(tempSelection);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// mytype: 0 返回, 1 提交
	class MyOnclickListen implements View.OnClickListener {
		private int mytype = 0;

		public MyOnclickListen(int type) {
			this.mytype = type;
		}

		@Override
		public void onClick(View arg0) {
			switch (mytype) {
			case 0:
				finish();
				break;
			case 1:
				try {
					String niceName = nice_name.getText().toString();
					// The empty check runs first for every type, so the per-type checks always see
					// some text.
					if (niceName == null || niceName.equals("")) {
						Toast.makeText(mcontext, "你输入内容为空，请重新输入", Toast.LENGTH_SHORT).show();
					} else {
						if (type.equals("4")) {
							if (niceName.toString().length() < 2) {
								Toast.makeText(ModifyNickName.this, "名字至少两个字符", Toast.LENGTH_SHORT).show();
							} else {
								JSONObject niceNameOBJ = new JSONObject();
								niceNameOBJ.put("nickName", niceName.toString());
								// Only nicknames pass the sensitive-word check; when it returns
								// true, no request is sent here.
								if (!LoadManager.getInstance().isSensitiveWords(niceName.toString(), ModifyNickName.this.mcontext)) {

									LoadManager.getInstance().ModifyUserInfo(mcontext, niceNameOBJ, niceName,
											MODIFY_NICKNAME_RESULTCODE);
								}
							}

						} else if (type.equals("5")) {
							// Signatures need at least 15 characters, and the watcher limits them
							// to 30, so 15 to 30 are sent.
							if (niceName.toString().length() < 15) {
								Toast.makeText(ModifyNickName.this, "不能少于15个字符", Toast.LENGTH_SHORT).show();
							} else {
								JSONObject selfIntroOBJ = new JSONObject();
								selfIntroOBJ.put("selfIntro", niceName.toString());
								LoadManager.getInstance().ModifyUserInfo(mcontext, selfIntroOBJ, niceName,
										MODIFY_SIGNATURE_RESULTCODE);
							}

						} else if (type.equals("6")) {
							if (niceName.toString().length() != 11) {
								Toast.makeText(ModifyNickName.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
							} else {
								JSONObject selfIntroOBJ = new JSONObject();
								selfIntroOBJ.put("phone", niceName.toString());
								LoadManager.getInstance().ModifyUserInfo(mcontext, selfIntroOBJ, niceName,
										MODIFY_PHONENUM);
							}

						}

					}
				} catch (JSONException e) {
					// A JSONException from put is only printed, and no update request is made for
					// that click.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}

	}

}
