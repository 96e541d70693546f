/*
 * A screen for entering the withdrawal password, in one of three modes given by the intentType
 * extra. Mode 1 sets a new password by entering it twice. Mode 2 first checks the old password on
 * the server, then takes the new one twice. Mode 3 only captures an entry and hands it back to the
 * caller with result code 6. The type field records the current step, and each full-length entry
 * in GridPasswordView moves it forward through onMaxLength. Server calls go through
 * ApiNewPostService, and their callbacks either advance the step or finish the screen.
 */
package com.garrenia.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.gridpasswordview.GridPasswordView;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import org.json.JSONObject;

public class SetWithDrawPWActivity extends BaseActivity {
	private GridPasswordView gridPasswordView;
	private TextView tv_hintMesg;
	/**
	 * Step state: 1 waits for the old password, 2 for the first new entry, 3 for the confirmation.
	 * initTitle sets 2 for mode 1, and mode 2 starts at 1 from this initializer.
	 */
	private int type=1;
	private String oldPassword;
	private String firstPassword;
	private String secondPassword;
	/**
	 * Result code returned to the caller in mode 3, together with the "password" extra.
	 */
	private int BACKCODE=6;
	private int intentType;
	private LinearLayout layout_for_finish;
	public SetWithDrawPWActivity() {
		super(R.layout.activity_set_with_draw_pw);

	}
	private InitUserTitle title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// A missing extra falls back to mode 1, which sets a new password.
		intentType=this.getIntent().getIntExtra("intentType", 1);
		gridPasswordView=(GridPasswordView)findViewById(R.id.gridPasswordView);
		tv_hintMesg=(TextView)findViewById(R.id.tv_hintMesg);
		layout_for_finish=(LinearLayout)findViewById(R.id.layout_for_finish);
		gridPasswordView.hidePassLine(6);
		// initTitle writes to tv_hintMesg and sets type, so it has to run after the hint view is
		// found.
		initTitle();
		layout_for_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	@Override
	public void startActivity(Class<?> activity) {
		super.startActivity(activity);
		// Opening and closing both use the bottom slide animation, so this screen always appears
		// as a panel from the bottom.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	@Override
	public void initData() {
		gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
			}
			@Override
			public void onMaxLength(String psw) {
				// Example in mode 2: the old entry calls isOldPassword, and success sets type to
				// 2. Entering 123456 stores firstPassword and sets type to 3. Entering 123456
				// again matches and calls changeDrawPW. On a mismatch, type stays 3 and
				// firstPassword is kept, so only the confirmation has to be re-entered.
				if(intentType==1){
					if (type==2) {
						 firstPassword=psw;
						 tv_hintMesg.setText("请再次输入提现密码");
						 type=3;
					}else if(type==3){
						 secondPassword=psw;
						 if(firstPassword.equals(secondPassword)){
							 setDrawPW();
						 }else{
							 type=3;
							 Toast.makeText(SetWithDrawPWActivity.this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
						 }
					}
				}else if(intentType==2){
					if (type==1) {
						oldPassword=psw;
						// type stays 1 until the server replies. It only moves to 2 in the success
						// callback.
						isOldPassword();
					}else if (type==2) {
						 firstPassword=psw;
						 tv_hintMesg.setText("请再次输入提现密码");
						 type=3;
					}else if(type==3){
						 secondPassword=psw;
						 if(firstPassword.equals(secondPassword)){
							 changeDrawPW();
						 }else{
							 type=3;
							 Toast.makeText(SetWithDrawPWActivity.this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
						 }

					}
				}
				
				else if (intentType==3) {
					oldPassword=psw;
					Intent intent=new Intent();
					 intent.putExtra("password", oldPassword);
					 setResult(BACKCODE, intent);
					finish();
				}
				// The grid is cleared after every full-length entry, so the next step starts
				// empty.
				gridPasswordView.clearPassword();
			}
		});
	}


	/**修改提现密码*/
	public void changeDrawPW(){
		// Sends the verified old password together with the confirmed new one. On success the
		// screen closes, and on failure it stays on the confirmation step.
		ApiNewPostService apiNewPostService=new ApiNewPostService(new String[]{"oldWithdrawalPassword","withdrawalPassword"},
				new String[]{oldPassword,secondPassword}, null, new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						Toast.makeText(SetWithDrawPWActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFail(int errCode) {

					}
				});
		apiNewPostService.showDialog(this);
		apiNewPostService.isShowToast();
		apiNewPostService.execute(new String[]{Utils.CHANGE_DRAWALPW});
	}
    /**输入旧密码是否正确*/
	public void isOldPassword(){
		ApiNewPostService apiNewPostService=new ApiNewPostService(new String[]{"oldWithdrawalPassword"},
				new String[]{oldPassword}, null, new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						tv_hintMesg.setText("请设置提现密码");
						 type=2;
					}

					@Override
					public void onFail(int errCode) {
						// A failed check sends the user back to re-enter the old password.
						type=1;
						tv_hintMesg.setText("请输入旧密码");
					}
				});
		apiNewPostService.showDialog(this);
		apiNewPostService.isShowToast();
		apiNewPostService.execute(new String[]{Utils.CHECK_DRAWALPW});
	}
	/**设置提现密码*/
	public void setDrawPW(){
		ApiNewPostService apiNewPostService=new ApiNewPostService(new String[]{"withdrawalPassword"},
				new String[]{secondPassword}, null, new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						Toast.makeText(SetWithDrawPWActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
						CarBeautyApplication.getInstance();
						// Stores a fixed non-empty value in the cached self info.
						// MySettingActivity's empty-string check then opens this screen in mode 2
						// next time, without reloading the profile.
						CarBeautyApplication.getSelfInfo().put("withdrawalPassword", "036029eb2bf9eea31ae7255309de3883");
						finish();
					}

					@Override
					public void onFail(int errCode) {

					}
				});
		apiNewPostService.showDialog(this);
		apiNewPostService.isShowToast();
		apiNewPostService.execute(new String[]{Utils.SET_DRAWALPW});
	}

	public void initTitle(){
		title = InitUserTitle.getInstance();
		Log.i("intentType", "-->"+intentType);
		// An intentType outside 1 to 3 leaves the title and hint unset and type at 1.
		if (intentType==1) {
			title.initTitle(SetWithDrawPWActivity.this, "设置提现密码");
			 tv_hintMesg.setText("请设置提现密码");
			 type=2;
		}else if (intentType==2) {
			title.initTitle(SetWithDrawPWActivity.this, "修改提现密码");
			 tv_hintMesg.setText("请输入旧密码");
		 }else if (intentType==3) {
			title.initTitle(SetWithDrawPWActivity.this, "输入提现密码");
			tv_hintMesg.setText("请输入支付密码");
		}
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
