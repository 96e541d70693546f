/*
 * Sends form fields and files as one multipart POST in the background and routes the JSON reply to
 * a StaticData.OnCallBackForResponse. Optional showDialog calls must come before execute, because
 * onPreExecute builds the loading dialog from the stored context and onPostExecute dismisses it.
 * When err is 0, onSuccess receives "data" and the "selfChanged" object is merged into the cached
 * user data. Any other err goes to onFail with that code, and 107 or 108 also log the user out. A
 * missing reply ends in onFail(-100) when offline or onFail(-200) otherwise, and unparsable JSON
 * gives -200.
 */
package com.garrenia.chemei.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.NetworkHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.WebHelperResponse;
import com.garrenia.loginPage.UserIsLoad;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiNewPostService extends AsyncTask<String, Integer, WebHelperResponse> {
    /**
     * May be null; every callback call checks it first.
     */
    private StaticData.OnCallBackForResponse onCallBackResponse;
    /**
     * keys and values are handed unchanged, with files, to HttpClientHelper.postMultiFileAndParam.
     */
    private String[] keys;
    private String[] values;
    private Dialog dialog = null;

    private List<HttpUploadFileInfo> files;
    private String[] localFilePath;
    /**
     * Set only by the showDialog overloads; it controls both building the dialog in onPreExecute
     * and dismissing it in onPostExecute.
     */
    private boolean showDialog = false;
    /**
     * Starts true and gates both the log line and the toast for a nonzero err that has a nonempty
     * errMsg.
     */
    private boolean showToast = true;
    private Context context;
    private String title;

    /**
     * Sets showToast to true, which is also its starting value.
     */
    public void isShowToast() {
        this.showToast = true;
    }

    /**
     * The context is used to inflate the loading dialog and is later cast to Activity in
     * isValidContext, so it must be an Activity.
     */
    public void showDialog(Context context) {
        this.showDialog = true;
        this.context = context;
    }

    /**
     * The title replaces the text of textView_title in the loading layout; a null title leaves the
     * layout's own text.
     */
    public void showDialog(Context context, String title) {
        this.showDialog = true;
        this.context = context;
        this.title = title;
    }

    private String fileName;

    /**
     * Resets showDialog and title, so any showDialog call has to follow construction.
     */
    public ApiNewPostService(String[] keys, String[] vaulues, List<HttpUploadFileInfo> files, StaticData.OnCallBackForResponse OnCallBackForResponse) {
        this.keys = keys;
        this.values = vaulues;
        this.onCallBackResponse = OnCallBackForResponse;
        this.files = files;
        this.showDialog = false;
        this.title = null;

    }

    @Override
    protected WebHelperResponse doInBackground(String... parm) {
        WebHelperResponse whResponse = null;
        // When offline, no request is made and null is returned; onPostExecute checks connectivity
        // again and reports -100.
        if (!NetworkHelper.isNetworkConnected(CarBeautyApplication
                .GetContext())) {
            return null;
        }
        try {
            // Any exception is only printed and whResponse stays null, which onPostExecute turns
            // into -100 or -200 depending on connectivity.
            whResponse = HttpClientHelper.postMultiFileAndParam(parm[0], keys, values, files);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return whResponse;
    }

    @Override
    protected void onPostExecute(WebHelperResponse webHelperResponse) {
        //隐藏对话框
        if (showDialog && isValidContext(context)) {
            // Dismissal is skipped when the Activity is already finishing or destroyed.
            this.dialog.dismiss();
        }
        // Only a non-null response with IsOk set is parsed; every other case goes to the else
        // branch below.
        if (webHelperResponse != null && webHelperResponse.IsOk) {
            JSONObject jsonObject;
            // Set after onSuccess so that a JSONException while merging selfChanged does not also
            // send onFail(-200); it is set even when there is no callback.
            boolean callbackDone = false;
            try {
                jsonObject = new JSONObject(webHelperResponse.ResponseText);
                // If "data" is missing, the exception is thrown before callbackDone is set, so the
                // caller gets onFail(-200) instead of onSuccess.
                if (jsonObject.getInt("err") == 0) {
                    if (onCallBackResponse != null)
                        onCallBackResponse.onSuccess(jsonObject.getJSONObject("data"));
                    callbackDone = true;
                    //更新用户数据
                    JSONObject selfChange = jsonObject.getJSONObject("selfChanged");
                    if (selfChange.length() > 0) {
                        JSONArray jsonKey = selfChange.names();
                        Map<String, String> selfInfo = CarBeautyApplication.getSelfInfo();
                        // The merge runs only while getSelfInfo returns a map. Each key is written
                        // raw into the JSON user data and, through saveGetJsonObjValueByKey, into
                        // the string map. For example, {"nick":"A"} updates "nick" in both.
                        if(selfInfo!=null)
                        {
                            String key;
                            Object value;
                            JSONObject selfInfoJson = CarBeautyApplication.getJsonSelfUserData();
                            for (int i = 0; i < jsonKey.length(); i++) {
                                key = jsonKey.getString(i);
                                value = selfChange.get(key);
                                selfInfoJson.put(key, value);
                                selfInfo.put(key, StaticData.saveGetJsonObjValueByKey(selfChange, key));
                            }
                        }
                    }
                } else {
                    // Err 201 is only logged: there is no toast, but onFail(201) still follows.
                    if (jsonObject.getInt("err") == 201)
                        Log.e("HttpApi", "会话不存在");
                    else {
                        // For 107 or 108 the cached user is cleared, an empty token is passed for
                        // the "login" preferences, the login screen is opened and the heartbeat
                        // timer is stopped. Flow then continues to the errMsg toast and onFail.
                        if (jsonObject.getInt("err") == 107 || jsonObject.getInt("err") == 108) {
                            CarBeautyApplication.clearSelfInfo();
                            SPUtil.getsharedPreferencesInfo(CarBeautyApplication.applicationContext, "login", null, new String[]{"token"}, new String[]{""});
                            UserIsLoad.intentLogin(CarBeautyApplication.applicationContext); //跳转去登录
                            //关闭心跳包连接
                            LoadManager.getInstance().stopHeartbeatPacketTimer();
                        }
                        // A reply without errMsg throws here, so the caller gets onFail(-200)
                        // instead of the server's err code.
                        if (!jsonObject.getString("errMsg").equals("")) {
                            if (showToast) Log.e("错误1", webHelperResponse.ResponseText);
                            if (showToast)
                                ToastUnityHelper.toastShortShow(CarBeautyApplication.getInstance().GetContext(),
                                        jsonObject.getString("errMsg"));
                        }
                    }
                    // Every nonzero err reaches onFail with the server's own code.
                    if (onCallBackResponse != null)
                        onCallBackResponse.onFail(jsonObject.getInt("err"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures map to -200, the same code as a failed request while online.
                if (!callbackDone && onCallBackResponse != null)
                    onCallBackResponse.onFail(-200);
            }
        } else {
            // The second connectivity check separates offline (-100, whose toast ignores
            // showToast) from every other failure (-200).
            if (!NetworkHelper.isNetworkConnected(CarBeautyApplication
                    .GetContext())) {
                if (onCallBackResponse != null)
                    onCallBackResponse.onFail(-100);
                ToastUnityHelper.toastShortShow(CarBeautyApplication.getInstance().GetContext(),
                        "网络未连接！");
                Log.e("错误", "-100错误");
            } else {
                Log.e("错误", "-200错误");
                if (onCallBackResponse != null)
                    onCallBackResponse.onFail(-200);
            }
            // Logs the body when a response exists but IsOk is false.
            if (webHelperResponse != null)
                Log.e("错误", webHelperResponse.ResponseText + "错误");
        }
    }


    @Override
    protected void onPreExecute() {
        // Requires a non-null context from showDialog.
        if (showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View progressBar = inflater.inflate(R.layout.loading_item, null);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The dialog is 40 pixels narrower than the screen; for example, 1080 becomes 1040.
            int weight = dm.widthPixels - 40;
            if (title != null) {
                TextView textView_title = (TextView) progressBar.findViewById(R.id.textView_title);
                textView_title.setText(title);
            }
            this.dialog = builder.create();
            // Touches outside the dialog do not close it, but it stays cancelable, so the back key
            // can.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
            // Width and content are applied to the window after show(), once the dialog's own
            // content has been installed, so the inflated layout replaces it.
            Window dialogWindow = this.dialog.getWindow();
            dialogWindow.setLayout(weight, LayoutParams.WRAP_CONTENT);
            dialogWindow.setContentView(progressBar);
        }
    }

    /**
     * Returns false for a null context or for a destroyed or finishing Activity, and logs both
     * flags in the second case.
     */
    private boolean isValidContext(Context context) {
        boolean isValid = false;
        if (context != null) {
            Activity activity = ((Activity) context);
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                isValid = true;
            } else {
                Log.i("ApiNewPostService:", "Activity is invalid. isDestoryed-->" + activity.isDestroyed() + " isFinishing-->" + activity.isFinishing());
            }
        }
        return isValid;
    }
}
