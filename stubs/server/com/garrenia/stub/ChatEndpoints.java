package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): what the chat screens ask the backend for
 * beside the chat server, the base info of the users in a chat or group, as
 * TempStoreDataManager.loadUserWithCallback asks for it through HttpConnectionImpl.getBaseInfo.
 */
public class ChatEndpoints {

    private final BackendState state;

    public ChatEndpoints(BackendState state) {
        this.state = state;
    }

    public void addTo(Backend backend) {
        backend.add("other/baseInfo", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return baseInfo(call);
            }
        });
    }

    /**
     * userIds, a JSON array of user ids. Answers {baseInfos: {userId: user}} with each known user's
     * userData and the counters ResponseParser.parseUser reads (0 where the account has none);
     * unknown ids are left out.
     */
    JSONObject baseInfo(Call call) throws Failure, JSONException {
        JSONArray userIds;
        try {
            userIds = new JSONArray(call.required("userIds"));
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数userIds格式错误");
        }
        JSONObject baseInfos = new JSONObject();
        for (int i = 0; i < userIds.length(); i++) {
            Account account = state.account(userIds.getString(i));
            if (account == null) {
                continue;
            }
            JSONObject user = new JSONObject(account.userData.toString());
            for (String key : new String[] { "todayHeat", "photoVerifyState", "fansNum", "level", "lastlogintime" }) {
                user.put(key, account.userData.optInt(key, 0));
            }
            for (String key : new String[] { "nowExposeCar", "nowExposeCmid" }) {
                user.put(key, account.userData.optString(key, ""));
            }
            user.put("strData", new JSONObject(account.userData.optString("strData", "{}")));
            baseInfos.put(account.userId, user);
        }
        return new JSONObject().put("baseInfos", baseInfos);
    }
}
