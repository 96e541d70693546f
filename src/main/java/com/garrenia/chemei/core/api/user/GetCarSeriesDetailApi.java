/*
 * Requests the detail of one car series by csId. A JSONObject reply is converted by
 * ResponseParser.parseCarSeriesDetail, and any other reply becomes a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCarSeriesDetailApi extends BaseApi {

	private String csId;

	public GetCarSeriesDetailApi(String csId) {
		this.csId = csId;
	}

	@Override
	public boolean ignoreCache() {
		// Constant true; the answer does not depend on csId.
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("csId", csId);
		return params;
	}

	@Override
	public String requestUrl() {
		return "appconfig/getCarSeriesDetail_v4_3";
	}

	@Override
	public Object parseData(Object object) {
		// Holds the raw reply, so a parse exception makes the method return that JSONObject
		// unchanged.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance().parseCarSeriesDetail(
						jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Non-JSON input yields a bare Object instead of the input itself.
			resultObject = new Object();
		}

		return resultObject;
	}

}
