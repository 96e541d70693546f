package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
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
 * all. findtype "2" (the nearest) lists only owners whose position is known (user/updateUserPosition),
 * the nearest to the request's lng and lat first, each row with its distance in metres.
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
        order(call, rows);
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
            row.put("userid", file.getString("userid"));
            rows.add(row);
        }
        order(call, rows);
        return new JSONObject().put("imageindex", new JSONArray(CommunityEndpoints.page(rows, call)));
    }

    /**
     * Newest first; for findtype "2" the rows of owners with a known position, nearest first, each
     * with its "distance" in whole metres from the request's lng and lat.
     */
    private void order(Call call, List<JSONObject> rows) throws Failure, JSONException {
        CommunityEndpoints.newestFirst(rows, "createtime");
        if (!CommunityEndpoints.opt(call, "findtype").equals("2")) {
            return;
        }
        double lng = coordinate(CommunityEndpoints.opt(call, "lng"));
        double lat = coordinate(CommunityEndpoints.opt(call, "lat"));
        for (Iterator<JSONObject> it = rows.iterator(); it.hasNext(); ) {
            JSONObject row = it.next();
            JSONObject owner = state.account(row.getString("userid")).userData;
            if (!owner.has("longitude") || Double.isNaN(lng) || Double.isNaN(lat)) {
                it.remove();
                continue;
            }
            row.put("distance", String.valueOf(Math.round(metres(lat, lng,
                    owner.getDouble("latitude"), owner.getDouble("longitude")))));
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Long.parseLong(a.optString("distance")), Long.parseLong(b.optString("distance")));
            }
        });
    }

    private static double coordinate(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The great-circle distance between two positions given in degrees. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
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
