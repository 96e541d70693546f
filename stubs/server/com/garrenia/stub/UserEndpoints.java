package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): the user's own data, as the profile screens,
 * StaticData.LoadSelfInfo and LoadManager read and change it. Every path here needs a session.
 */
public class UserEndpoints {

    /** Fields of userData that user/modInfo sets as they are sent. */
    private static final List<String> PLAIN_FIELDS = Arrays.asList(
            "nickName", "birthday", "province", "city", "phone", "address", "height");
    /** Fields that user/modInfo keeps inside the JSON text of userData.strData, under "vars". */
    private static final List<String> STR_DATA_FIELDS = Arrays.asList("selfIntro", "job");
    /** Fields that user/modInfo keeps inside the JSON text of userData.numData, under "vars". */
    private static final List<String> NUM_DATA_FIELDS = Arrays.asList("weight");
    /** What user/modInfo keeps of the device; not part of userData. */
    private static final List<String> DEVICE_FIELDS = Arrays.asList("deviceId", "registrationid", "pushAppId");

    private final BackendState state;
    private final UploadStore store;

    public UserEndpoints(BackendState state, UploadStore store) {
        this.state = state;
        this.store = store;
    }

    public void addTo(Backend backend) {
        backend.add("user/selfInfo", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return selfInfo(call);
            }
        });
        backend.add("user/firstEnter", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return firstEnter(call);
            }
        });
        backend.add("user/modInfo", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return modInfo(call);
            }
        });
    }

    /**
     * No parameters. Answers {userData}, with is_subscribe as NewsEndpoints.unseenSubscribed tells
     * and nowExposeCar as the my-cars tab reads it here: the place of the car on show in the
     * user's list (MeEndpoints.exposedPlace).
     */
    JSONObject selfInfo(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject data = new JSONObject();
        data.put("userData", new JSONObject(account.userData.toString())
                .put("is_subscribe", NewsEndpoints.unseenSubscribed(state, account))
                .put("nowExposeCar", MeEndpoints.exposedPlace(state, account)));
        return data;
    }

    /**
     * deviceId, gender ("1" man, "0" woman), nickName, birthday, province, city and the head
     * picture as file "myfile": fills in the profile of a new account. Answers {hasUserData,
     * userData}.
     */
    JSONObject firstEnter(Call call) throws Failure, JSONException {
        Account account = call.account();
        String gender = call.required("gender");
        String nickName = call.required("nickName").trim();
        String birthday = call.required("birthday");
        String province = call.required("province");
        String city = call.required("city");
        Call.Upload picture = call.file("myfile");
        if (!gender.equals("0") && !gender.equals("1")) {
            throw new Failure(Backend.ERR_PARAM, "性别参数错误");
        }
        if (nickName.length() < 2) {
            throw new Failure(Backend.ERR_PARAM, "名字不能少于两个字符");
        }
        if (picture == null) {
            throw new Failure(Backend.ERR_PARAM, "头像不可为空");
        }
        String iconUrl = state.fileUrl(store.add("icon/" + account.userId, picture));
        JSONObject user = account.userData;
        user.put("gender", gender);
        user.put("nickName", nickName);
        user.put("birthday", birthday);
        user.put("province", province);
        user.put("city", city);
        // The stand-in approves a head picture at once, so the checked copies are the same file.
        user.put("smallIcon", iconUrl);
        user.put("icon", iconUrl);
        user.put("verifySmallIcon", iconUrl);
        user.put("verifyIcon", iconUrl);
        if (call.param("deviceId") != null) {
            account.device.put("deviceId", call.param("deviceId"));
        }
        account.hasUserData = true;
        JSONObject data = new JSONObject();
        data.put("hasUserData", "true");
        data.put("userData", user);
        return data;
    }

    /**
     * info: a JSON object of the fields to change, e.g. {"nickName":"..."} or {"selfIntro":"..."}.
     * A field the app may not set fails the whole request. Answers empty data; the changed
     * userData fields come back in selfChanged.
     */
    JSONObject modInfo(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject info = call.requiredJson("info");
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!PLAIN_FIELDS.contains(key) && !STR_DATA_FIELDS.contains(key) && !NUM_DATA_FIELDS.contains(key)
                    && !DEVICE_FIELDS.contains(key)) {
                throw new Failure(Backend.ERR_PARAM, "不能修改的资料：" + key);
            }
        }
        JSONObject user = account.userData;
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = String.valueOf(info.get(key));
            if (PLAIN_FIELDS.contains(key)) {
                user.put(key, value);
                call.changed(key, value);
            } else if (STR_DATA_FIELDS.contains(key) || NUM_DATA_FIELDS.contains(key)) {
                String field = STR_DATA_FIELDS.contains(key) ? "strData" : "numData";
                JSONObject vars = new JSONObject(user.getString(field));
                if (!vars.has("vars")) {
                    vars.put("vars", new JSONObject());
                }
                vars.getJSONObject("vars").put(key, value);
                user.put(field, vars.toString());
                call.changed(field, vars.toString());
            } else {
                account.device.put(key, value);
            }
        }
        return new JSONObject();
    }
}
