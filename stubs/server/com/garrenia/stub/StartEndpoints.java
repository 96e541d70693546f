package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): what the app sends on its own around the
 * start, namely the count of clicks on the splash advert (LoadingActivity, common/clickLoadAdv)
 * and, after the login, the heartbeat of LoadManager.sendHeartbeatPacketTimer
 * (user/userActionTimer), which tells the server the user is still active.
 */
public class StartEndpoints {

    /** The clicks on each splash advert, by the advert's data as the app sends it. */
    private final Map<String, Integer> advertClicks = new ConcurrentHashMap<String, Integer>();
    /** The time of each user's last heartbeat, by userId. */
    private final Map<String, Long> lastAction = new ConcurrentHashMap<String, Long>();

    public void addTo(Backend backend) {
        backend.add("common/clickLoadAdv", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return clickLoadAdv(call);
            }
        });
        backend.add("user/userActionTimer", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return userActionTimer(call);
            }
        });
    }

    /**
     * deviceId, data (the advert's saved config): counts a click on the advert. Answers empty
     * data.
     */
    JSONObject clickLoadAdv(Call call) throws Failure {
        String data = call.required("data");
        synchronized (advertClicks) {
            Integer clicks = advertClicks.get(data);
            advertClicks.put(data, clicks == null ? 1 : clicks + 1);
        }
        return new JSONObject();
    }

    /**
     * info (empty), in a session: notes the time of the user's last action. Answers empty data.
     */
    JSONObject userActionTimer(Call call) throws Failure {
        Account account = call.account();
        lastAction.put(account.userId, System.currentTimeMillis());
        return new JSONObject();
    }
}
