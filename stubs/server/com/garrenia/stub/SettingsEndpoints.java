package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): what the settings screens send and read, that
 * is the user's black list (userData.blackListin, {"arr": [userId, ...]}) as BlackListActivity
 * lists it and BackListAdapter and the other users' pages change it, the feedback of
 * FeedbackActivity (table "feedbacks") and the reports of ReportActivity (table "userReports").
 * Every path here needs a session.
 */
public class SettingsEndpoints {

    private final BackendState state;

    public SettingsEndpoints(BackendState state) {
        this.state = state;
    }

    public void addTo(Backend backend) {
        backend.add("user/getUserAllBlackList", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return getBlackList(call);
            }
        });
        backend.add("user/insertBlackList", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return blackList(call, true);
            }
        });
        backend.add("user/delBlackList", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return blackList(call, false);
            }
        });
        backend.add("user/esqBack", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return feedback(call);
            }
        });
        backend.add("other/report", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return report(call);
            }
        });
    }

    /**
     * index (the offset), num: a page of the black list, in the order the users were added.
     * Answers {blacklist: [{tuserinfo: {userId, userType, nickName, smallIcon, birthday, gender,
     * photoVerifyState, nowExposeCar}}]}.
     */
    JSONObject getBlackList(Call call) throws Failure, JSONException {
        Account self = call.account();
        int index = number(call, "index");
        int num = number(call, "num");
        List<String> ids = blackList(self);
        JSONArray page = new JSONArray();
        for (int i = index; i < ids.size() && i < index + num; i++) {
            JSONObject user = state.account(ids.get(i)).userData;
            JSONObject info = new JSONObject();
            for (String key : new String[]{"userId", "userType", "nickName", "smallIcon", "birthday", "gender",
                    "photoVerifyState", "nowExposeCar"}) {
                info.put(key, user.getString(key));
            }
            page.put(new JSONObject().put("tuserinfo", info));
        }
        return new JSONObject().put("blacklist", page);
    }

    /**
     * tuserid: adds the user to the caller's black list or takes it off; the new list comes back
     * in selfChanged as blackListin.
     */
    JSONObject blackList(Call call, boolean add) throws Failure, JSONException {
        Account self = call.account();
        String other = call.required("tuserid");
        if (state.account(other) == null) {
            throw new Failure(Backend.ERR_NO_ACCOUNT, "用户不存在");
        }
        List<String> ids = blackList(self);
        if (add && !ids.contains(other)) {
            ids.add(other);
        } else if (!add) {
            ids.remove(other);
        }
        String value = new JSONObject().put("arr", new JSONArray(ids)).toString();
        self.userData.put("blackListin", value);
        call.changed("blackListin", value);
        return new JSONObject();
    }

    /**
     * content and files, a JSON array of the uploaded pictures ({imageaddbig, imageaddsmall, their
     * sizes, type}). Kept with the user's id. Answers empty data.
     */
    JSONObject feedback(Call call) throws Failure, JSONException {
        Account self = call.account();
        String content = call.required("content").trim();
        JSONArray files;
        try {
            files = new JSONArray(call.required("files"));
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数files格式错误");
        }
        if (content.isEmpty()) {
            throw new Failure(Backend.ERR_PARAM, "反馈内容不能为空");
        }
        JSONObject row = new JSONObject();
        row.put("userId", self.userId);
        row.put("content", content);
        row.put("files", files);
        state.table("feedbacks").add(row);
        return new JSONObject();
    }

    /**
     * userId (the one reported), content, reportPhoto (the uploaded picture's URL, may be
     * empty). Answers empty data.
     */
    JSONObject report(Call call) throws Failure, JSONException {
        Account self = call.account();
        String userId = call.required("userId");
        if (state.account(userId) == null) {
            throw new Failure(Backend.ERR_NO_ACCOUNT, "用户不存在");
        }
        JSONObject row = new JSONObject();
        row.put("userId", self.userId);
        row.put("tuserid", userId);
        row.put("content", call.required("content"));
        row.put("reportPhoto", call.param("reportPhoto") == null ? "" : call.param("reportPhoto"));
        state.table("userReports").add(row);
        return new JSONObject();
    }

    private static List<String> blackList(Account account) throws JSONException {
        List<String> ids = new ArrayList<String>();
        JSONArray arr = new JSONObject(account.userData.getString("blackListin")).getJSONArray("arr");
        for (int i = 0; i < arr.length(); i++) {
            ids.add(arr.getString(i));
        }
        return ids;
    }

    private static int number(Call call, String name) throws Failure {
        try {
            return Integer.parseInt(call.required(name));
        } catch (NumberFormatException e) {
            throw new Failure(Backend.ERR_PARAM, "参数" + name + "格式错误");
        }
    }
}
