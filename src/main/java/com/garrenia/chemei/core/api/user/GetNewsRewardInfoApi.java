/*
 * Requests reward information for a news article using newsId and index/num paging. parseData does
 * no parsing: a JSONObject response is returned as is, and anything else becomes a plain Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @描述：打赏文章信息
 */
public class GetNewsRewardInfoApi extends BaseApi {

    private String newsId;
    private int index;
    private int num;

    public GetNewsRewardInfoApi(String newsId, int index, int num) {
        this.newsId = newsId;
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
        params.put("newsId", newsId);
        params.put("index", index);
        params.put("num", num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getNewsRewardInfo_v4";
    }

    @Override
	public Object parseData(Object data) {
        // Callers receive the JSONObject itself and must read its fields directly.
        if (data instanceof JSONObject) {
            return data;
        } else {
            return new Object();
        }
    }
}
