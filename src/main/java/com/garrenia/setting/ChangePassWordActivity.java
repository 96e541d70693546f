/*
 * Lets the user change the password from three text fields and a confirm button in the title bar.
 * initData reads accountId from the "login" shared preferences. The confirm button runs
 * isCanChange, which validates the fields in order and only then calls changePassWord, sending the
 * account ID, old password and new password. On success the screen shows a toast and closes; on
 * failure nothing here runs, so it stays open with the entered text intact.
 */
package com.garrenia.setting;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyEditText;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePassWordActivity extends BaseActivity {

	private SharedPreferences sharedPreferences;
	private String accountId;
	private MyEditText editText_originalPW, editText_newPW, editText_againPW;
	private InitUserTitle title;

	/**
	 * The layout id is handed to BaseActivity through the constructor instead of being set in
	 * onCreate here.
	 */
	public ChangePassWordActivity() {
		super(R.layout.activity_change_pass_word);
	}

	@Override
	public void initView() {
		initTitle();
		editText_originalPW = (MyEditText) findViewById(R.id.editText_originalPW);
		editText_newPW = (MyEditText) findViewById(R.id.editText_newPW);
		editText_againPW = (MyEditText) findViewById(R.id.editText_againPW);
	}

	@Override
	public void initData() {
		sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
		// "0" is used when no accountId has been stored, and is then sent unchanged in the
		// request.
		accountId = sharedPreferences.getString("accountId", "0");

	}

	/*
	 * 先验证输入是否为空，和新密码和再次输入的密码是否相同
	 */
	public void isCanChange() {
		String originalPW = editText_originalPW.getText().toString();
		String newPW = editText_newPW.getText().toString();
		String againPW = editText_againPW.getText().toString();
		// Checks run in this order and stop at the first failure, so only one toast appears. The
		// length rule is tested on againPW, which by then equals newPW, e.g. "ab" twice fails
		// while "abc" passes. Text is not trimmed, so spaces count as characters.
		if (TextUtils.isEmpty(originalPW)) {
			Toast.makeText(ChangePassWordActivity.this, "您的原密码为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPW)) {
			Toast.makeText(ChangePassWordActivity.this, "您的新密码为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(againPW)) {
			Toast.makeText(ChangePassWordActivity.this, "您的再次输入密码为空", Toast.LENGTH_SHORT).show();
		} else if (!newPW.equals(againPW)) {
			Toast.makeText(ChangePassWordActivity.this, "您的两次密码输入不相同", Toast.LENGTH_SHORT).show();
		} else if (againPW.length() < 3) {
			Toast.makeText(ChangePassWordActivity.this, "密码不能少于3个字符", Toast.LENGTH_SHORT).show();
		} else {
			changePassWord(originalPW, againPW);
		}
	}

	/**
	 * 设置标题栏
	 */
	public void initTitle() {
		title = InitUserTitle.getInstance();
		title.initTitle(this, "修改密码");
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.title_right.setText("确认");
		title.title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isCanChange();
			}
		});
	}

	/**
	 * 更改密码
	 */
	public void changePassWord(String oldPassword, String password) {
		ApiNewPostService postService = new ApiNewPostService(new String[] {
				"accountId", "oldPassword", "password" }, new String[] {
				accountId, oldPassword, password }, null,
				new StaticData.OnCallBackForResponse() {

					@Override
					public void onFail(int errCode) {

					}

					@Override
					public void onSuccess(JSONObject jsonObj) {
						Toast.makeText(ChangePassWordActivity.this, "修改成功", Toast.LENGTH_SHORT)
								.show();
						// The screen closes only on success; onFail is empty, so a failed attempt
						// can be resubmitted with the same input.
						ChangePassWordActivity.this.finish();
					}
				});

		postService.showDialog(this);
		postService.isShowToast();
		postService.execute(Utils.CHANGEPASSWORD);
	}
}
