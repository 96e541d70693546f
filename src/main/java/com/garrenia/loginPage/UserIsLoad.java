/*
 * Holds a process-wide logged-in flag and the helpers that depend on it. relogin reads the stored
 * token, accountId and platform from the "login" preferences and, when a token exists, posts them
 * to the relogin endpoint. On success it stores the profile in the application, sets the flag and
 * saves the returned token. When the profile has a userId, it then opens the chat connection and
 * uploads the location and the push registration id. Both upload helpers send nothing unless the
 * flag is set, so they depend on an earlier successful login or registration.
 */
package com.garrenia.loginPage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIsLoad {
    private static String TAG = "UserIsLoad";

    public static boolean isLoading() {
        return isLoading;
    }

    public static void setIsLoading(boolean isLoading) {
        UserIsLoad.isLoading = isLoading;
    }

    /**
     * Read by both upload helpers as the gate for sending; registration and a successful relogin
     * set it to true.
     */
    private static boolean isLoading = false;

    public static void intentLogin(Context context) {
        // The new-task flag lets this be called from a context that is not an activity; isClosed
        // is passed on to the login page.
        Intent intent = new Intent(context, MainLoginPage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); //新任务启动，且不显示在最近任务中
        intent.putExtra("isClosed", true);
        context.startActivity(intent);
    }

    public static void relogin(final Context context) {


        // All three values come from the same "login" preferences that registration and relogin
        // write.
        final String token = SPUtil.getsharedPreferencesInfo(context, "login", "token", null, null);
        final String accountId = SPUtil.getsharedPreferencesInfo(context, "login", "accountId", null, null);
        final String platform = SPUtil.getsharedPreferencesInfo(context, "login", "platform", null, null);
        Log.e(TAG, "Relogin request");
        // An empty stored token means there is no saved login, so no request is sent.
        if (!"".equals(token)) {
            ApiNewPostService service = new ApiNewPostService(new String[]{"platform", "platformId", "client", "token", "time", "sign"},
                    new String[]{platform, accountId, "16", token, "123", "123"}, null, new StaticData.OnCallBackForResponse() {

                @Override
                public void onSuccess(JSONObject jsonObj) {
                    CarBeautyApplication.getInstance().initSelfInfo(jsonObj);
                    // The flag is set before the token is parsed, so it stays true even when the
                    // response lacks a token.
                    setIsLoading(true);

                    String retoken = "";
                    try {
                        retoken = jsonObj.getString("token");
                        Log.e(TAG, "Relogin response received");
                        // Replaces the stored token with the returned one and keeps the original
                        // platform and accountId.
                        SPUtil.getsharedPreferencesInfo(context, "login", null, new String[]{"platform", "token", "accountId", "client"}, new String[]{platform, retoken, accountId, "16"});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.i(TAG, "Relogin successful! platform: " + platform + ", accountId: " + accountId);

                    // The chat connection and both uploads run only when the stored profile has a
                    // userId.
                    if (CarBeautyApplication.getInstance().getSelfInfo() != null && CarBeautyApplication.getInstance().getSelfInfo().get("userId") != null) {
                        LoadManager.getInstance().InitCMChatConnect(CarBeautyApplication.getInstance().getSelfInfo().get("userId"), context);

                        uploadGeo();
                        uploadRegistraionId();
                    }
                }

                @Override
                public void onFail(int errCode) {
                }

            });
            service.execute(Utils.RELOGIN);
        }
    }

    private static void uploadGeo() {
        // Requires both the login flag and a location fix; the coordinates are sent as text.
        if (UserIsLoad.isLoading() && Configuration.gotGeo) {
            new ApiNewPostService(new String[]{"longitude", "latitude",}, new String[]{Configuration.geoLng + "", Configuration.geoLat + ""}, null, new StaticData.OnCallBackForResponse() {
                @Override
                public void onSuccess(JSONObject jsonObj) {

                }

                @Override
                public void onFail(int errCode) {

                }
            }).execute(new String[]{Utils.URL_SUBMIT_LOCATION});
        }
    }

    public static void uploadRegistraionId() {

        // Registration id from the push SDK; when it is null or empty, nothing is sent.
        String registrationId = JPushInterface.getRegistrationID(CarBeautyApplication.getInstance());

        if (UserIsLoad.isLoading() && registrationId != null && !registrationId.isEmpty()) {
            Log.d(TAG, "registeration id " + registrationId);
            if(registrationId != null && registrationId.length()>0){
                JSONObject modifyObj = null;
                try {
                    // The info field carries a JSON string with the registration id and a fixed
                    // pushAppId of 1.
                    modifyObj = new JSONObject();
                    modifyObj.put("registrationid", registrationId);
                    modifyObj.put("pushAppId", 1);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                new ApiNewPostService(new String[]{"info"}, new String[]{modifyObj.toString()}, null, new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {

                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                }).execute(new String[]{Utils.MODINFO});

            }
        }
    }
}
