/*
 * Requests one page of a user's activity by userId, index and num, and converts a JSONObject reply
 * through ResponseParser.parseExpertDynamics. Unlike most of these requests, a parse failure here
 * yields an empty ArrayList rather than the raw reply. Non-JSON input still gives a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetExpertDynamicsApi extends BaseApi {

	private String userId;

	private int index;

	private int num;

	public GetExpertDynamicsApi(String userId, int index, int num) {
		this.userId = userId;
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
		params.put("userId", userId);
		// index and num are autoboxed to Integer.
		params.put("index", index);
		params.put("num", num);
		return params;
	}

	@Override
	public String requestUrl() {

		return "user/getUserNewsAndCarCommentArticle_v4";
	}

	@Override
	public Object parseData(Object object) {
		// Set to the raw reply at first, but the JSONObject branch overwrites it before parsing,
		// so the raw reply is never returned.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			// an empty list is returned if parsing fails
			resultObject = new ArrayList<Object>();
			try {
				// On success this return skips the fallback entirely; the cast is safe because the
				// branch has just checked instanceof JSONObject.
				return ResponseParser.getInstance().parseExpertDynamics((JSONObject) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Only non-JSON input reaches this, giving a bare Object rather than a list.
			resultObject = new Object();
		}

		return resultObject;
	}

}
