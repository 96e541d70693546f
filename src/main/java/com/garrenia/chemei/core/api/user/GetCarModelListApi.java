/*
 * Requests the car model list for one csId. A JSONObject reply goes through
 * ResponseParser.parseCarModelList, and any other reply becomes a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCarModelListApi extends BaseApi {

	private String csId;

	public GetCarModelListApi(String csId) {
		this.csId = csId;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The only parameter; with a null csId the key is still present, with a null value.
		params.put("csId", csId);
		return params;
	}

	@Override
	public String requestUrl() {
		return "appconfig/getCarModelList_v4";
	}

	@Override
	public Object parseData(Object object) {
		// Kept as the fallback result: if parseCarModelList throws, the raw JSONObject is returned
		// instead of a model list.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance().parseCarModelList(
						jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Non-JSON input is replaced by a bare Object.
			resultObject = new Object();
		}

		return resultObject;
	}
}
