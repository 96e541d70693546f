/*
 * Asks for the first article id of a car comment by carCommentId. Instead of using ResponseParser,
 * parseData reads the "articleId" string straight from the reply. If that key is missing, it
 * returns the default string set just before the read, and non-JSON input returns a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFirstCarcommentArticleIdApi extends BaseApi {

	private String carCommentId;

	public GetFirstCarcommentArticleIdApi(String carCommentId) {
		this.carCommentId = carCommentId;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The comment id is the only request parameter.
		params.put("carCommentId", carCommentId);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getFirstCarCommentArticleId_v4";
	}

	@Override
	public Object parseData(Object object) {
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			// Default result; it stays unchanged when getString throws.
			String artticleId = "";
			try {
				// getString throws JSONException if "articleId" is absent, leaving the default in
				// place.
				artticleId = jsonObject.getString("articleId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returned whether or not the read succeeded, so this branch always gives a String.
			return artticleId;
		} else {
			// Only non-JSON input reaches this, so the result is a bare Object, not a String.
			resultObject = new Object();
		}

		return resultObject;
	}
}
