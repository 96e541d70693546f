/*
 * Builds the request for the forum category list: the constructor stores the paging values,
 * requestParams sends them as index and num to the path from requestUrl, and parseData passes a
 * JSONObject response to ResponseParser.parseForumInfosList.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：获取论坛板块
 */
public class GetForumListApi extends BaseApi {
    private int index;

    private int num;

    public GetForumListApi(int index, int num) {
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
        params.put("index", index);
        params.put("num", num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getForumCategoryList_v4_2";
    }

    @Override
	public Object parseData(Object data) {
		// Any response that is not a JSONObject yields a bare Object. If parsing throws, the trace
		// is printed and control falls through to return the unparsed JSONObject instead of a
		// list.
		if (data instanceof JSONObject) {
			JSONObject dataJson = (JSONObject) data;
			try {
				return ResponseParser.getInstance()
						.parseForumInfosList(dataJson);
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
