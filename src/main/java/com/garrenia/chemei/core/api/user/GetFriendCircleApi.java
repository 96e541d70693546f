/*
 * Describes a friend-circle feed query made of paging values plus filter fields: category, gender,
 * find type, province, city, two verification states, content text, lng and lat. Every string
 * filter becomes an empty string at construction, so requestParams always sends all twelve keys
 * with non-null values. parseData does no conversion: it passes a JSONObject response through
 * unchanged and leaves reading it to the caller.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFriendCircleApi extends BaseApi {
	private int index;
    private int num;
    private String forumCateId;
    private String gender;
    private String findtype;
    private String province;
    private String city;
    private String photoVerifyState;
    private String carVerifyState;
    private String content;
    private String lng;
    private String lat;

    public GetFriendCircleApi(int index, int num, String forumCateId, String gender, String findtype,
                              String province, String city, String photoVerifyState, String carVerifyState,
                              String content, String lng, String lat){
        this.index = index;
        this.num = num;
        // Null filters become empty strings here, so a caller can pass null for any filter it does
        // not use and the key is still sent. For example, a null gender is sent as an empty gender
        // value.
        this.forumCateId = forumCateId == null ? "" : forumCateId;
        this.gender = gender == null ? "" : gender;
        this.findtype = findtype == null ? "" : findtype;
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
        this.photoVerifyState = photoVerifyState == null ? "" : photoVerifyState;
        this.carVerifyState = carVerifyState == null ? "" : carVerifyState;
        this.content = content == null ? "" : content;
        this.lng = lng == null ? "" : lng;
        this.lat = lat == null ? "" : lat;
    }

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
    public Map<String, Object> requestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        params.put("num", num);
        params.put("forumCateId", forumCateId);
        params.put("gender", gender);
        params.put("findtype", findtype);
        params.put("province", province);
        params.put("city", city);
        params.put("photoVerifyState", photoVerifyState);
        params.put("carVerifyState", carVerifyState);
        params.put("content", content);
        params.put("lng", lng);
        params.put("lat", lat);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getFriendCircle_v4";
    }

    @Override
	public Object parseData(Object data) {
		// Any response that is not a JSONObject, including null, yields a new plain Object rather
		// than null.
		if (data instanceof JSONObject) {
			return (JSONObject)data;
		} else {
			return new Object();
		}
	}
}
