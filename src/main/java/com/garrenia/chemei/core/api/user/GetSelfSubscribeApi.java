/*
 * Requests a page of the current user's subscriptions and converts the subscribeList array with
 * the shared ResponseParser. It uses the same list parser as the wonderful-news request. index and
 * num are passed through unchanged as the page window, and ignoreCache is always true.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSelfSubscribeApi extends BaseApi {

    private int index;
    private int num;

    public GetSelfSubscribeApi(int index, int num){

        this.index = index;
        this.num =num;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("index",this.index);
        params.put("num",this.num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "user/selfSubscribe_v4_2";
    }

    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            JSONObject rawData = (JSONObject)data;
            try {
                JSONArray subscribes = rawData.getJSONArray("subscribeList");
                result =ResponseParser.getInstance().parseWonderfulNewsList(subscribes);
            } catch (JSONException e) {
                result = data;
                e.printStackTrace();
            } catch (Exception e) {
                result = data;
                e.printStackTrace();
            }
        }else{
            result = new Object();
        }
        return result;
    }


}
