/*
 * Shows the root login screen, which opens the password login, registration and forgotten-password
 * screens, or signs in through Weibo, WeChat or QQ. Each third-party path shows a waiting dialog,
 * runs that SDK's authorization, and passes the returned account id to loginValidation with
 * platform code "4", "2" or "3". When the server reports existing user data, setStartingValue
 * leaves the screen. Otherwise a perfect*UserInfo method reads the platform profile and avatar,
 * and perfectUserInfo uploads them before setStartingValue runs. The isClosed extra decides
 * whether leaving returns a result to the caller or opens MainTabHostActivity.
 */
package com.garrenia.loginPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.wxapi.WXEntryActivity;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.helper.ApiGetService;
import com.garrenia.helper.CloseActivityClass;
import com.garrenia.helper.LoadImageListener;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.youzan.sdk.YouzanSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入主界面展示的第一个界面
 *
 */
public class MainLoginPage extends Activity{
	/**上一个页面跳转到本页面的时候需要isClosed字段<br/>
	 * 第一个字段isClosed为ture表示关闭本页面，跳回到上一个页面<br/>
	 * 如果点击了本页面的登陆或者快捷进入，isClosed为false，则进入到主程序*/
	
	/**登陆成功返回码*/
	public static final int LOGIN_SUCCESS_RESULT = 1;
	/**
	 * Read from the intent with default true, so a launch without the extra behaves as a child
	 * screen that returns LOGIN_SUCCESS_RESULT. It is also passed on to NewLoginPage and
	 * RigisterActivity so they finish the same way.
	 */
	private boolean isClosed;
	/**
	 * 如果这个值为true的话，在当前页面连续点击两次返回按钮会退出应用<br/>
	 * MainLoginPage 是所有activity的根返回退出
	 */
	private boolean isToExit;
	/**
	 * Always this activity; SDK calls use it as a Context and, cast, as the Activity for
	 * SsoHandler.
	 */
	private Context mcontext = this;
	/**
	 * 微信的登陆信息
	 */
	private String wxLoginResponse;
	/**
	 * 微博登陆信息
	 */
	private String weiboLoginResponse;
	/**
	 * Created anew on each WeChat tap; the same app id goes to createWXAPI and registerApp.
	 */
	private IWXAPI api;
	/**
	 * Paired with dialogIsShowing so that at most one waiting dialog exists and hideLoginDialog
	 * only dismisses one that was shown.
	 */
	private Dialog dialog = null;
	/**
	 * Set only on the QQ tap; BaseUiListener and the QQ branch of loginValidation read it later,
	 * so they depend on that tap having come first.
	 */
	private Tencent mTencent;
	private BaseUiListener baseUiListener;
	/**
	 * Stays null until a Weibo login is started, so onActivityResult forwards nothing to Weibo
	 * before then.
	 */
	private SsoHandler mSsoHandler;
	private boolean dialogIsShowing = false;
	/**
	 * 微薄验证必须要传入的
	 */
	private AuthInfo mAuthInfo;
	/**
	 * An intent with perfectMesg true skips login entirely and calls setStartingValue at once, in
	 * onCreate and onNewIntent alike.
	 */
	private boolean perfectMesg;
	/**
	 * Millis of the previous back press. Starting at zero makes the first press's gap far above
	 * 3000 ms, so that press only shows the toast.
	 */
	private long lastPressBackTime = 0l;
	private TextView tv_forgetPW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/**这里设置不随传感器旋转*/
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.new_login_item);
		isClosed = getIntent().getBooleanExtra("isClosed",true);
		// Defaults to false, so back presses close the screen instead of exiting unless the caller
		// marks this as the root screen.
		isToExit = getIntent().getBooleanExtra("isToExit", false);
		
		// Created once so that onActivityResult routes QQ results to the same listener that
		// mTencent.login was given.
		baseUiListener = new BaseUiListener(this);
		
		initView();
		
		// Registered with CloseActivityClass here and removed in onDestroy.
		CloseActivityClass.addActivity(this);
		
		perfectMesg = getIntent().getBooleanExtra("perfectMesg", false);
		if(perfectMesg){
			setStartingValue();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		perfectMesg = intent.getBooleanExtra("perfectMesg", false);
		if(perfectMesg){
			setStartingValue();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears a waiting dialog that may still be up when control returns from a third-party
		// authorization screen.
		hideLoginDialog();
		YouzanSDK.userLogout(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 创建一个类似超链接的title
	 */
	private void initView() {
		tv_forgetPW = (TextView) findViewById(R.id.tv_forgetPW);
		// The <u> tag underlines the text so it reads like a link; a tap opens
		// ForgetPassWordActivity.
		tv_forgetPW.setText(Html.fromHtml("<u>忘记密码？</u>"));
		
		tv_forgetPW.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MainLoginPage.this, ForgetPassWordActivity.class);
				startActivity(in);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {
		boolean isWroked = true;
		// With isToExit, every back press, held repeats included, stores its time and shows the
		// toast, and a press within 3000 ms of the previous one ends the process. Example: presses
		// at 8500 and 10000 ms give a 1500 ms gap and exit; a 3500 ms gap only toasts.
		if(isToExit && keyCode == KeyEvent.KEYCODE_BACK){
				long curPressBackTime = System.currentTimeMillis();
				long preTime = curPressBackTime - lastPressBackTime;
				lastPressBackTime = System.currentTimeMillis();
				if(preTime < 3000l){
					System.exit(0);
				}
				ToastUnityHelper.toastShortShow(mcontext, " 再按一次退出车评家");
		}else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(isClosed){
				finish();
			}else{
				Intent intent2 = new Intent(this, MainTabHostActivity.class);
				startActivity(intent2);
				finish();
			}
		}else{
			// Other keys, and back repeats when isToExit is false, get the default handling; the
			// handled cases above return true.
			isWroked = super.onKeyDown(keyCode, event);
		}
		return isWroked;
	}
	
	public void BtnOnClick(View v) {
		// Dispatches on the view id; the single Intent is used only by the branches that start
		// another screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		//登录按钮
		case R.id.button_login_loginbtn:
			intent.setClass(this,NewLoginPage.class);
			intent.putExtra("isClosed", isClosed);
			startActivity(intent);
			break;
		case R.id.textView_login_forget:
			intent.setClass(this,ForgetPassWordActivity.class);
			startActivity(intent);
			break;
			
		//注册
		case R.id.button_register:
			intent.setClass(this, RigisterActivity.class);
			intent.putExtra("isClosed", isClosed);
			startActivity(intent);
			break;
			
		case R.id.weibo_layout:
			showLoginDialog();
			// The scope string lists the Weibo permissions requested. A new AuthInfo and
			// SsoHandler are built on each tap and kept in mSsoHandler for onActivityResult.
			mAuthInfo = new AuthInfo(mcontext, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mSsoHandler = new SsoHandler((Activity)mcontext, mAuthInfo);
			mSsoHandler.authorize(new AuthListerner(this));
			// The listener is set statically on AuthListerner. getLoginInfo keeps the whole
			// response for perfectWeiboUserInfo and sends idstr as the account id with platform
			// "4".
			AuthListerner.setiLoginInfo(new ILoginInfo() {
				
				@Override
				public void getLoginInfo(String weiboResponse) {
					weiboLoginResponse = weiboResponse;
					hideLoginDialog();
					JSONObject js;
					try {
						js = new JSONObject(weiboResponse);
						String sinaId = js.getString("idstr");
						loginValidation("4","16",sinaId,"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancelOrFail() {
					hideLoginDialog();
				}
			});
			break;
		case R.id.weixin_layout:
			api = WXAPIFactory.createWXAPI(mcontext, "YOUR_WX_APP_ID", true);
			// Without WeChat installed, a toast appears and the method returns before any dialog
			// or request.
			if (api.isWXAppInstalled()) {
				showLoginDialog();
				api.registerApp("YOUR_WX_APP_ID");
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
				// WXEntryActivity holds this listener statically. The response's unionid is the
				// account id for platform "2", and the full string is kept in wxLoginResponse for
				// perfectWXUserInfo.
				WXEntryActivity.setiLoginInfo(new ILoginInfo() {
					
					@Override
					public void getLoginInfo(String weixinResponse) {
						wxLoginResponse = weixinResponse;
						hideLoginDialog();
						JSONObject json = null;
						try {
							json = new JSONObject(weixinResponse);
							String uninonid = json.getString("unionid");
							loginValidation("2","16",uninonid,"");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onCancelOrFail() {
						hideLoginDialog();
					}
				});
			}else{
				ToastUnityHelper.toastShortShow(mcontext, "您尚未安装微信客户端");
				return;
			}
			break;
		case R.id.qq_login_layout:
			showLoginDialog();
			// The QQ result reaches baseUiListener, either directly or through onActivityResult.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",mcontext);
			mTencent.login(this,"all",baseUiListener);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Receives the QQ login result; the constructor ignores its context.
	 */
	private class BaseUiListener implements IUiListener {
		public BaseUiListener(Context context){
		}
		
		@Override
		public void onComplete(Object response) {
			 try {
				String openid = ((JSONObject) response).getString("openid");
				 String token = ((JSONObject) response).getString("access_token");
				 String expireIn = ((JSONObject) response).getString("expires_in");
				 // Storing the token and openid on mTencent lets the later getQQToken call in
				 // loginValidation build a UserInfo request.
				 mTencent.setAccessToken(token, expireIn);
				 mTencent.setOpenId(openid);
				 hideLoginDialog();
				 loginValidation("3", "16", openid, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCancel() {
			hideLoginDialog();
		}

		@Override
		public void onError(UiError arg0) {
			hideLoginDialog();
		}
	}
	
	/**
	 * 登陆验证
	 * @param platform 平台代码
	 * @param accountId 账户ID
	 */
	private void loginValidation(final String platform,String client,final String accountId,String password){
		Log.i("--accountId-->", "-->" + accountId);
		// The account id and password are nested as a JSON string in the info field, beside
		// platform and client; every caller here passes an empty password and client "16".
		JSONObject j = new JSONObject();
		try {
			j.put("accountId", accountId);
			j.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posts to Utils.STARTLOGIN with no file list; showDialog and isShowToast are set before
		// execute.
		ApiNewPostService aps = new ApiNewPostService(new String[]{"platform","client","info"},
				new String[]{platform,client,j.toString()},null,new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject responseObject) {
				// The StaticData refresh flags are set on every success response, before any field
				// is parsed.
				StaticData.isRefreshFriend = true;
				StaticData.isRefreshCarComment = true;
				JSONObject jsobj = responseObject;
				try {
					// Marks the user as logged in, then writes platform, token, accountId and
					// client "16" under "login" in shared preferences.
					UserIsLoad.setIsLoading(true);
					String token = jsobj.getString("token");
					String hasUserData = jsobj.getString("hasUserData");
					//登陆记录
					SPUtil.getsharedPreferencesInfo(MainLoginPage.this, "login", null, 
							new String[]{"platform","token","accountId","client"}, 
							new String[]{platform,token,accountId,"16"});
					//修改deviceId
					String deviceId = CarBeautyApplication.getInstance().GetDeviceId();
					// The device id update and the heartbeat timer run before the branch, so both
					// happen whether or not profile data exists.
					LoadManager.getInstance().modDeviceId(deviceId);
					LoadManager.getInstance().sendHeartbeatPacketTimer();
					// hasUserData is compared as the text "true"; any other value, "false"
					// included, leads to the per-platform profile step.
					if(hasUserData.equals("true")){
						CarBeautyApplication.initSelfInfo(jsobj);
						setStartingValue();
					}else{
						// Platform "1" hands the token and ids to PerfectSelfMsgActivity and
						// closes this screen.
						if(platform.equals("1")){
							Intent intent = new Intent(MainLoginPage.this,PerfectSelfMsgActivity.class);
							intent.putExtra("token", token);
							intent.putExtra("hasUserData", hasUserData);
							intent.putExtra("platform", platform);
							intent.putExtra("accountId", accountId);
							startActivity(intent);
							finish();
						}else if(platform.equals("3")){
							// QQ needs a second SDK call to get the profile, using the token
							// stored on mTencent in BaseUiListener.
							QQToken qqToken = mTencent.getQQToken();
							UserInfo info = new UserInfo(mcontext, qqToken);
							//获取用户信息
							info.getUserInfo(new IUiListener() {

								@Override
								public void onError(UiError arg0) {
									ToastUnityHelper.toastShortShow(mcontext, arg0.toString());
								}

								@Override
								public void onComplete(Object response) {
									Log.e("qq-userinfo", response.toString());
									JSONObject jsobj = (JSONObject) response;
									//完善和初始化用户信息
									perfectQQUserInfo(jsobj);
								}

								@Override
								public void onCancel() {
								}
							});
						}else if(platform.equals("2")){
							// WeChat and Weibo profiles start from the authorization response
							// saved earlier.
							JSONObject jsonOBJ;
							jsonOBJ = new JSONObject(wxLoginResponse);
							//完善和初始化用户信息
							perfectWXUserInfo(jsonOBJ);
						}else if(platform.equals("4")){
							JSONObject jsonOBJ;
							jsonOBJ = new JSONObject(weiboLoginResponse);
							perfectWeiboUserInfo(jsonOBJ);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int arg0) {
			}
		});
		aps.showDialog(MainLoginPage.this);
		aps.isShowToast();
		aps.execute(new String[]{Utils.STARTLOGIN});
	}
	
	/**
	 * 完善微博资料
	 * @param jsonOBJ	
	 */
	private void perfectWeiboUserInfo(JSONObject jsonOBJ) {
		try {
			String gender;
			String nickname;
			String avatar_hd;
			gender = jsonOBJ.getString("gender");
			nickname = jsonOBJ.getString("screen_name");
			// Weibo gender m maps to "1", f to "0" and anything else to "-1", the same codes the
			// WeChat and QQ paths produce.
			if(gender.equals("m")){
				gender = "1";
			}else if(gender.equals("f")){
				gender = "0";
			}else{
				gender = "-1";
			}
			avatar_hd = jsonOBJ.getString("avatar_large");
			final String finalSex = gender;
			final String finalNickname = nickname;
			// If the avatar download fails, the profile is still sent, with a null file list.
			LoadManager.getInstance().LoadImage(avatar_hd, new LoadImageListener() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					List<HttpUploadFileInfo> list = new ArrayList<HttpUploadFileInfo>();
					// The saved file's path is uploaded as form field myfile with type image/jpg.
					String small_iconUrl = SDkSavaHelper.savaAsMypicture(bitmap, "tempsmall.jpg", getResources().getString(R.string.mypic));
					HttpUploadFileInfo fi = new HttpUploadFileInfo();
					fi.fileName = "myfile";
					fi.fileType = "image/jpg";
					fi.filePath = small_iconUrl;
					list.add(fi);
					perfectUserInfo(finalSex,finalNickname,"","","",list,"4");
				}
				@Override
				public void onFail() {
					perfectUserInfo(finalSex,finalNickname,"","","",null,"4");
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 完善微信用户资料
	 * @param jsonOBJ
	 */
	private void perfectWXUserInfo(JSONObject jsonOBJ) {
		//请求gender/city/province/iconurl
		try {
			//access_token
			String access_token = jsonOBJ.getString("access_token");
			// Returns without a request when access_token or openid is empty. org.json getString
			// throws for a missing key, and the catch only logs it.
			if(access_token == null || access_token.equals("")){
				return;
			}
			String openid = jsonOBJ.getString("openid");
			if(openid == null || openid.equals("")){
				return;
			}
			// Requests the WeChat sns/userinfo endpoint with the token and openid from the
			// authorization response.
			String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                    +access_token+"&openid="+openid+"&lang=zh_CN";
			ApiGetService apiGetService = new ApiGetService(new StaticData.OnCallApiForResponse() {
				
				@Override
				public void getResponse(String response) {
					JSONObject jsonObj;
					String gender;
					String nickname;
					String city;
					String province;
					try {
						jsonObj = new JSONObject(response);
						int sex = jsonObj.getInt("sex");
						nickname = jsonObj.getString("nickname");
						province = jsonObj.getString("province");
						city = jsonObj.getString("city");
						// WeChat sex 1 maps to "1", 2 maps to "0", and any other value, such as 0,
						// maps to "-1".
						if(sex == 1){
							gender = "1";
						}else if(sex == 2){
							gender = "0";
						}else{
							gender = "-1";
						}
						String iconUrl = jsonObj.getString("headimgurl");
						final String finalSex = gender;
						final String finalCity = city;
						final String finalProvince = province;
						final String finalNickname = nickname;
						LoadManager.getInstance().LoadImage(iconUrl, new LoadImageListener() {
							@Override
							public void onSuccess(Bitmap bitmap) {
								List<HttpUploadFileInfo> list = new ArrayList<HttpUploadFileInfo>();
								String small_iconUrl = SDkSavaHelper.savaAsMypicture(bitmap, "tempsmall.jpg", getResources().getString(R.string.mypic));
								HttpUploadFileInfo fi = new HttpUploadFileInfo();
								fi.fileName = "myfile";
								fi.fileType = "image/jpg";
								fi.filePath = small_iconUrl;
								list.add(fi);
								// Birthday is always empty; province and city come from the WeChat
								// profile.
								perfectUserInfo(finalSex,finalNickname,"",finalProvince,finalCity,list,"2");
							}
							@Override
							public void onFail() {
								perfectUserInfo(finalSex,finalNickname,"",finalProvince,finalCity,null,"2");
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			apiGetService.execute(new String[]{url});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 完善QQ的信息
	 * @param qqUserInfo
	 */
	private void perfectQQUserInfo(JSONObject qqUserInfo) {
		String gender;
		String nickname;
		String province;
		String city;
		String iconUrl;
		try {
			gender = qqUserInfo.getString("gender");
			nickname = qqUserInfo.getString("nickname");
			province = qqUserInfo.getString("province");
			city = qqUserInfo.getString("city");
			// QQ reports gender as Chinese text: 男 maps to "1", 女 maps to "0", and anything else
			// maps to "-1".
			if(gender.equals("男")){
				gender = "1";
			}else if(gender.equals("女")){
				gender = "0";
			}else{
				gender = "-1";
			}
			// figureurl_qq_2 is the avatar URL loaded for upload.
			iconUrl = qqUserInfo.getString("figureurl_qq_2");
			final String finalSex = gender;
			final String finalCity = city;
			final String finalProvince = province;
			final String finalNickname = nickname;
			LoadManager.getInstance().LoadImage(iconUrl, new LoadImageListener() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					List<HttpUploadFileInfo> list = new ArrayList<HttpUploadFileInfo>();
					String small_iconUrl = SDkSavaHelper.savaAsMypicture(bitmap, "tempsmall.jpg", getResources().getString(R.string.mypic));
					HttpUploadFileInfo fi = new HttpUploadFileInfo();
					fi.fileName = "myfile";
					fi.fileType = "image/jpg";
					fi.filePath = small_iconUrl;
					list.add(fi);
					perfectUserInfo(finalSex,finalNickname,"",finalProvince,finalCity,list,"3");
				}
				@Override
				public void onFail() {
					perfectUserInfo(finalSex,finalNickname,"",finalProvince,finalCity,null,"3");
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 完善用户资料
	 * @param gender
	 * @param nickName
	 * @param birthday
	 * @param province
	 * @param city
	 */
	private void perfectUserInfo(String gender,String nickName,String birthday,String province,String city,List<HttpUploadFileInfo> list,final String platform){
		// Sends the device id and profile fields to Utils.FRIST_ENTER, with the avatar list when
		// one is given.
		String deviceId = CarBeautyApplication.getInstance().GetDeviceId();
		ApiNewPostService aps = new ApiNewPostService(
				new String[]{"deviceId","gender","nickName","birthday","province","city"},
				new String[]{deviceId,gender+"",nickName,birthday,province,city},
				list,new StaticData.OnCallBackForResponse() {
					
			@Override
			public void onSuccess(JSONObject jsonObj) {
				// The reply fills the self info, and setStartingValue then leaves the screen.
				CarBeautyApplication.initSelfInfo(jsonObj);
				setStartingValue();
				
				//统计事件
				TCAgent.onEvent(mcontext, "首次登陆首页");
				if(platform.equals("2")){
					TCAgent.onEvent(mcontext, "完善资料-WEIXIN");
				}else if(platform.equals("3")){
					TCAgent.onEvent(mcontext, "完善资料-QQ");
				}else if(platform.equals("4")){
					TCAgent.onEvent(mcontext, "完善资料-WEIBO");
				}
			}
			@Override
			public void onFail(int arg0) {
			}
		});
		aps.showDialog(MainLoginPage.this);
		aps.isShowToast();
		aps.execute(new String[]{Utils.FRIST_ENTER});
	}
	
	public void setStartingValue(){
		// Every call in this class comes after initSelfInfo or from a perfectMesg intent, where
		// the self info is expected to hold userId.
		LoadManager.getInstance().InitCMChatConnect(CarBeautyApplication.getSelfInfo().get("userId"),mcontext);
		
		//推送消息绑定
		UserIsLoad.uploadRegistraionId();
		
		// isClosed true returns LOGIN_SUCCESS_RESULT to the caller; false opens
		// MainTabHostActivity. Both paths finish this screen.
		if(isClosed){
			setResult(LOGIN_SUCCESS_RESULT);
			finish();
		}else{
			Intent intent2 = new Intent(this, MainTabHostActivity.class);
			startActivity(intent2);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//QQ登录的请求码
		if (requestCode == 11101) {
            // QQ results are forwarded only for this request code; Weibo results are forwarded for
            // any code once a Weibo login has started.
            Tencent.onActivityResultData(requestCode,resultCode,data, baseUiListener);
        }
		if(mSsoHandler != null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivityClass.removeActivity(this);
	}
	/**
	 * 显示一个dialog
	 */
	private void showLoginDialog(){
		// Prevents a second dialog when several login buttons are tapped before the first one is
		// hidden.
		if(!dialogIsShowing){
			AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
			View dialogView = LayoutInflater.from(mcontext).inflate(R.layout.loading_item, null);
			// The width is the screen width less 40 pixels; a 1080-pixel screen gives 1040.
			int dialogWidth = mcontext.getResources().getDisplayMetrics().widthPixels - 40;
			TextView textView_title = (TextView) dialogView.findViewById(R.id.textView_title);
			textView_title.setText("正在跳转...");
			
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialogIsShowing = true;
			// The layout and content view are set on the window after show, not through the
			// builder.
			Window window = dialog.getWindow();
			window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setContentView(dialogView);
		}
	}
	private void hideLoginDialog() {
		if(dialog != null && dialogIsShowing){
			// While the activity is finishing, the dialog is not dismissed and dialogIsShowing
			// stays true.
			if(!isFinishing()){
				dialog.dismiss();
				dialogIsShowing = false;
			}
		}
	}
	
}
