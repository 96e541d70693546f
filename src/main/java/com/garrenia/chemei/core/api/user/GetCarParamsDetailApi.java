/*
 * Requests the parameter detail for one car, identified by cmid. A JSONObject reply is converted
 * by ResponseParser.parseCarParamsDetailInfo, and any other reply becomes a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCarParamsDetailApi extends BaseApi {

	private String cmid;

	public GetCarParamsDetailApi(String cmid) {
		this.cmid = cmid;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sent under the same key name as the field; this is the request's only entry.
		params.put("cmid", cmid);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getCarDetail_v4";
	}

	@Override
	public Object parseData(Object object) {
		// Fallback result: when the parser throws, the caller receives the raw JSONObject, not a
		// detail object.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance().parseCarParamsDetailInfo(
						jsonObject);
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
