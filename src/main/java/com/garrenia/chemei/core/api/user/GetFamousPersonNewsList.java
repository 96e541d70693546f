/*
 * Requests one page of the latest news, filtered by newsType and categoryId and paged by index and
 * num. A JSONObject reply is converted through ResponseParser.parseNewsList. A parse failure
 * returns the raw JSONObject, and non-JSON input returns a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFamousPersonNewsList extends BaseApi {

	private String newsType;

	/**
	 * An int, so it is always sent; unlike newsType, it cannot be null.
	 */
	private int categoryId;

	private int index;

	private int num;

	public GetFamousPersonNewsList(String newsType, int categoryId, int index,
			int num) {
		this.newsType = newsType;
		this.categoryId = categoryId;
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
		params.put("newsType", newsType);
		// categoryId, index and num are autoboxed to Integer; newsType goes in as a String.
		params.put("categoryId", categoryId);
		params.put("index", index);
		params.put("num", num);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getLatestNewsList_v4_3";
	}

	@Override
	public Object parseData(Object object) {
		// Fallback result: when parseNewsList throws, the unchanged JSONObject is returned.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				// A single Exception catch covers JSON errors and any other parser failure.
				return ResponseParser.getInstance().parseNewsList(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Non-JSON input yields a bare Object.
			resultObject = new Object();
		}
		return resultObject;
	}
}
