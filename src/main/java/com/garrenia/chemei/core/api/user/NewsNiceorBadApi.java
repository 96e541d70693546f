/*
 * Sends the method string for one news id to news/niceOrBad_v4 and returns the reply JSONObject
 * unchanged. A reply of any other type becomes a bare Object, and ignoreCache is always true.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsNiceorBadApi extends BaseApi {

    private String newsId;
    private String method;

    public NewsNiceorBadApi(String newsId,String method){
        this.newsId = newsId;
        this.method = method;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("newsId",this.newsId);
        // method is sent verbatim; its allowed values are not checked here.
        params.put("method",this.method);
        return params;
    }

    @Override
    public String requestUrl() {
        return "news/niceOrBad_v4";
    }

    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            result = data;
        }else{
            result = new Object();
        }

        return result;
    }


}
