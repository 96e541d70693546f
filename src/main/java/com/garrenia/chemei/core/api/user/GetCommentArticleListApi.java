/*
 * Requests one page of the articles under a car comment. It sends carCommentId, index and num, and
 * converts a JSONObject reply through ResponseParser.parseCommentArticleInfoList. On a parse
 * failure it returns the raw reply, and for non-JSON input it returns a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentArticleListApi extends BaseApi {

	private String carCommentId;

	/**
	 * index is the page start and num the page size, both passed to the server unchanged.
	 */
	private int index;
	private int num;

	public GetCommentArticleListApi(String carCommentId, int index, int num) {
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
		// index and num are autoboxed to Integer; HashMap keeps no order among the three keys.
		params.put("index", index);
		params.put("num", num);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getCarCommentArticleList_v3";
	}

	@Override
	public Object parseData(Object object) {
		// Fallback result when the list parser throws: the unchanged JSONObject.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance().parseCommentArticleInfoList(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A reply of any other type becomes a bare Object.
			resultObject = new Object();
		}
		return resultObject;
	}

}
