/*
 * Builds one paged request for the user's "attention" list. The constructor fixes the page start
 * and size, requestParams sends both as Integers, and parseData takes the reply's "attention"
 * array and hands it to ResponseParser.parseFollowings.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllMyFollowingApi extends BaseApi {

	private int index;
	private int num;

	public GetAllMyFollowingApi(int index, int num) {
		this.index = index;
		this.num = num;
	}

	@Override
	public boolean ignoreCache() {
		// Only the first page asks to use the cache: index 0 gives false, while a request with
		// index 20 gives true.
		return index != 0;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("index", Integer.valueOf(index));
		params.put("num", Integer.valueOf(num));
		return params;
	}

	@Override
	public String requestUrl() {
		return "user/getUserAllAttention";
	}

	@Override
	public Object parseData(Object object) {
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				// getJSONArray throws JSONException when "attention" is missing or is not an
				// array, so such a reply ends up in the first catch.
				JSONArray followingInfos = jsonObject.getJSONArray("attention");
				return ResponseParser.getInstance().parseFollowings(followingInfos);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached for non-JSONObject input and after either caught exception, so the caller gets a
		// bare Object rather than null or a partial list.
		return new Object();
	}

}
