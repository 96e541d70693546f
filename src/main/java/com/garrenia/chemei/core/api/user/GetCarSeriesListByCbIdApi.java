/*
 * Requests the car series list for one cbId. A JSONObject reply is passed to
 * ResponseParser.parseCarMakerListInfo, and any other reply becomes a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCarSeriesListByCbIdApi extends BaseApi {

	private String cbId;

	public GetCarSeriesListByCbIdApi(String cbId) {
		this.cbId = cbId;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The cbId given to the constructor is the request's only parameter.
		params.put("cbId", cbId);
		return params;
	}

	@Override
	public String requestUrl() {
		return "appconfig/getCarSeriesList_v4_3";
	}

	@Override
	public Object parseData(Object object) {
		// Fallback result: if parseCarMakerListInfo throws, the untouched JSONObject is returned.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance().parseCarMakerListInfo(
						jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any reply that is not a JSONObject is replaced by a bare Object.
			resultObject = new Object();
		}

		return resultObject;
	}
}
