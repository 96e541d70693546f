/*
 * Requests one discussion by id, sending it under the "gambitArticleId" key, and converts a
 * JSONObject reply through ResponseParser.parseSingleDiscussInfo. Any other reply becomes a bare
 * Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscussInfoDetailApi extends BaseApi {

	private String discussId;

	public GetDiscussInfoDetailApi(String discussId) {
		this.discussId = discussId;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The request key differs from the field name; only the key "gambitArticleId" goes on the
		// wire.
		params.put("gambitArticleId", discussId);

		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getGambitArticleInfo_v4";
	}

	@Override
	public Object parseData(Object object) {
		// Fallback result: when parseSingleDiscussInfo throws, the raw JSONObject is returned.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance().parseSingleDiscussInfo(
						jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A reply that is not a JSONObject becomes a bare Object.
			resultObject = new Object();
		}
		return resultObject;
	}
}
