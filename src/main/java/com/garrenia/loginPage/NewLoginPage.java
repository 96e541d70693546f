/*
 * Logs a user in from a username and password form and hands off to the next screen. Tapping the
 * login button checks the password length and posts the account and password to Utils.STARTLOGIN
 * through ApiNewPostService. The success callback passes the returned token and account to SPUtil
 * under "login", which initView reads on a later launch to prefill the username. It then either
 * calls setStartingValue or, for a user without profile data, opens PerfectSelfMsgActivity. The
 * isClosed intent extra decides whether MainTabHostActivity is opened after login.
 */
package com.garrenia.loginPage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.CloseActivityClass;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginPage extends SwipeBackActivity {

	private Context mcontext = this;
	private String accountId;
	private EditText editext_login_username;
	private EditText editext_login_password;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to that same instance,
	 * so an older page being destroyed cannot null out a newer one.
	 */
	private static NewLoginPage instance = null;
	private TextView tv_forgetPW;
	private SharedPreferences sharedPreferences;
	/**
	 * Read from the "isClosed" extra, defaulting to true when the extra is absent; only
	 * setStartingValue uses it.
	 */
	private boolean isClosed;
	private InitUserTitle title;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.new_login_page);

		isClosed = getIntent().getBooleanExtra("isClosed", true); 
		
		initTitle();
		initView();

		// Paired with removeActivity in onDestroy so the registry does not keep a destroyed page.
		CloseActivityClass.addActivity(this);
		instance = this;
	}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	protected void onStart() { 
		super.onStart(); 
	}
	

	private void initView() {
		sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		tv_forgetPW = (TextView) findViewById(R.id.tv_forgetPW);
		
		//添加下划线
		tv_forgetPW.setText(Html.fromHtml("<u>忘记密码？</u>"));
		
		tv_forgetPW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewLoginPage.this, ForgetPassWordActivity.class);
				startActivity(intent);
			}
		});
		editext_login_password = (EditText) findViewById(R.id.editext_login_password);
		editext_login_username = (EditText) findViewById(R.id.editext_login_username);
		// A missing platform reads as "0"; only "1" prefills the username, so with platform "1"
		// and accountId "abc" stored the field shows "abc", and any other value leaves it empty.
		String platform = sharedPreferences.getString("platform", "0");
		if (platform.equals("1")) {
			accountId = sharedPreferences.getString("accountId", "");
			editext_login_username.setText(accountId);
		}
	}

	/**
	 * 初始化标题相关内容
	 */
	public void initTitle() {
		title = InitUserTitle.getInstance();
    	title.initTitle(this,"登录");
    	title.ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }
	
	/**
	 * 按钮点击响应方法
	 * 
	 * @param v
	 */
	public void BtnOnClick(View v) {
		// Only the forget-password branch uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button_login_loginbtn:
			// 当登录按钮点击的时候，将数据拿出来，异步验证
			accountId = editext_login_username.getText().toString();
			String password = editext_login_password.getText().toString();
			// A two-character password shows the toast and sends nothing; three or more characters
			// go to loginValidation with platform "1" and client "16".
			if (password.length() < 3) {
				ToastUnityHelper.toastShortShow(this, "密码不能少于3个字符");
			} else {
				loginValidation("1", "16", accountId, password);
			}
			break;
		case R.id.textView_login_forget:
			// 当忘记密码的时候，跳转页面
			intent.setClass(this, ForgetPassWordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录数据验证
	 * 
	 * @param platform
	 * @param client
	 * @param username
	 * @param password
	 */
	private void loginValidation(String platform, String client, String username, String password) {
		Log.i("--accountId-->", "-->" + username);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("accountId", username);
			jsonObject.put("password", password);
		} catch (JSONException e) {
		    e.printStackTrace();
		}

		// The request posts three fields, with info holding the JSON text of the credentials, for
		// example {"accountId":"abc","password":"xyz"}.
		ApiNewPostService cReq = new ApiNewPostService(new String[] { "platform", "client", "info" }, new String[] { platform, client, jsonObject.toString() }, null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject json) {
				StaticData.isRefreshFriend = true;	//刷新好友页面
				StaticData.isRefreshCarComment = true;	//刷新发现网页
				
				try {
					UserIsLoad.setIsLoading(true);
					// getString throws JSONException when token or hasUserData is missing, which
					// jumps to the catch and skips storing the login and every navigation step
					// below.
					String token = json.getString("token");
					String hasUserData = json.getString("hasUserData");
					// Values line up with keys by position, so platform, token, the typed username
					// and client "16" are passed under the keys that initView reads back.
					SPUtil.getsharedPreferencesInfo(NewLoginPage.this, "login", null, new String[] { "platform", "token", "accountId", "client" }, new String[] { platform, token, username, "16" });

					String deviceId = CarBeautyApplication.getInstance().GetDeviceId();
					LoadManager.getInstance().modDeviceId(deviceId);
					// 登录之后发送心跳包
					LoadManager.getInstance().sendHeartbeatPacketTimer();
					//判断是否是初次登录,true，不是；false，是
					if (hasUserData.equals("true")) {
						// 将数据存入map中
						CarBeautyApplication.initSelfInfo(json);
						setStartingValue();
					} else {
						// BtnOnClick is the only caller and always passes "1", so a user without
						// profile data is sent to PerfectSelfMsgActivity with the token and
						// account.
						if (platform.equals("1")) {
							Intent intent = new Intent(NewLoginPage.this, PerfectSelfMsgActivity.class);
							intent.putExtra("token", token);
							intent.putExtra("hasUserData", hasUserData);
							intent.putExtra("platform", platform); //平台标志（1表示平台用户,其他表示第三方平台登录）
							intent.putExtra("accountId", username);
							startActivity(intent);
							CloseActivityClass.exitClient(mcontext);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int index) {

			}
		});
		// The dialog and toast settings are applied before execute starts the request.
		cReq.showDialog(this);
		cReq.isShowToast();
		cReq.execute(new String[] { Utils.STARTLOGIN });
	}

	/**
	 * 用于登录初始化相关的方法
	 */
	public void setStartingValue() {
		// 初始化SDK，主要是初始化长连接的
		LoadManager.getInstance().InitCMChatConnect(CarBeautyApplication.getSelfInfo().get("userId"), mcontext);

		// 上传设备消息推送registrationId到服务器
		UserIsLoad.uploadRegistraionId();

		// Both branches call exitClient; only when isClosed is false is MainTabHostActivity
		// started first.
		if (isClosed) {
			
			CloseActivityClass.exitClient(this.mcontext);
		} else {
			Intent intent = new Intent(NewLoginPage.this, MainTabHostActivity.class);
			startActivity(intent);
			CloseActivityClass.exitClient(this.mcontext);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 销毁时调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivityClass.removeActivity(this); // 将该界面在程序集合中移除
		if (instance == this) {
			instance = null;
		}
	}



}
