/*
 * Logs in with an account and password. loginToJson checks the trimmed fields, adds an "info" JSON
 * pair to the caller's post list and posts it to STARTLOGIN on a new thread. checkLogin parses the
 * reply and calls getToken with token, hasUserData and userData, or with "0","false","0" when the
 * server reports an error or the JSON is bad. getToken runs on that background thread, so the
 * listener must be set before loginToJson and must switch threads itself for UI work.
 */
package com.garrenia.loginPage;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.garrenia.chemei.R;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
	private String accountId;
	private String password;
	private Context context;
	private List<NameValuePair> loginPostList;
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper, so this
	 * class must be created on a thread that has one.
	 */
	private Handler handler = new Handler();
	private String errorMessage;
	private String platformId;

	// 回调接口
	private LoginListenner loginListenner;

	// 设置监听方法
	public void setLoginListenner(LoginListenner loginListenner) {
		this.loginListenner = loginListenner;
	}

	// 登陆监听接口
	public interface LoginListenner {
		public void getToken(String token, String hasuserData,
				String userData);
	}

	public Login(String accountId, String password,
			List<NameValuePair> loginPostList, Context context) {
		this.accountId = accountId;
		this.password = password;
		this.loginPostList = loginPostList;
		this.context = context;
	}

	// 使用账号和密码登陆

	public void loginToJson() {
		// The check runs on trimmed values, so whitespace-only input shows the local prompt. A
		// null field throws NullPointerException.
		if (!accountId.trim().equals("") && !password.trim().equals("")) {
			JSONObject object = new JSONObject();
			try {
				object.put("accountId", accountId.trim());
				object.put("password", password.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The pair is added to the caller's list, so a second call on the same list sends two
			// "info" pairs.
			loginPostList.add(new BasicNameValuePair("info", object.toString()));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A null response is reported to the listener as "0","false","0".
					byte[] loginData = HttpClientHelper.doPostSubmit(
							Utils.STARTLOGIN, loginPostList);
					if (loginData != null) {
						try {
							String getString = new String(loginData, "UTF-8");
							checkLogin(getString);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						loginListenner.getToken("0", "false", "0");
					}
				}
			}).start();
		} else {
			Toast.makeText(context, context.getString(R.string.check), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Synchronized on the instance, so replies are parsed one at a time.
	 */
	private synchronized void checkLogin(String getJson) {
		try {
			JSONObject object = new JSONObject(getJson);
			// The value is compared as trimmed text, so both 0 and "0" count as success.
			if (!object.get("err").toString().trim().equals("0")) {
				errorMessage = object.get("errMsg").toString();
				loginListenner.getToken("0","false", "0");
				handler.post(new Runnable() {

					@Override
					public void run() {
					}
				});
			} else {
				JSONObject data = object.getJSONObject("data");
				String token = data.getString("token");
				String hasUserData = data.getString("hasUserData");
				String userData;
				// A null or missing "userData" is reported as "err".
				if (data.isNull("userData")) {
					userData = "err";
				} else {
					userData = data.getString("userData");
				}
				loginListenner.getToken(token, hasUserData, userData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loginListenner.getToken("0", "false", "0");
		}
	}


	/**
	 * Once the list is cleared, a later loginToJson throws NullPointerException when it adds the
	 * pair.
	 */
	public void close() {
		if (handler != null) {
			handler = null;
		}
		if (loginPostList != null) {
			loginPostList = null;
		}
	}

}
