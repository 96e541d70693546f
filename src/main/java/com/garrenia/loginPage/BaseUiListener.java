/*
 * Receives QQ sign-in callbacks from the Tencent SDK. On completion it reads "openid" from the
 * JSON reply and passes it to the static ILoginInfo, while cancel and error both call
 * onCancelOrFail. None of the three callbacks checks the shared listener for null, so
 * setiLoginInfo must run first.
 */
package com.garrenia.loginPage;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
	private Tencent mTencent;
	private Activity context;
	private String openid;
	private String platform = "3";
	private static ILoginInfo iLoginInfo;

	public BaseUiListener(Context context) {
		// The cast requires an Activity; any other Context throws ClassCastException here.
		this.context = (Activity) context;
	}

	public static void setiLoginInfo(ILoginInfo loginInfo) {
		iLoginInfo = loginInfo;
	}

	@Override
	public void onComplete(Object response) {
		Log.e("TAG", "--onComplete-->");
		Log.i("--response-->", response.toString());
		try {
			// A reply without "openid" throws JSONException, which is caught, and the listener is
			// never told.
			openid = ((JSONObject) response).getString("openid");
			iLoginInfo.getLoginInfo(openid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel() {
		Log.e("TAG", "--onCancel-->");
		iLoginInfo.onCancelOrFail();

	}

	@Override
	public void onError(UiError arg0) {
		Log.e("TAG", "--onError-->");
		iLoginInfo.onCancelOrFail();
	}
}
