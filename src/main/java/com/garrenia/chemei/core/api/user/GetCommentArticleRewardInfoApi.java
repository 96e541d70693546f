/*
 * Requests one page of reward information for a comment article, sending articleId, index and num.
 * parseData does no parsing: a JSONObject reply is passed through as is, and anything else becomes
 * a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCommentArticleRewardInfoApi extends BaseApi {

	private String articleId;
	private int index;
	private int num;

	public GetCommentArticleRewardInfoApi(String articleId, int index, int num) {
		this.articleId = articleId;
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
		params.put("articleId", articleId);
		// index and num are autoboxed to Integer.
		params.put("index", index);
		params.put("num", num);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getCarCommentArticleRewardInfo_v3";
	}

	@Override
	public Object parseData(Object object) {
		// The reply is returned untouched when it is a JSONObject, so callers must read its fields
		// themselves.
		Object resultObject = object;
		if (!(object instanceof JSONObject)) {
			// Non-JSON input is replaced by a bare Object.
			resultObject = new Object();
		}
		return resultObject;
	}

}
