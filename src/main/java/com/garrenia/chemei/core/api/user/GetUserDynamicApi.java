/*
 * Requests a page of a user's activity feed by sending userId, index and num, and parses the reply
 * object with ResponseParser.parseUserQandAData. ignoreCache is always true.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetUserDynamicApi extends BaseApi {

    private String userId;
    private int index;
    private int num;

    public GetUserDynamicApi(String userId,int index ,int num){
        this.userId = userId;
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
        params.put("index",this.index);
        params.put("num",this.num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "user/getUserDynamic_v4_6";
    }

    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            JSONObject rawData = (JSONObject)data;
            try {
                result = ResponseParser.getInstance().parseUserQandAData(rawData);
            } catch (Exception e) {
                result = new ArrayList<>();
                e.printStackTrace();
            }
        }else{
            result = new Object();
        }
        return result;
    }


}
