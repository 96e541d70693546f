/*
 * Requests one page of experts filtered by expertType, index and num, and converts a JSONObject
 * reply into a user list through ResponseParser.parseUserInfoList. A parse failure returns the raw
 * JSONObject, and non-JSON input returns a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetExpertListApi extends BaseApi {

	/**
	 * Sent as given; a null type still puts the key in the map with a null value.
	 */
	private String expertType;

	private int index;

	private int num;

	public GetExpertListApi(String expertType, int index, int num) {
		this.expertType = expertType;
		this.index = index;
		this.num = num;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("expertType", expertType);
		// index and num are autoboxed to Integer.
		params.put("index", index);
		params.put("num", num);

		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getExpertList_v4";
	}

	@Override
	public Object parseData(Object object) {
		// Fallback result: if parseUserInfoList throws, this unchanged JSONObject is returned.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance()
						.parseUserInfoList(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Non-JSON input becomes a bare Object.
			resultObject = new Object();
		}
		return resultObject;
	}

}
