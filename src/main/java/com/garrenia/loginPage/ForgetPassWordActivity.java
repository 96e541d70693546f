/*
 * Password reset screen. The code button posts the phone number to GET_CODE and starts a countdown
 * that disables the button. The title's right action checks the four fields in order and posts
 * accountId, password and smsCode to RETRIEVE_PW, closing the screen on success. The countdown
 * Timer is cancelled before each new countdown and on destroy, so at most one runs.
 */
package com.garrenia.loginPage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyEditText;
import com.garrenia.myview.SwipeBackActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPassWordActivity extends SwipeBackActivity {

	private MyEditText edit_MyPhoneNum,edit_getCode,edit_writePW,edit_writePWagain;
	private String phoneNumber,code,writePw,writePwAgain;
	private Button btn_getCode;
	private InitUserTitle title;
	/**
	 * Seconds left in the countdown, decremented on the timer thread and read in posted UI
	 * runnables. A restart before it drops below zero continues from the current value, not from
	 * 60.
	 */
	private int time = 60;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the task from posting to views of a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	private void initView() {
		initTitle();
		edit_MyPhoneNum = (MyEditText) findViewById(R.id.edit_MyPhoneNum);
		edit_getCode = (MyEditText) findViewById(R.id.edit_getCode);
		edit_writePW = (MyEditText) findViewById(R.id.edit_writePW);
		edit_writePWagain = (MyEditText) findViewById(R.id.edit_writePWagain);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		btn_getCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the length is checked, so any 11 characters are sent.
				if (edit_MyPhoneNum.getText().toString().length()!=11) {
					Toast.makeText(ForgetPassWordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}else{
					getCode(edit_MyPhoneNum.getText().toString());
				}
			}
		});
	}

	
	public void initTitle() {
		title = InitUserTitle.getInstance();
		title.initTitle(this, "忘记密码");
		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetPassWordActivity.this.finish();
			}
		});
		title.title_right.setText("完成");
		title.title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				canChangePw();
			}
		});
	}
	
	
	
	public void canChangePw(){
		phoneNumber =  edit_MyPhoneNum.getText().toString();
		code =  edit_getCode.getText().toString();
		writePw =  edit_writePW.getText().toString();
		writePwAgain =  edit_writePWagain.getText().toString();
		// Checks run in order and only the first failure is shown.
		if (phoneNumber.length()!=11) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else if(code.equals("")){
			Toast.makeText(this, "您还没输入验证码", Toast.LENGTH_SHORT).show();
		}else if(writePw.equals("")){
			Toast.makeText(this, "您还没输入新密码", Toast.LENGTH_SHORT).show();
		}else if(!writePw.equals(writePwAgain)){
			Toast.makeText(this, "您输入的两次密码不一致", Toast.LENGTH_SHORT).show();
		}else if(edit_writePWagain.length()<3){
			Toast.makeText(this, "密码不能少于3个字符", Toast.LENGTH_SHORT).show();
		}else{
			changePw(phoneNumber, writePwAgain, code);
		}
	}
	

	
	public void changePw(String phone,String pw,String code){
		String[] keys = {"accountId","password","smsCode"};
		String[] values = {phone,pw,code};
		ApiNewPostService postService = new ApiNewPostService(keys, values
				, null, new StaticData.OnCallBackForResponse() {
					@Override
					public void onFail(int errCode) {
					}
					
					@Override
					public void onSuccess(JSONObject jsonObj) {
						Toast.makeText(ForgetPassWordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
		postService.showDialog(this);
		postService.isShowToast();
		postService.execute(Utils.RETRIEVE_PW);
	}

	public void getCode(String number) {
		// The countdown starts before the request is sent and whatever its result.
		waitCode();
		String[] keys = { "mobile" };
		String[] values = { number };
		ApiNewPostService postService = new ApiNewPostService(keys, values,
				null, new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {

					}
					@Override
					public void onFail(int errCode) {
					}
				});
		postService.showDialog(this);
		postService.execute(Utils.GET_CODE);
	}
	
	// 获取验证码后60秒内不能再次获取验证码
		public void waitCode() {

			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// The first tick comes after one second and repeats every second, so the label shows
			// 59 down to 0.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					time--;
					// TimerTask runs off the main thread, so view changes are posted to the
					// button.
					btn_getCode.post(new Runnable() {
						@Override
						public void run() {
							btn_getCode.setText("重新获取("+time+")");
							btn_getCode.setBackgroundColor(getResources().getColor(R.color.gray_text));
							btn_getCode.setClickable(false);
						}
					});
					// On the 61st tick, time is -1. The "(-1)" runnable and the reset runnable are
					// both posted, in that order, so the reset runs last and the button ends up
					// clickable with its original label.
					if (time < 0) {
						btn_getCode.post(new Runnable() {
							@Override
							public void run() {
								btn_getCode.setClickable(true);
								btn_getCode.setText("获取验证码");
								btn_getCode.setBackgroundColor(0xFF0EA511);
							}
						});
						// Reset so the next countdown starts from 60 again.
						time = 60;
						timer.cancel();
					}
				}
			}, 1000, 1000);

		}
	
}
