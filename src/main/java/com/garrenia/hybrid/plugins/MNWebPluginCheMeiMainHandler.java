/*
 * Adds app-specific operations to the bridge: a backend request, login state and user data
 * queries, and opening OthersDetailActivity, city selection and login screens. Simple queries
 * answer at once through callbackSuccess. selectCity and openLogin store the callback in a field
 * and start an activity for result through the fragment. They answer later from onActivityResult,
 * which matches the request code each one used. urlRequest answers when ApiNewPostService calls
 * its success or failure listener.
 */
package com.garrenia.hybrid.plugins;

import android.content.Intent;
import android.util.Log;

import com.garrenia.CitySelect.City;
import com.garrenia.CitySelect.CitySelectActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.hybrid.BridgeHandler;
import com.garrenia.hybrid.CallBackFunction;
import com.garrenia.loginPage.MainLoginPage;
import com.garrenia.loginPage.UserIsLoad;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MNWebPluginCheMeiMainHandler extends BridgeHandler{
    String TAG = "ChemeiMainHandler";

    /**
     * Request codes used both by the methods that start activities and by onActivityResult, so a
     * change must keep both sides in step.
     */
    private static int REQUEST_CODE_SELECT_CITY = 1;
    private static int REQUEST_CODE_LOGIN = 2;

    /**
     * Only one pending callback of each kind is held: a second selectCity or openLogin before the
     * result arrives replaces the first, which then never gets an answer.
     */
    private CallBackFunction selectCityCallback;
    private CallBackFunction loginCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // City result: the page gets {"province":..,"city":..} only when the picker returns
        // CITY_SELECT_RESULT_CODE; any other result code sends nothing.
        if (requestCode == REQUEST_CODE_SELECT_CITY)
        {
            if (resultCode == CitySelectActivity.CITY_SELECT_RESULT_CODE)
            {
                City city = data.getParcelableExtra("city");
                if (selectCityCallback != null)
                {
                    try {
                        JSONObject retData = new JSONObject();
                        retData.put("province", city.getProvince());
                        retData.put("city", city.getCity());
                        callbackSuccess(selectCityCallback, retData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackFail(selectCityCallback, MNWEB_ERROR_UNKNOWN, 0, "");
                    }
                }
            }
        }
        else if (requestCode == REQUEST_CODE_LOGIN)
        {
            // Login result: resultCode 1 maps to {"result":1} and anything else to {"result":0}.
            // Both go through callbackSuccess, so the page reads the outcome from data, not from
            // error.
            try {
                if (loginCallback != null) {
                    JSONObject retData = new JSONObject();
                    if (resultCode == 1)
                        retData.put("result", 1);
                    else
                        retData.put("result", 0);
                    callbackSuccess(loginCallback, retData);
                }
            } catch (JSONException e) {}
        }
    }

    // Request garrenia webside
    public void urlRequest(JSONObject data, final CallBackFunction callback)
    {
        // Expects data like {"path":"...","params":{"k":"v"}}. params must be a JSON object, or
        // getJSONObject throws and MNWEB_ERROR_PARAM is sent.
        ArrayList<String> neededParams = new ArrayList<String>();
        neededParams.add("path");
        neededParams.add("params");
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            try {
                String url = data.getString("path");
                JSONObject params = data.getJSONObject("params");
                // Flattens params into two parallel arrays in the object's key iteration order, so
                // keysArray[i] pairs with valuesArray[i]; an empty params object gives two empty
                // arrays.
                Iterator<?> it = params.keys();
                ArrayList<String> keys = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
                while(it.hasNext()){
                    String k = it.next().toString();
                    String v = params.getString(k);
                    keys.add(k);
                    values.add(v);
                }
                String[] keysArray = new String[keys.size()];
                for (int i = 0; i < keys.size(); i++) {
                    keysArray[i] = keys.get(i);
                }
                String[] valuesArray = new String[values.size()];
                for (int i = 0; i < values.size(); i++) {
                    valuesArray[i] = values.get(i);
                }

                // callback is final so the anonymous listener can capture it. Success forwards the
                // response object as data. Failure sends MNWEB_ERROR_PLUGIN with the service's
                // code as subError, so errCode 5 gives {"error":10,"subError":5,...}.
                ApiNewPostService apiNewPostService = new ApiNewPostService(keysArray, valuesArray, null, new StaticData.OnCallBackForResponse() {
                    @Override public void onSuccess(final JSONObject jsonObj) {
                        callbackSuccess(callback, jsonObj);
                    }

                    @Override public void onFail(final int errCode) {
                        callbackFail(callback, MNWEB_ERROR_PLUGIN, errCode, "");
                    }
                });

                // The path goes to execute; the reply to the page comes only through the listener
                // above.
                apiNewPostService.execute(url);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Get param exception!");
                this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
            }

        }
    }

    // Get garrenia user login state
    public void getLoginState(JSONObject data, final CallBackFunction callback)
    {
        ArrayList<String> neededParams = new ArrayList<String>();
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            try {
                JSONObject retData = new JSONObject();
                // Replies {"loginState":1} when UserIsLoad.isLoading() is true, and 0 otherwise.
                retData.put("loginState", UserIsLoad.isLoading() ? 1 : 0);
                callbackSuccess(callback, retData);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Get param exception!");
                this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
            }
        }
    }

    public void getSelfUserInfo(JSONObject data, final CallBackFunction callback)
    {
        ArrayList<String> neededParams = new ArrayList<String>();
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            try {
                JSONObject retData = new JSONObject();
                // The user object is sent as a string inside userData, not as a nested object, so
                // the page must parse it again.
                JSONObject selfUserData = CarBeautyApplication.getJsonSelfUserData();
                String userDataString = selfUserData.toString();
                if (userDataString == null)
                    userDataString = "";
                retData.put("userData", userDataString);
                callbackSuccess(callback, retData);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Get param exception!");
                this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
            }
        }
    }

    public void jumpToOtherInfo(JSONObject data, final CallBackFunction callback)
    {
        ArrayList<String> neededParams = new ArrayList<String>();
        neededParams.add("userId");
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            try {
                String userId = data.getString("userId");
                Intent intent = new Intent(fragment.getActivity(), OthersDetailActivity.class);
                // The incoming "userId" is passed on under the extra name "userID", with different
                // capitalisation.
                intent.putExtra("userID", userId);
                fragment.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Get param exception!");
                this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
            }
        }
    }

    public void selectCity(JSONObject data, final CallBackFunction callback)
    {
        ArrayList<String> neededParams = new ArrayList<String>();
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            // Stored before the picker starts so that onActivityResult can answer this call.
            selectCityCallback = callback;
            Intent in = new Intent(fragment.getActivity(),CitySelectActivity.class);
            fragment.startActivityForResult(in, REQUEST_CODE_SELECT_CITY);
        }
    }

    public void openLogin(JSONObject data, final CallBackFunction callback)
    {
        ArrayList<String> neededParams = new ArrayList<String>();
        if (!this.checkParams(data, neededParams))
        {
            Log.e(TAG, "Param check failed!");
            this.callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
        }
        else
        {
            // When the user is already logged in, replies {"result":1} at once without opening the
            // login page; otherwise the answer waits for onActivityResult.
            if (!UserIsLoad.isLoading())
            {
                loginCallback = callback;
                Intent intent = new Intent(fragment.getActivity(), MainLoginPage.class);
                fragment.startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }
            else
            {
                try {
                    JSONObject retData = new JSONObject();
                    retData.put("result", 1);
                    callbackSuccess(callback, retData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.callbackFail(callback, MNWEB_ERROR_UNKNOWN, 0, "");
                }
            }
        }
    }

    // Life cycles
    public void onPause() {}
    /**
     * These overrides widen the base lifecycle hooks from protected to public, still with empty
     * bodies.
     */
    public void onResume() {}
    public void onCreate() {}
}
