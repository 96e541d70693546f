/*
 * Requests a page of the newest articles in a topic, sending topicId as gambitId together with
 * index and num. The result is parsed with ResponseParser.parseTopicDiscussInfoList. It differs
 * from GetHotTopicDiscussListApi only in the endpoint path.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：获取官方热门板块的最新文章列表
 */
public class GetLatestTopicDiscussListApi extends BaseApi {
    private String topicId;

    private int index;

    private int num;

    public GetLatestTopicDiscussListApi(String topicId, int index, int num) {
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
        // The field is called topicId here, but the request key is gambitId.
        params.put("gambitId", topicId);
        params.put("index", index);
        params.put("num", num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getLatestGambitArticleList_v4";
    }

    @Override
	public Object parseData(Object data) {
		// A response that is not a JSONObject becomes a plain Object. When the parser throws, the
		// exception is printed and the raw JSONObject is returned.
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
