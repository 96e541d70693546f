/*
 * Requests a page of featured news of one type and parses the newsList array with
 * ResponseParser.parseWonderfulNewsList. The cache is always ignored.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWonderfulNewsListApi extends BaseApi {

    private String newsType;    // 类型
    private int index;      // 要求列表的开始
    private int num;        // 要求列表的个数

    public GetWonderfulNewsListApi(String newsType,int index,int num){
        this.newsType = newsType;
        this.index = index;
        this.num = num;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {

        Map<String,Object> params = new HashMap<>();
        params.put("newsType",this.newsType);
        params.put("index",this.index);
        params.put("num",this.num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getWonderfulNewsList_v4";
    }

    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            JSONObject jsonObject = (JSONObject)data;
            try {
                // Only the newsList array is handed to the parser. A missing or non-array value
                // throws JSONException, and the raw reply object is returned instead.
                JSONArray array = jsonObject.getJSONArray("newsList");
                result =ResponseParser.getInstance().parseWonderfulNewsList(array);
            } catch (JSONException e) {
                result = data;
                e.printStackTrace();
            } catch (Exception e) {
                result = data;
                e.printStackTrace();
            }
        }else{
            // A reply that is not a JSONObject yields a bare Object, unlike the parse-failure
            // case, where the JSONObject itself comes back.
            result = new Object();
        }
        return result;
    }


}
