/*
 * Dispatches JSON-encoded calls by name to handler methods found by reflection, and answers each
 * one through a callback with one fixed JSON envelope. handler parses the message and looks up a
 * public method on the runtime class. That method is named by the message's "method" field and
 * takes a JSONObject and a CallBackFunction. handler then invokes it with the message's "data"
 * object. Subclass methods report back through callbackSuccess or callbackFail and work through
 * the public webView and fragment fields, so those fields need to be set before calls arrive.
 */
package com.garrenia.hybrid;

import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeHandler {
    private static String TAG = "BridgeHandler";

    /**
     * Values written to the "error" field of the response envelope; callbackSuccess writes a
     * literal 0, which matches MNWEB_ERROR_OK.
     */
    public static final int MNWEB_ERROR_OK = 0;
    public static final int MNWEB_ERROR_PARAM = 1;
    public static final int MNWEB_ERROR_METHOD_NOT_FOUND = 2;
    public static final int MNWEB_ERROR_UNKNOWN = 3;

    /**
     * Used by a plugin handler when its own request fails; the plugin's code then goes in
     * subError.
     */
    public static final int MNWEB_ERROR_PLUGIN = 10;

    public BridgeWebView webView;
    public MNWebViewFragment fragment;

    /**
     * Expects origData like {"method":"getLoginState","data":{}}. Text that is not JSON, or has no
     * "method" key, ends in the outer catch with MNWEB_ERROR_PARAM.
     */
    protected void handler(String origData, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(origData);
            String methodName = jsonObject.getString("method");
            if (methodName == null)
            {
                Log.e(TAG, "Parameter error, method missed!");
                this.callbackFail(function, MNWEB_ERROR_PARAM, 0, "");
            }
            else
            {
                // Look up the method and invoke
                Class<?>[] argsClass = new Class[2];
                argsClass[0] = JSONObject.class;
                argsClass[1] = CallBackFunction.class;
                Method method = null;
                try {
                    // getMethod finds only public methods, inherited ones included, whose
                    // parameters are exactly (JSONObject, CallBackFunction), so protected helpers
                    // such as callbackFail cannot be reached from a message.
                    method = getClass().getMethod(methodName, argsClass);
                    if (method == null)
                    {
                        this.callbackFail(function, MNWEB_ERROR_METHOD_NOT_FOUND, 0, "");
                    }
                    else
                    {
                        // A missing or non-object "data" field throws JSONException here, which
                        // the inner catch(Exception) takes, so it is reported as
                        // MNWEB_ERROR_UNKNOWN, not MNWEB_ERROR_PARAM. An exception thrown inside
                        // the invoked handler arrives the same way.
                        method.invoke( this, jsonObject.getJSONObject("data"), function);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    System.out.println("Exception getting method: " + methodName + ".");
                    this.callbackFail(function, MNWEB_ERROR_METHOD_NOT_FOUND, 0, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception getting method: " + methodName + ".");
                    this.callbackFail(function, MNWEB_ERROR_UNKNOWN, 0, "");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            this.callbackFail(function, MNWEB_ERROR_PARAM, 0, "");
        }
    }

    /**
     * Returns true only if data has every key in paramKeys, stopping at the first missing one. An
     * empty list always passes, and only key presence is tested, not the value's type.
     */
    protected boolean checkParams(JSONObject data, ArrayList<String> paramKeys)
    {
        boolean result = true;
        for (int i = 0; i < paramKeys.size(); i++) {
            if (!data.has(paramKeys.get(i)))
            {
                result = false;
                break;
            }
        }

        return  result;
    }

    /**
     * Sends {"error":error,"subError":subError,"errMsg":errMsg,"data":{}} as a string; with a null
     * callback nothing is sent.
     */
    protected void callbackFail(CallBackFunction callback, int error, int subError, String errMsg)
    {
        if (callback != null)
        {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", error);
                jsonObject.put("subError", subError);
                jsonObject.put("errMsg", errMsg);
                jsonObject.put("data", new JSONObject());
                callback.onCallBack(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same envelope with error 0, subError 0 and an empty errMsg, carrying the handler's result in
     * "data".
     */
    protected void callbackSuccess(CallBackFunction callback, JSONObject data)
    {
        if (callback != null)
        {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", 0);
                jsonObject.put("subError", 0);
                jsonObject.put("errMsg", "");
                jsonObject.put("data", data);
                callback.onCallBack(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    protected void onPause() {}
    protected void onResume() {}
    protected void onCreate() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
