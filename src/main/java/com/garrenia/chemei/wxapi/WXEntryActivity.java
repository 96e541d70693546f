/*
 * Handles WeChat SDK callbacks for login through WeChat. A successful auth response carries a
 * one-time code, which is exchanged for an access token at WeChat's OAuth endpoint. The resulting
 * JSON goes to the static ILoginInfo listener only if it contains a unionid; cancelled, denied,
 * unsupported or failed auth responses call onCancelOrFail instead. The listener must be
 * registered through setiLoginInfo before the auth response arrives, since the SDK creates this
 * activity itself. login posts the account to the app server, stores the returned token in
 * preferences, and opens either the main tabs or the profile-completion screen.
 */
package com.garrenia.chemei.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.ApiGetService;
import com.garrenia.helper.CloseActivityClass;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.ILoginInfo;
import com.garrenia.loginPage.PerfectSelfMsgActivity;
import com.garrenia.loginPage.UserIsLoad;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	
	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;
	/**
	 * Static so the caller can register its listener before the SDK creates this activity; every
	 * instance shares it.
	 */
	private static ILoginInfo iLoginInfo;
	private Context mcontext = WXEntryActivity.this;
	/**
	 * Sent as the platform field of the login request and saved to preferences.
	 */
	private String platform = "2";

	public static void setiLoginInfo(ILoginInfo iLoginInfo) {
		WXEntryActivity.iLoginInfo = iLoginInfo;
	}

	// 从微信打开时启动本应用
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// The package's own launch intent brings the app to the front when WeChat opens it.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		startActivity(iLaunchMyself);
	}

	// 显示微信传来的扩展信息
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {

		// Only app-extend messages show their extInfo; any other media type is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// handleIntent dispatches the intent's request or response to onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for a reused instance; the api from onCreate handles
		// the new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	public void onReq(BaseReq req) {

	}

	public void onResp(BaseResp resp) {
		switch (resp.errCode) {

		case BaseResp.ErrCode.ERR_OK:
			// Only auth responses are acted on, so an ERR_OK from another request type does
			// nothing.
			if (resp instanceof SendAuth.Resp) {
				String code = ((SendAuth.Resp) resp).code;

				StaticData.OnCallApiForResponse onCallApiForResponse = new StaticData.OnCallApiForResponse() {
					@Override
					public void getResponse(String resultData) {
						try {
							// 没有 unionid 时抛出异常，不回调登录信息
							new JSONObject(resultData).getString("unionid");
							// Reached only when unionid was present; the raw token response is
							// passed on unparsed.
							iLoginInfo.getLoginInfo(resultData);

						} catch (Exception e) {
							// An error reply from WeChat without a unionid lands here and is
							// reported as a failure.
							e.printStackTrace();
							if (iLoginInfo != null) {
								iLoginInfo.onCancelOrFail();
							}
						}
					}
				};

				// Standard OAuth authorization-code exchange: the code is valid once, and
				// grant_type must be authorization_code.
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
						+ "YOUR_WECHAT_APP_ID"
						+ "&secret="
						+ "YOUR_WECHAT_APP_SECRET"
						+ "&code=" + code + "&grant_type=authorization_code";
				ApiGetService getService = new ApiGetService(onCallApiForResponse);
				// The fetched response text is delivered to getResponse above.
				getService.execute(new String[] { url });
			}
			break;

		// Every non-OK code reports an auth response the same way, and each skips the call when no
		// listener is set.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp && iLoginInfo != null) {
				iLoginInfo.onCancelOrFail();
			}

			break;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp && iLoginInfo != null) {
				iLoginInfo.onCancelOrFail();
			}
			break;

		case BaseResp.ErrCode.ERR_UNSUPPORT:
			if (resp instanceof SendAuth.Resp && iLoginInfo != null) {
				iLoginInfo.onCancelOrFail();
			}

			break;

		default:
			if (resp instanceof SendAuth.Resp && iLoginInfo != null) {
				iLoginInfo.onCancelOrFail();
			}

			break;
		}
	}

	/**
	 * accountId is used as the JSON key and value as its value: login("k", "v") sends info
	 * {"k":"v"}.
	 */
	public void login(final String accountId, final String value) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(accountId, value);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StaticData.OnCallBackForResponse onCallback = new StaticData.OnCallBackForResponse() {
			
			@Override
			public void onSuccess(JSONObject jresult) {

				// Self info is set first so that getSelfInfo().get("userId") below can read it.
				CarBeautyApplication.initSelfInfo(jresult);
				try {
					UserIsLoad.setIsLoading(true);
					String token = jresult.getString("token");
					String hasUserData = jresult.getString("hasUserData");
					// Saves platform, token, value as accountId, and client "1" under the "login"
					// preference set.
					SPUtil.getsharedPreferencesInfo(WXEntryActivity.this,
							"login", null, new String[] { "platform", "token",
									"accountId", "client" }, new String[] {
									platform, token, value, "1" });
					if (hasUserData.equals("true")) {

						JSONObject userData = jresult
								.getJSONObject("userData");
						// These results are discarded; a missing key throws JSONException, which
						// skips the navigation.
						userData.getString("userId");
						userData.getString("mobPassword");

						LoadManager.getInstance().InitCMChatConnect(
								CarBeautyApplication.getSelfInfo()
										.get("userId"), WXEntryActivity.this);
						// Other screens are closed before the main tab activity starts.
						CloseActivityClass.exitClient(mcontext);
						Intent intent = new Intent(mcontext,
								MainTabHostActivity.class);
						mcontext.startActivity(intent);
						finish();
					} else {
						Intent intent;
						intent = new Intent(WXEntryActivity.this,
								PerfectSelfMsgActivity.class);
						intent.putExtra("token", token);
						intent.putExtra("hasUserData", hasUserData);
						// This passes the key name accountId, while the preferences stored value.
						intent.putExtra("accountId", accountId);
						intent.putExtra("platform", "2");
						startActivity(intent);
						CloseActivityClass.exitClient(WXEntryActivity.this);
						finish();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			// Server failures are ignored here, and no message is shown.
			@Override
			public void onFail(int type) {
				
			}
		};
		// Form fields: platform, client "1", and info holding the account JSON.
		ApiNewPostService postService = new ApiNewPostService(new String[] { "platform",
				"client","info" }, new String[] { platform, "1",jsonObject.toString() },null,
				onCallback);
		// 异步执行登录请求方法的初始化
		postService.execute(new String[] { Utils.STARTLOGIN });
	}
}
