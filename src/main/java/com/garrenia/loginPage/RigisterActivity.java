/*
 * Runs a two-step phone registration. Step one takes an 11-character phone number and the
 * agreement tick, then swaps to step two and requests an SMS code while a one-second timer locks
 * the resend button. Step two checks the code and two password entries and posts them to the
 * register endpoint. On success the returned token and account are saved under the "login"
 * preferences, the shared login flag in UserIsLoad is set, and the screen closes, first opening
 * the profile-completion page when the server reports no user data. The type field and the two
 * layouts' visibility change together, so the back button knows which step is showing.
 */
package com.garrenia.loginPage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.me.WebViewActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.CloseActivityClass;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyEditText;
import com.garrenia.myview.SwipeBackFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RigisterActivity extends SwipeBackFragmentActivity implements
		View.OnClickListener {
	/**
	 * Shared title-bar helper taken from InitUserTitle.getInstance(); initTitle rewires its back
	 * area to step between the two screens.
	 */
	private InitUserTitle title;
	// 1代表注册第一个界面，2代表注册第二个界面
	private int type = 1;

	// 获取电话号码的布局
	private LinearLayout liner_getPhone;
	// 获取验证码和密码的布局
	private LinearLayout liner_getCode;
	// 获取电话号码的输入框
	private MyEditText edit_phoneNumber;
	// 显示输入的电话号码
	private TextView tv_phoneNumber;
	/**
	 * Resend button for step two; waitCode disables it and shows the remaining seconds, then
	 * re-enables it when the countdown runs out.
	 */
	private TextView btn_getCodeAgain;
	// 输入验证码
	private MyEditText edit_code;
	// 输入新密码
	private MyEditText edit_writePW;
	// 再次输入密码
	private MyEditText edit_writePWagain;
	// 注册协议
	private TextView tv_agree;
	// 第一步下一步
	private TextView tv_next_step_fst;
	// 第二步下一步
	private TextView tv_next_step_scd;

	// 点击勾选同意协议
	private LinearLayout liner_agree;
	// 同意协议的勾选图标
	private ImageView iv_agree;
	/**
	 * Number read by getPhoneNumber in step one; it is reused for resending the code and as the
	 * accountId when registering and saving the login.
	 */
	private String phoneNumber;
	/**
	 * Countdown timer for the resend button; each waitCode call replaces it, and it is cancelled
	 * on back navigation and in onDestroy.
	 */
	private Timer timer;
	// 获取验证码时间
	private int time = 60;
	// 是否同意协议 false为不同意。。。true为同意
	private boolean isAgree = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rigister);

		initView();
	}

	@SuppressLint("ResourceAsColor")
	public void initView() {
		// Registered with CloseActivityClass here and removed again in onDestroy.
		CloseActivityClass.addActivity(this);
		initTitle();
		edit_phoneNumber = (MyEditText) findViewById(R.id.edit_phoneNumber);
		liner_getPhone = (LinearLayout) findViewById(R.id.liner_getPhone);
		liner_getCode = (LinearLayout) findViewById(R.id.liner_getCode);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		btn_getCodeAgain = (TextView) findViewById(R.id.btn_getCodeAgain);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_next_step_fst = (TextView) findViewById(R.id.tv_next_step_fst);
		tv_next_step_scd = (TextView) findViewById(R.id.tv_next_step_scd);
		liner_agree = (LinearLayout) findViewById(R.id.liner_agree);
		btn_getCodeAgain.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
		tv_next_step_fst.setOnClickListener(this);
		tv_next_step_scd.setOnClickListener(this);
		liner_agree.setOnClickListener(this);
		edit_code = (MyEditText) findViewById(R.id.edit_code);
		edit_writePW = (MyEditText) findViewById(R.id.edit_writePW);
		edit_writePWagain = (MyEditText) findViewById(R.id.edit_writePWagain);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		iv_agree.setOnClickListener(this);
	}

	public void initTitle() {
		title = InitUserTitle.getInstance();
		title.initTitle(this, "注册");
		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View arg0) {
				// 如果是第一个界面则直接关闭
				if (type == 1) {
					finish();
					// 否则跳回到第一个界面
				} else if (type == 2) {
					// Going back to step one stops the countdown; time is not reset here, but the
					// step-one next button sets it back to 60 before requesting a new code.
					type = 1;
					liner_getPhone.setVisibility(View.VISIBLE);
					liner_getCode.setVisibility(View.GONE);
					timer.cancel();
				}
			}
		});
	}

	/**
	 * 获取输入的电话号码
	 */
	public boolean getPhoneNumber() {
		phoneNumber = edit_phoneNumber.getText().toString();
		// Only the length is checked, so a 10- or 12-character entry is rejected with a toast,
		// while any 11 characters pass.
		if (phoneNumber.length() != 11) {
			ToastUnityHelper.toastShortShow(this, "请输入正确的手机号");
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码--表示未输验证码之前时间60秒显示操作
	 */
	public void getCode(String phoneNumber) {
		// The countdown starts before the request is sent, so the resend button is locked whatever
		// the request's outcome; both result callbacks are empty.
		waitCode();
		ApiNewPostService service = new ApiNewPostService(new String[] {
				"mobile" }, new String[] { phoneNumber }, null,
				new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
					}

					@Override
					public void onFail(int errCode) {
					}
				});
		service.showDialog(this);
		service.execute(Utils.GET_CODE);
	}

	/**
	 * 等待获取验证码
	 */
	public void waitCode() {
		// Cancelling the earlier timer keeps two tasks from decrementing time at once, which would
		// make the count drop by two each second.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick comes after one second, then one every second: time goes from 60 to 59 on
		// the first tick and reaches -1 on the sixty-first, which triggers the reset below.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				time--;
				// TimerTask runs on a background thread, so view changes are posted to the
				// button's UI-thread queue.
				btn_getCodeAgain.post(new Runnable() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void run() {
						btn_getCodeAgain.setText("重新获取(" + time + ")");
						btn_getCodeAgain.setBackgroundColor(getResources().getColor(R.color.gray_text));
						btn_getCodeAgain.setClickable(false);
					}
				});

				if (time < 0) {
					btn_getCodeAgain.post(new Runnable() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void run() {
							btn_getCodeAgain.setClickable(true);
							btn_getCodeAgain.setText("获取验证码");
							btn_getCodeAgain.setBackgroundColor(0xFF0EA511);
						}
					});
					// Reset to 60 so the next countdown starts full, and the timer stops itself.
					time = 60;
					timer.cancel();

				}

			}
		}, 1000, 1000);
	}

	/**
	 * 注册-a.检验输入是否完整有效 b.注册
	 */
	public void Register() {
		String code = edit_code.getText().toString();
		String writePW = edit_writePW.getText().toString();
		String writePWagain = edit_writePWagain.getText().toString();
		// Checks run in order and only the first failure is shown; the blank checks use trim, so
		// spaces alone count as empty, while the match check compares the raw strings.
		if ("".equals(code.trim())) {
			ToastUnityHelper.toastShortShow(this, "您还未填写验证码");
		} else if ("".equals(writePW.trim())) {
			ToastUnityHelper.toastShortShow(this, "您还未填密码");
		} else if ("".equals(writePWagain.trim())) {
			ToastUnityHelper.toastShortShow(this, "您还未确认密码");
		} else if (!writePW.equals(writePWagain)) {
			ToastUnityHelper.toastShortShow(this, "您的两次密码不一致");
		} else {
			// Length is counted on the untrimmed text, so a 2-character password is rejected and a
			// 3-character one is sent.
			if (writePWagain.length() < 3) {
				ToastUnityHelper.toastShortShow(this, "密码不能少于3个字符");
			} else {
				canRegister(phoneNumber, writePWagain, "16", code); // client:
																	// 客户端：(安卓:16)

			}
		}

	}

	/**
	 * 开始注册
	 */
	public void canRegister(final String phoneNumber, final String writePW,
			final String string, String smsCode) {

		ApiNewPostService register = new ApiNewPostService(new String[] {
				"accountId", "password", "client", "smsCode" }, new String[] {
				phoneNumber, writePW, string, smsCode }, null,
				new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						// 注册成功
						try {
							// getString throws JSONException if either key is absent, which skips
							// the save and both finish calls, so the screen stays open.
							String token = jsonObj.getString("token");
							String hasUserData = jsonObj.getString("hasUserData");

							// Saves the login under the same "login" preference keys that
							// UserIsLoad.relogin reads back, with platform "1" for a phone
							// account.
							SPUtil.getsharedPreferencesInfo(
									RigisterActivity.this, "login", null,
									new String[] { "platform", "token",
											"accountId", "client" },
									new String[] { "1", token, phoneNumber,
											"16" });
							// Marks the user as logged in, which the upload helpers in UserIsLoad
							// require before sending.
							UserIsLoad.setIsLoading(true);
							// hasUserData is compared as the text "false"; on any other value the
							// screen simply closes.
							if (hasUserData.equals("false")) {
								// 跳到完善页面
								Intent intent = new Intent(
										RigisterActivity.this,
										PerfectSelfMsgActivity.class);
								intent.putExtra("token", token);
								intent.putExtra("hasUserData", hasUserData);
								intent.putExtra("accountId", phoneNumber);
								intent.putExtra("platform", "1");
								RigisterActivity.this.startActivity(intent);
								finish();
							}
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(int errCode) {
					}
				});
		register.showDialog(this);
		register.isShowToast();
		register.execute(Utils.STARTRIGISTER);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		// 点击同意不同意
		case R.id.liner_agree:
		case R.id.iv_agree:
			// Toggles the tick; isAgree starts true, so the first tap clears it and shows the
			// unticked image.
			if (isAgree) {
				isAgree = false;
				iv_agree.setImageDrawable(getResources().getDrawable(
						R.drawable.noagree));
			} else {
				isAgree = true;
				iv_agree.setImageDrawable(getResources().getDrawable(
						R.drawable.agree));
			}
			break;

		// 点击注册协议，跳转到注册协议页面
		case R.id.tv_agree:

			String registerprotocol = "";
			try {
				// The agreement URL comes from the application's constants map, where protocol
				// holds a JSON string; any failure is printed and the page still opens with the
				// value set above.
				String protocol = CarBeautyApplication.getInstance()
						.getConstansMap().get("protocol");
				registerprotocol = new JSONObject(protocol)
						.getString("registerprotocol");
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", registerprotocol);
			intent.putExtra("title", "注册协议");
			startActivity(intent);

			break;

		// 第一步下一步，点击到第二步
		case R.id.tv_next_step_fst:
			if (getPhoneNumber()) {
				if (isAgree) {
					// Moving to step two changes type, time and the layouts together; timer is set
					// to null so that waitCode starts without cancelling anything.
					type = 2;
					time = 60;
					timer = null;
					tv_phoneNumber.setText(phoneNumber);
					liner_getPhone.setVisibility(View.GONE);
					liner_getCode.setVisibility(View.VISIBLE);
					getCode(phoneNumber);
				} else {
					ToastUnityHelper.toastShortShow(this, "您还没同意车评家注册协议");
				}
			}
			break;

		// 第二步中重新获取验证码
		case R.id.btn_getCodeAgain:

			// The button is unclickable during the countdown, so this runs only after the
			// countdown has finished.
			getCode(phoneNumber);
			break;

		// 第二步中下一步，注册，跳到完善信息页面
		case R.id.tv_next_step_scd:

			Register();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its task no longer posts to the views of a destroyed screen.
		if (timer != null) {
			timer.cancel();
		}
		CloseActivityClass.removeActivity(this);
	}
}
