/*
 * Fetches the current user's own info with no request parameters, and ignoreCache is always true.
 * parseData returns the reply JSONObject unchanged, or a fresh bare Object when the reply is of
 * any other type.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSelfInfoApi extends BaseApi {

    public GetSelfInfoApi(){
        super();
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();

        return params;
    }

    @Override
    public String requestUrl() {
        return "user/selfInfo";
    }

    @Override
    public Object parseData(Object data) {
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }


}
