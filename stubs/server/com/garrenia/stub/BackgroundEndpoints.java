package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): what the app sends in the background, the
 * user's position (LocationSubmitService through HttpConnectionImpl.submitUserLocation, and the
 * main screen's map fix). Needs a session.
 */
public class BackgroundEndpoints {

    private final BackendState state;

    public BackgroundEndpoints(BackendState state) {
        this.state = state;
    }

    public void addTo(Backend backend) {
        backend.add("user/updateUserPosition", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return updateUserPosition(call);
            }
        });
    }

    /**
     * longitude, latitude (decimal degrees): keeps them in the user's userData as "longitude" and
     * "latitude". Answers {}.
     */
    JSONObject updateUserPosition(Call call) throws Failure, JSONException {
        Account account = call.account();
        double longitude = degrees(call.required("longitude"), 180, "longitude");
        double latitude = degrees(call.required("latitude"), 90, "latitude");
        synchronized (account) {
            account.userData.put("longitude", String.valueOf(longitude));
            account.userData.put("latitude", String.valueOf(latitude));
        }
        return new JSONObject();
    }

    private static double degrees(String text, double limit, String name) throws Failure {
        try {
            double value = Double.parseDouble(text.trim());
            if (Math.abs(value) <= limit) {
                return value;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Failure(Backend.ERR_PARAM, "参数" + name + "格式错误");
    }
}
