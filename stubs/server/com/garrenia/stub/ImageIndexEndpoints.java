package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): the dynamic tab's car and album pages, which
 * list what all users show: the photos of their cars (the "image" of each row of "userCars") and
 * the photos of their albums (the rows of "userFiles" of type "1"), as MeEndpoints keeps them.
 * Both read without a session and take the filter of the tab's 筛选: index, num, gender ("0"/"1",
 * any other value for both), the owner's province and city, carVerifyState and photoVerifyState
 * ("1" the verified only) and content (a word of the owner's nickname); an empty filter matches
 * all. No user has a location here, so findtype "2" (the nearest) lists by time as "1" does.
 */
public class ImageIndexEndpoints {

    private final BackendState state;

    public ImageIndexEndpoints(BackendState state) {
        this.state = state;
    }

    public void addTo(Backend backend) {
        backend.add("common/getCarImageIndex", this::carImages);
        backend.add("common/getImageIndex", this::albumImages);
    }

    /**
     * Answers {homepage: [{id, userid, imageaddbig, imageaddsmall, praisenum, describe,
     * photoverifystate, usercarid, carid}]}, the newest photo first.
     */
    JSONObject carImages(Call call) throws Failure, JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject car : state.table("userCars")) {
            JSONObject owner = owner(call, car.getString("userid"));
            JSONArray images = car.getJSONArray("image");
            for (int i = 0; owner != null && i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                JSONObject row = new JSONObject();
                row.put("id", image.getString("id"));
                row.put("userid", car.getString("userid"));
                row.put("imageaddbig", image.getString("imageaddbig"));
                row.put("imageaddsmall", image.getString("imageaddsmall"));
                row.put("praisenum", "0");
                row.put("describe", "");
                row.put("photoverifystate", owner.getString("photoVerifyState"));
                row.put("usercarid", car.getString("id"));
                row.put("carid", car.getString("carid"));
                row.put("createtime", image.optString("createtime", "0"));
                rows.add(row);
            }
        }
        CommunityEndpoints.newestFirst(rows, "createtime");
        return new JSONObject().put("homepage", new JSONArray(CommunityEndpoints.page(rows, call)));
    }

    /**
     * Answers {imageindex: [{id, imageaddsmall, imageaddbig, createtime, photoverifystate, gender,
     * carVerifyState, todayHeat}]}, the newest photo first.
     */
    JSONObject albumImages(Call call) throws Failure, JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject file : state.table("userFiles")) {
            JSONObject owner = owner(call, file.getString("userid"));
            if (owner == null || !file.getString("type").equals("1")) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("id", file.getString("id"));
            row.put("imageaddsmall", file.getString("imageaddsmall"));
            row.put("imageaddbig", file.getString("imageaddbig"));
            row.put("createtime", file.optString("createtime", "0"));
            row.put("photoverifystate", owner.getString("photoVerifyState"));
            row.put("gender", owner.getString("gender"));
            row.put("carVerifyState", owner.getString("carVerifyState"));
            row.put("todayHeat", owner.getString("todayHeat"));
            rows.add(row);
        }
        CommunityEndpoints.newestFirst(rows, "createtime");
        return new JSONObject().put("imageindex", new JSONArray(CommunityEndpoints.page(rows, call)));
    }

    /** The owner's data when the owner passes the filter, else null. */
    private JSONObject owner(Call call, String userId) throws JSONException {
        Account account = state.account(userId);
        if (account == null) {
            return null;
        }
        JSONObject owner = account.userData;
        String gender = CommunityEndpoints.opt(call, "gender");
        String province = CommunityEndpoints.opt(call, "province");
        String city = CommunityEndpoints.opt(call, "city");
        String content = CommunityEndpoints.opt(call, "content");
        if (((gender.equals("0") || gender.equals("1")) && !gender.equals(owner.getString("gender")))
                || (!province.isEmpty() && !province.equals(owner.getString("province")))
                || (!city.isEmpty() && !city.equals(owner.getString("city")))
                || (CommunityEndpoints.opt(call, "carVerifyState").equals("1") && !owner.getString("carVerifyState").equals("1"))
                || (CommunityEndpoints.opt(call, "photoVerifyState").equals("1") && !owner.getString("photoVerifyState").equals("1"))
                || (!content.isEmpty() && !owner.getString("nickName").contains(content))) {
            return null;
        }
        return owner;
    }
}
