/*
 * Supplies the built-in operations that BridgeHandler.handler dispatches to by name. They open
 * another web page activity, change the hosting fragment's navigation bar and drag setting, reload
 * or close the page, and keep a small string key-value store in shared preferences. Each method
 * first checks its required keys with checkParams and on failure answers MNWEB_ERROR_PARAM through
 * the callback. getLocalStorage is the only method here that reports success; the others call the
 * callback only on failure. The inherited fragment or webView field is used on every success path,
 * so both must already be set.
 */
package com.garrenia.hybrid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHandler extends BridgeHandler{

    /**
     * Instance fields, separate from BridgeHandler's private static TAG. Stored keys go into the
     * PREFS_NAME file with LOCAL_STORAGE_KEY_PREFIX in front, so a web key "token" is saved as
     * "MNWebHybridKeyPrefix.token".
     */
    String TAG = "DefaultHandler";
    String PREFS_NAME = "MNWebHybridPrefs";
    String LOCAL_STORAGE_KEY_PREFIX = "MNWebHybridKeyPrefix.";

    // Open a view controller in current navigation stack
    public void openWebViewController(JSONObject data, CallBackFunction callback)
    {
        // Starts MNWebViewActivity with the url and title as intent extras; that activity may
        // append a version query parameter to the url before the page loads.
        ArrayList<String> neededParams = new ArrayList<String>();
        neededParams.add("url");
        neededParams.add("title");
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            try {
                String url = data.getString("url");
                String title = data.getString("title");
                Intent intent = new Intent(fragment.getActivity(), MNWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                fragment.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Get param exception!");
                this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
            }

        }
    }

    public void setNavRightTitle(JSONObject data, CallBackFunction callback)
    {
        // Needs a "navRightTitle" value and hands it to the fragment as a string; nothing is sent
        // back on success.
        ArrayList<String> neededParams = new ArrayList<String>();
        neededParams.add("navRightTitle");
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            try {
                String navRightTitle = data.getString("navRightTitle");
                fragment.setNavRightTitle(navRightTitle);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Get param exception!");
                this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
            }

        }
    }

    public void setDefaultLeftNavBtn(JSONObject data, CallBackFunction callback)
    {
        // An empty required list means checkParams always passes here, so the fragment's default
        // left button is restored whatever data holds.
        ArrayList<String> neededParams = new ArrayList<String>();
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            fragment.setDefaultLeftNavBtn();
        }
    }

    public void setLocalStorage(JSONObject data, CallBackFunction callback)
    {
        // Saves data.value under the prefixed key; commit writes synchronously before returning.
        ArrayList<String> neededParams = new ArrayList<String>();
        neededParams.add("key");
        neededParams.add("value");
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            try {
                String key = LOCAL_STORAGE_KEY_PREFIX + data.getString("key");
                String value = data.getString("value");
                // MODE_PRIVATE keeps the file to this app; getLocalStorage and removeLocalStorage
                // open the same PREFS_NAME file, so they see what is written here.
                SharedPreferences settings = fragment.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(key, value);
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Get param exception!");
                this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
            }

        }
    }

    public void getLocalStorage(JSONObject data, CallBackFunction callback)
    {
        // Replies {"gotValue": value}. A key that was never set, or was removed, comes back as an
        // empty string, the same as a stored empty value.
        ArrayList<String> neededParams = new ArrayList<String>();
        neededParams.add("key");
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            try {
                String key = LOCAL_STORAGE_KEY_PREFIX + data.getString("key");
                String value = fragment.getActivity()
                        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .getString(key, "");

                JSONObject retJsonObj = new JSONObject();
                retJsonObj.put("gotValue", value);
                this.callbackSuccess(callback, retJsonObj);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Get param exception!");
                this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
            }

        }
    }

    public void removeLocalStorage(JSONObject data, CallBackFunction callback)
    {
        // Deletes the prefixed key; removing a key that is absent has no effect on the stored
        // data.
        ArrayList<String> neededParams = new ArrayList<String>();
        neededParams.add("key");
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            try {
                String key = LOCAL_STORAGE_KEY_PREFIX + data.getString("key");
                SharedPreferences settings = fragment.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.remove(key);
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Get param exception!");
                this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
            }

        }
    }

    public void closeSelfViewController(JSONObject data, CallBackFunction callback)
    {
        // Finishes the fragment's activity, which closes the page; no response is sent first.
        ArrayList<String> neededParams = new ArrayList<String>();
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            fragment.getActivity().finish();
        }
    }

    public void reloadWebView(JSONObject data, CallBackFunction callback)
    {
        // Reloads the current page in webView, so the page that made this call starts over.
        ArrayList<String> neededParams = new ArrayList<String>();
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            webView.reload();
        }
    }

    public void enableDrag(JSONObject data, CallBackFunction callback)
    {
        // Passes straight through to the fragment; nothing is returned, so the page gets no
        // confirmation of the new drag state.
        ArrayList<String> neededParams = new ArrayList<String>();
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            fragment.enableDrag();
        }
    }

    public void disableDrag(JSONObject data, CallBackFunction callback)
    {
        ArrayList<String> neededParams = new ArrayList<String>();
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            fragment.disableDrag();
        }
    }

    // Life cycles
    protected void onPause() {}
    protected void onResume() {}
    protected void onCreate() {}
}
