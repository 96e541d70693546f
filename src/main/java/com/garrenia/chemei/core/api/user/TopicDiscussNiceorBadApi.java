/*
 * Sends the method string for one topic discussion to gambitarticle/niceOrBad_v4 and returns the
 * reply JSONObject unchanged. A reply of any other type becomes a bare Object, and ignoreCache is
 * always true.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicDiscussNiceorBadApi extends BaseApi {

    private String discussId;
    private String method;

    public TopicDiscussNiceorBadApi(String discussId,String method){
        this.discussId = discussId;
        this.method = method;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        // The discussion id is sent under the key gambitArticleId, the same key the discussion
        // reply requests use.
        params.put("gambitArticleId",this.discussId);
        params.put("method",this.method);
        return params;
    }

    @Override
    public String requestUrl() {
        return "gambitarticle/niceOrBad_v4";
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
