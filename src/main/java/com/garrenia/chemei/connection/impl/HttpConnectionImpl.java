/*
 * Sends each user request as a form POST on a background task and turns the JSON reply into calls
 * on one shared callback. Every public method appends a relative path to BASE_URL, packs its
 * arguments into a string map and runs a fresh AsyncServerConnector. The connector posts in
 * doInBackground. Then onPostExecute reads "err" and "errMsg", passes "data" to the callback on
 * success and merges any "selfChanged" fields into the cached self info. Login errors 107 and 108
 * also clear the session, and onConnectionComplete follows every reply, whatever its outcome.
 */
package com.garrenia.chemei.connection.impl;

import android.os.AsyncTask;
import android.util.Log;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.connection.HttpConnection;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.loginPage.UserIsLoad;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectionImpl implements HttpConnection {

	/**
	 * http请求结果回调接口
	 */
	public interface HttpConnectionCallback {
		/**
		 * Receives the reply's "data" object; an exception thrown here is caught by onPostExecute
		 * and reported through onConnectionFail with code -1.
		 */
		void onConnectionSuccess(HttpConnection sender, Object result) throws Exception;

		/**
		 * result is the raw reply string; err is the server code, or -1 when the reply could not
		 * be read or handled.
		 */
		void onConnectionFail(HttpConnection sender, int err, String errMsg, Object result);

		/**
		 * Called last for every request, after success or failure alike.
		 */
		void onConnectionComplete();
	}

	/**
	 * Shared by every request this instance starts, so replies from overlapping calls all arrive
	 * here; when null, replies still update self info and session state.
	 */
	private HttpConnectionCallback callback;

	public HttpConnectionImpl(HttpConnectionCallback callback) {
		this.callback = callback;
	}

	final private static String TAG = "HttpConnection";

	@Override
	public void modifyInfo(String userData) {
		// The path is appended directly, with no separator added.
		String url = BASE_URL + URL_MODIFY_INFO;
		Map<String, String> params = new HashMap<String, String>();
		params.put("info", userData);

		// A new task per call, since an AsyncTask instance can be executed only once.
		AsyncServerConnector sc = new AsyncServerConnector(url, params);
		sc.execute();
	}

	@Override
	public void deleteDynamic(String dynamicId) {
		String url = BASE_URL + URL_DELETE_DYNAMIC;
		Map<String, String> params = new HashMap<String, String>();
		params.put("dynamicid", dynamicId);
		AsyncServerConnector sc = new AsyncServerConnector(url, params);
		sc.execute();
	}

	@Override
	public void submitUserLocation(double longitude, double latitude) {
		String url = BASE_URL + URL_SUBMIT_LOCATION;
		Map<String, String> params = new HashMap<String, String>();
		// Double.toString gives e.g. "116.397" for 116.397, but scientific notation such as
		// "1.0E-4" for very small magnitudes.
		params.put("longitude", Double.toString(longitude));
		params.put("latitude", Double.toString(latitude));

		AsyncServerConnector sc = new AsyncServerConnector(url, params);
		sc.execute();
	}

	@Override
	public void getUserDynamic(String userId, int index, int offset) {
		String url = BASE_URL + URL_USER_DYNAMIC;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// Numbers are sent as decimal text, e.g. index 2 and offset 20 send index "2" and num
		// "20"; offset travels under the key "num".
		params.put("index", "" + index);
		params.put("num", "" + offset);
		Log.d("数据-->",userId+":"+offset);

		AsyncServerConnector sc = new AsyncServerConnector(url, params);
		sc.execute();

	}

	@Override
	public void getFollowings(int index, int offset) {
		String url = BASE_URL + URL_GET_FOLLOWING;
		Map<String, String> params = new HashMap<String, String>();
		params.put("index", "" + index);
		params.put("num", "" + offset);

		AsyncServerConnector sc = new AsyncServerConnector(url, params);
		sc.execute();
	}

	@Override
	public void getFans(int index, int offset) {
		String url = BASE_URL + URL_GET_FAN;
		Map<String, String> params = new HashMap<String, String>();
		params.put("index", "" + index);
		params.put("num", "" + offset);

		AsyncServerConnector sc = new AsyncServerConnector(url, params);
		sc.execute();
	}

	@Override
	public void readNotification(int type) {
		String url = BASE_URL + URL_READ_NOTIFICATION;
		Map<String, String> params = new HashMap<String, String>();
		// The type is sent as its decimal string under "cleartype".
		params.put("cleartype", "" + type);

		AsyncServerConnector sc = new AsyncServerConnector(url, params);
		sc.execute();
	}

	@Override
	public void getBaseInfo(List<String> args) {
		String url = BASE_URL + URL_BASE_INFO;
		Map<String, String> params = new HashMap<String, String>();
		// The ids travel as one JSON array string, e.g. ["12","34"].
		params.put("userIds", new JSONArray(args).toString());

		AsyncServerConnector sc = new AsyncServerConnector(url, params);
		sc.execute();
	}

	/**
	 * 用于连接后台的
	 */
	class AsyncServerConnector extends AsyncTask<String, Integer, String> {
		private String url;
		private List<HttpUploadFileInfo> files;
		private Map<String, String> params;

		public AsyncServerConnector(String url, Map<String, String> params) {
			this.url = url;
			this.params = params;
		}

		@Override
		protected String doInBackground(String... args) {
			// Stays null if the post throws; parsing a null result in onPostExecute then throws
			// and is reported through showError.
			String result = null;
			try {
				result = HttpClientHelper.postMultiFileAndParam(this.url, this.params, this.files);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			String errMsg;
			int errCode;
			try {
				// Runs on the main thread after doInBackground. Both "errMsg" and "err" must be
				// present even on success; a missing key throws and becomes a -1 failure.
				JSONObject json = new JSONObject(result);
				errMsg = json.getString("errMsg");
				errCode = json.getInt("err");
				if (errCode == 0) {
					Log.d(TAG, result);
					if (callback != null) {
						// Success is delivered before self info is updated, so the callback still
						// sees the cached values from before this reply.
						callback.onConnectionSuccess(HttpConnectionImpl.this, json.getJSONObject("data"));
					}
					JSONObject selfChanged = json.getJSONObject("selfChanged");
					if (selfChanged.length() > 0) {
						JSONArray jsonKey = selfChanged.names();
						Map<String, String> selfIsf = CarBeautyApplication.getSelfInfo();
						JSONObject selfInfoJson = CarBeautyApplication.getJsonSelfUserData();
						for (int i = 0; i < jsonKey.length(); i++) {
							String key = jsonKey.getString(i);
							Object vlue = selfChanged.get(key);
							selfInfoJson.put(key, vlue);
							// Each changed key is written both to the JSON copy of the user's data
							// and, as a string, to the self info map, e.g. {"nickname":"a"} sets
							// nickname in both.
							selfIsf.put(key, StaticData.saveGetJsonObjValueByKey(selfChanged, key));
						}
					}
				} else if (errCode == 201) {
					// Code 201 is reported as a plain failure, with no session reset.
					if (callback != null) {
						callback.onConnectionFail(HttpConnectionImpl.this, errCode, errMsg, result);
					}
				} else {
					// Codes 107 and 108 end the login: cached self info is cleared, the "token"
					// key is passed to SPUtil with an empty value, the login screen is started and
					// the heartbeat timer stopped, all before the callback hears of the failure.
					if (errCode == 107 || errCode == 108) {
						// 登陆异常
						CarBeautyApplication.clearSelfInfo();
						SPUtil.getsharedPreferencesInfo(CarBeautyApplication.applicationContext, "login", null,
								new String[] { "token" }, new String[] { "" });
						UserIsLoad.intentLogin(CarBeautyApplication.applicationContext);
						LoadManager.getInstance().stopHeartbeatPacketTimer();
					}
					if (callback != null) {
						callback.onConnectionFail(HttpConnectionImpl.this, errCode, errMsg, result);
					}
				}
			} catch (JSONException e) {
				showError(e.getMessage(), result);
			} catch (Exception e) {
				showError(e.getMessage(), result);
			} finally {
				if (callback != null) {
					// Runs even after an exception, so completion is signalled exactly once per
					// reply.
					callback.onConnectionComplete();
				}
			}
		}

		private void showError(String desc, String result) {
			// The exception text is only logged, with a package prefix; the callback gets -1, a
			// fixed message and the raw reply.
			desc = "com.garrenia.chemei.connection.impl:" + desc;
			Log.e(TAG, desc);
			if (callback != null) {
				callback.onConnectionFail(HttpConnectionImpl.this, -1, "返回值错误", result);
			}
		}
	}
}
