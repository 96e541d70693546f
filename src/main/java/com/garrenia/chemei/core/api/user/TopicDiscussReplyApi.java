/*
 * Posts a reply to a topic discussion by sending the discussion id as gambitArticleId, the tUserId
 * value and the reply words. It returns the reply JSONObject as is, or a bare Object for any other
 * reply type, and the cache is always ignored.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicDiscussReplyApi extends BaseApi {

    private String discussId;
    private String tUserId;
    private String words;

    public TopicDiscussReplyApi(String discussId,String tUserId,String words){
        this.discussId = discussId;
        this.tUserId = tUserId;
        this.words = words;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        // All three values go into the map unchanged; null arguments become null entries rather
        // than being dropped.
        params.put("gambitArticleId",this.discussId);
        params.put("tUserId",this.tUserId);
        params.put("words",this.words);
        return params;
    }

    @Override
    public String requestUrl() {
        return "gambitarticle/GambitArticleReply_v4";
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
