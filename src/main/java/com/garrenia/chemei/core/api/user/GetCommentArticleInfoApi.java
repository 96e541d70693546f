/*
 * Requests the detail of one comment article by articleId. A JSONObject reply is converted by
 * ResponseParser.parseSingleArticleDetailInfo, and any other reply becomes a bare Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentArticleInfoApi extends BaseApi {

	private String articleId;

	public GetCommentArticleInfoApi(String articleId) {
		this.articleId = articleId;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The article id is the only parameter sent.
		params.put("articleId", articleId);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getCarCommentArticleInfo_v3";
	}

	@Override
	public Object parseData(Object object) {
		
		// Keeps the raw reply as the fallback: if parsing throws, this JSONObject is what the
		// caller gets.
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;
			try {
				return ResponseParser.getInstance()
						.parseSingleArticleDetailInfo(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Non-JSON input is turned into a bare Object.
			resultObject = new Object();
		}
		return resultObject;
	}

}
