/*
 * Deletes a topic discussion entry by id and returns a JSON reply as is.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteTopicDiscussApi extends BaseApi {

    private String discussId;

    public DeleteTopicDiscussApi(String discussId){
        this.discussId = discussId;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        // discussId is sent under "gambitArticleId", the key AnswerQuestionApi also uses, and not
        // under its field name.
        params.put("gambitArticleId",this.discussId);
        return params;
    }

    @Override
    public String requestUrl() {
        return "gambitarticle/deleteGambitArticle_v4";
    }

    @Override
    public Object parseData(Object data) {
        // Data that is not JSON becomes an empty Object.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
