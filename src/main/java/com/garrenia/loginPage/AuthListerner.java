/*
 * Completes a Weibo sign-in and then logs into the app's own server. onComplete turns the SDK
 * bundle into an access token. If the session is valid, it fetches the user's profile from the
 * Weibo users/show endpoint and hands the raw reply to the static ILoginInfo; otherwise, and on
 * cancel or SDK error, it calls onCancelOrFail. login posts a platform code, a client code and a
 * one-key JSON "info" object to STARTLOGIN. On success it records the login through SPUtil, starts
 * the device heartbeat, and opens either the main tabs or PerfectSelfMsgActivity, depending on
 * "hasUserData".
 */
package com.garrenia.loginPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.ApiGetService;
import com.garrenia.helper.CloseActivityClass;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthListerner implements WeiboAuthListener {

	/**
	 * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Sent as the "platform" field and saved under "platform"; PerfectSelfMsgActivity gets the
	 * same value as a literal.
	 */
	private String platform = "4";
	private String token, uid, path;
	/**
	 * Static, so every instance shares the last listener set. onComplete calls it without a null
	 * check, so setiLoginInfo must run before a sign-in completes.
	 */
	private static ILoginInfo iLoginInfo;
	private Activity context;
	public AuthListerner(Activity context) {
		this.context=context;
	}
	public static void setiLoginInfo(ILoginInfo loginInfo) {
		iLoginInfo = loginInfo;
	}

	@Override
	public void onComplete(Bundle values) {
		Log.e("TAG", "--------onComplete------------");
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// A bundle that yields no valid session goes straight to onCancelOrFail, with no profile
		// request.
		if (mAccessToken.isSessionValid()) {
			uid = mAccessToken.getUid();
			token = mAccessToken.getToken();
			// The token and uid travel in the query string, and the reply is passed on unparsed.
			path = "https://api.weibo.com/2/users/show.json?access_token="
					+ token + "&uid=" + uid;
			new ApiGetService(new StaticData.OnCallApiForResponse() {
				@Override
				public void getResponse(String response) {
					Log.d("weiboResponse", response);
					iLoginInfo.getLoginInfo(response);
				}
			}).execute(path);
		} else {
			iLoginInfo.onCancelOrFail();
		}
	}

	/**
	 * The info object has exactly one pair, checkType mapped to wheibotoken, so login("k", "v")
	 * sends info {"k":"v"}. The same wheibotoken is later saved and forwarded as "accountId".
	 */
	public void login(String checkType, String wheibotoken) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(checkType, wheibotoken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String[] keys = { "platform", "client", "info" };
		String[] values = { platform, "16", jsonObject.toString() };
		ApiNewPostService postService = new ApiNewPostService(keys, values,
				null, new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						CarBeautyApplication.initSelfInfo(jsonObj);
						try {
							// Both this and initSelfInfo run before the fields are read. A reply
							// missing "token" or "hasUserData" throws, leaves those effects in
							// place and opens no screen.
							UserIsLoad.setIsLoading(true);
							String loginToken = jsonObj.getString("token");
							String hasUserData = jsonObj
									.getString("hasUserData");
							SPUtil.getsharedPreferencesInfo(
									context,
									"login",
									null,
									new String[] { "platform", "token",
											"accountId", "client" },
									new String[] { platform, loginToken,
											wheibotoken, "1" });
							String deviceId = CarBeautyApplication
									.getInstance().GetDeviceId();
							LoadManager.getInstance().modDeviceId(
									deviceId);
							LoadManager.getInstance()
									.sendHeartbeatPacketTimer();

							// Only the exact string "true" counts; any other value takes the
							// profile-completion branch.
							if (hasUserData.equals("true")) {
								// A missing "userData" object throws here, so neither the chat
								// connection nor the main screen is reached.
								JSONObject userData = jsonObj
										.getJSONObject("userData");
								String userId = userData.getString("userId");
								String mobPassword = userData
										.getString("mobPassword");
								LoadManager.getInstance().InitCMChatConnect(
										CarBeautyApplication
												.getSelfInfo().get("userId"),
										context);

								CloseActivityClass.exitClient(context);
								Intent intent = new Intent(
										context,
										MainTabHostActivity.class);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(
										context,
										PerfectSelfMsgActivity.class);
								intent.putExtra("token", loginToken);
								intent.putExtra("hasUserData", hasUserData);
								intent.putExtra("accountId", wheibotoken);
								intent.putExtra("platform", "4");
								context.startActivity(intent);
								CloseActivityClass.exitClient(context);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int headCode) {
					}

				});
		// The dialog is set up before execute so it is showing while the request runs.
		postService.showDialog(context);
		postService.execute(Utils.STARTLOGIN);
	}

	/**
	 * Logs and tells ILoginInfo, once one is set, about a cancel or an error.
	 */
	@Override
	public void onCancel() {
		Log.e("TAG", "--------onCancel------------");
		if (iLoginInfo != null) {
			iLoginInfo.onCancelOrFail();
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		// Reports the same way as onCancel; the exception itself is not passed to the listener.
		Log.e("TAG", "--------onWeiboException------------");
		if (iLoginInfo != null) {
			iLoginInfo.onCancelOrFail();
		}
	}
}
