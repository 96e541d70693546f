/*
 * Runs a cacheable network request and turns its JSON reply, or its cached copy, into calls on an
 * ApiCallback. start registers this object as the request's callback, so the request reports back
 * to onRequestFinished or onRequestFailed. When "err" is 0, "data" goes through the parseData hook
 * to the success callback, and "selfChanged" fields are merged into the cached self info. Other
 * codes report failure, with a toast except for 201, and codes 107 and 108 also clear the login
 * session. Cached replies pass through the same hook, but only yield data when their stored "err"
 * was 0.
 */
package com.garrenia.chemei.core.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.network.BaseRequest;
import com.garrenia.network.CachedRequest;
import com.garrenia.network.NetworkConfig;
import com.garrenia.network.RequestAccessory;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi extends CachedRequest implements BaseRequest.RequestCallback, RequestAccessory {

    final private static String TAG = "BaseApi";

    private ApiCallback apiCallback;

    /**
     * Every construction sets the base URL on the shared NetworkConfig singleton, then registers
     * this object as its own accessory; the accessory hooks below only log.
     */
    public BaseApi() {
        String baseUrl = Utils.AllLOGIN;

        NetworkConfig.getInstance().setBaseUrl(baseUrl);

        addAccessory(this);
    }

    @Override
    public String sensitiveDataDir() {
        Map<String, String> userInfo = CarBeautyApplication.getSelfInfo();
        if (userInfo != null) {
            return userInfo.get("userId");
        }
        return null;
    }

    @Override
    public Object getCacheData() {
        // The cache is read as the raw reply string; parseCacheData returns null unless that
        // string parses with "err" 0, so parseData may receive null here.
        String json = (String) super.getCacheData();
        Object data = parseCacheData(json);
        return parseData(data);
    }

    public boolean showProgressHUD() {
        return true;
    }

    /**
     * Hook for subclasses to convert the "data" object, used for both live and cached replies; the
     * default returns it unchanged.
     */
    public Object parseData(Object obj) {
        return obj;
    }

    @Override
    public void start() {
        // Set on every start so the request's outcome is routed to onRequestFinished or
        // onRequestFailed here.
        setCallback(this);
        super.start();
    }


    public ApiCallback getApiCallback() {
        return apiCallback;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    @Override
    public void onRequestFinished(BaseRequest request) {

        Log.d(TAG, "on request finished");

        // Handling runs on whatever thread delivers this call; unlike onRequestFailed it is not
        // posted to the main looper.
        parseResponse(request.getResponseObject());
    }

    @Override
    public void onRequestFailed(BaseRequest request, String errorMsg) {
        // Logged and reported to apiCallback with error code -1.
        Log.d(TAG, "on request failed");
        if (apiCallback != null) {
            // A connection failure arrives on the worker thread; callers update views.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The message is passed unchanged with code -1; no toast is shown on this
                    // path.
                    apiCallback.onApiReqeustFailed(BaseApi.this, -1, errorMsg);
                }
            });
        }
    }

    @Override
    public void clearRequest() {
        Log.d(TAG, "clear request");
    }

    @Override
    public void requestWillStart(Object request) {
        Log.d(TAG, "request will start");
    }

    @Override
    public void requestWillStop(Object request) {
        Log.d(TAG, "request will stop");
    }

    @Override
    public void requestDidStop(Object request) {
        Log.d(TAG, "request did stop");
    }

    private Object parseCacheData(String responseObject) {
        JSONObject object = null;
        if (responseObject != null) {
            try {
                JSONObject responseJson = new JSONObject(responseObject);
                int errCode = responseJson.getInt("err");
                // Any other code, a missing key or malformed JSON yields null, so a cached error
                // reply counts as no data.
                if (errCode == 0) {
                    object = responseJson.getJSONObject("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }



    private void showSuccess(JSONObject data) {
        // parseData runs even when no callback is set.
        Object parseData = parseData(data);
        if (apiCallback!=null){
            apiCallback.onApiReqeustSuccess(this, parseData);
        }

    }

    private void showError(int errorCode,String errMsg) {
        // Every error routed here is shown as a short toast before the callback hears of it.
        ToastUnityHelper.toastShortShow(CarBeautyApplication.applicationContext, errMsg);
        if (apiCallback != null) {
            apiCallback.onApiReqeustFailed(this, errorCode, errMsg);
        }
    }

    private void parseResponse(String response) {
        String errMsg;
        int errCode;
        try {
            JSONObject responseJson = new JSONObject(response);
            // Both "errMsg" and "err" are required; a missing one throws and ends in showError
            // with -1.
            errMsg = responseJson.getString("errMsg");
            errCode = responseJson.getInt("err");
            if (errCode == 0) {
                Log.d(TAG, response);
                // Success is reported before the selfChanged merge, so the callback sees self info
                // from before this reply; an exception thrown by the callback is caught below and
                // reported, with a toast, as error -1.
                showSuccess(responseJson.getJSONObject("data"));
                JSONObject selfChanged = responseJson.getJSONObject("selfChanged");
                if (selfChanged.length() > 0) {
                    JSONArray jsonKey = selfChanged.names();
                    Map<String, String> selfIsf = CarBeautyApplication.getSelfInfo();
                    JSONObject selfInfoJson = CarBeautyApplication.getJsonSelfUserData();
                    for (int i = 0; i < jsonKey.length(); i++) {
                        String key = jsonKey.getString(i);
                        Object vlue = selfChanged.get(key);
                        selfInfoJson.put(key, vlue);
                        // Each changed key is stored both in the JSON copy of the user's data and,
                        // as a string, in the self info map.
                        selfIsf.put(key, StaticData.saveGetJsonObjValueByKey(selfChanged, key));
                    }
                }
            } else if (errCode == 201) {
                // Code 201 goes to the callback without a toast and without touching the session.
                if (apiCallback != null) {
                    apiCallback.onApiReqeustFailed(this, errCode, errMsg);
                }
            } else {
                // Codes 107 and 108 clear the cached self info, pass the "token" key to SPUtil
                // with an empty value, open the login screen and stop the heartbeat timer before
                // the error is shown.
                if (errCode == 107 || errCode == 108) {
                    // 登陆异常
                    CarBeautyApplication.clearSelfInfo();
                    SPUtil.getsharedPreferencesInfo(CarBeautyApplication.applicationContext, "login", null,
                            new String[]{"token"},
                            new String[]{""});
                    UserIsLoad.intentLogin(CarBeautyApplication.applicationContext);
                    LoadManager.getInstance().stopHeartbeatPacketTimer();
                }
                showError(errCode,errMsg);
            }
        } catch (JSONException e) {
            showError(-1,e.getLocalizedMessage());
        } catch (Exception e) {
            showError(-1,e.getLocalizedMessage());
        }
    }

}
