/*
 * Requests a page of question-and-answer articles for a gambitId from a versioned article-list
 * endpoint. The JSONObject response is parsed with ResponseParser.parseQandAListData.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetQAndAListApi extends BaseApi {
    /**
     * 最新圈子id
     */
    private String gambitId;
    private int index;
    private int num;

    public GetQAndAListApi(String gambitId, int index, int num) {
        this.gambitId = gambitId;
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
        params.put("gambitId", gambitId);
        params.put("index", index);
        params.put("num", num);

        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getLatestGambitArticleList_v4_6";
    }

    @Override
    public Object parseData(Object data) {
        // Unlike the sibling classes, a parser exception here yields an empty ArrayList rather
        // than the raw JSONObject, so on that path callers see an empty list. A response that is
        // not a JSONObject still yields a bare Object.
        if (data instanceof JSONObject) {
            JSONObject dataJson = (JSONObject) data;
            try {
                return ResponseParser.getInstance().parseQandAListData(dataJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return new Object();
        }
        return new ArrayList<>();
    }
}
