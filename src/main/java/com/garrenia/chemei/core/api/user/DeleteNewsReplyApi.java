/*
 * Deletes a news reply identified by wordsId and returns a JSON reply unchanged.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteNewsReplyApi extends BaseApi {

    private String wordsId;

    public DeleteNewsReplyApi(String wordsId){
        this.wordsId = wordsId;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        // Only wordsId is sent; the news path is what separates this request from the other reply
        // deletions.
        params.put("wordsId",this.wordsId);
        return params;
    }

    @Override
    public String requestUrl() {
        return "news/deleteNewsReply_v4";
    }

    @Override
    public Object parseData(Object data) {
        // Any other reply type yields an empty Object.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
