/*
 * Requests one page of reward information for a car comment, sending carCommentId, index and num.
 * parseData does no parsing: a JSONObject reply is returned unchanged, and any other value is
 * replaced by a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCommentRewardInfoApi extends BaseApi {

	private String carCommentId;
	private int index;
	private int num;

	public GetCommentRewardInfoApi(String carCommentId, int index, int num) {
		this.carCommentId = carCommentId;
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
		params.put("carCommentId", carCommentId);
		// index and num are autoboxed to Integer.
		params.put("index", index);
		params.put("num", num);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getCarCommentRewardInfo_v3";
	}

	@Override
	public Object parseData(Object object) {
		// No parser is called; a JSONObject reply reaches the caller exactly as received.
		Object resultObject = object;
		if (!(object instanceof JSONObject)) {
			// Non-JSON input becomes a bare Object.
			resultObject = new Object();
		}
		return resultObject;
	}

}
