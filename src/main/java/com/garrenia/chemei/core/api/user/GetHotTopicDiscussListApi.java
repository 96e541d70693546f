/*
 * Requests a page of articles in a hot topic and parses the JSONObject response with
 * ResponseParser.parseTopicDiscussInfoList. GetLatestTopicDiscussListApi uses the same parser for
 * its own endpoint.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：获取热门板块的文章列表
 */
public class GetHotTopicDiscussListApi extends BaseApi {
	private String topicId;

	private int index;

	private int num;

	public GetHotTopicDiscussListApi(String topicId, int index, int num) {
		this.topicId = topicId;
		this.index = index;
		this.num = num;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<>();
		// The request key is gambitId, so the topicId field is sent under that name.
		params.put("gambitId", topicId);
		params.put("index", index);
		params.put("num", num);
		return params;
	}

	@Override
	public String requestUrl() {
		return "common/getHotGambitArticleList_v4";
	}

	@Override
	public Object parseData(Object data) {
		// A parser exception is only printed, and control falls through to return the raw
		// JSONObject. A response of any other type yields a new Object.
		if (data instanceof JSONObject) {
			JSONObject dataJson = (JSONObject) data;
			try {
				return ResponseParser.getInstance().parseTopicDiscussInfoList(
						dataJson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return new Object();
		}

		return data;
	}
}
