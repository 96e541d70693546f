/*
 * Requests a page of news items belonging to a user, filtered by newsType, and parses the reply
 * object with ResponseParser.parseNewsList. userId, newsType, index and num are all sent
 * unchanged, and the cache is always ignored.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNewsListApi extends BaseApi {

    private String userId;
    private String newsType;
    private int index;
    private int num;

    public GetUserNewsListApi(String userId,String newsType,int index,int num){
        this.userId = userId;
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
        params.put("userId",this.userId);
        // newsType is sent as a plain string, and its value is not checked here.
        params.put("newsType",this.newsType);
        params.put("index",this.index);
        params.put("num",this.num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getUserNewsList_v4";
    }

    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            JSONObject jsonObject = (JSONObject)data;
            try {
                result = ResponseParser.getInstance().parseNewsList(jsonObject);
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
