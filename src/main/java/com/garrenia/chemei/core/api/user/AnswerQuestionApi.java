/*
 * Sends an answer to a question, made of the question id, a tUserId, the words and a files string,
 * and returns a JSON reply untouched.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnswerQuestionApi extends BaseApi {

    private String questionId;
    private String tUserId;
    private String words;
    private String files;

    public AnswerQuestionApi(String questionId,String tUserId,String words,String files){
        this.questionId = questionId;
        this.tUserId = tUserId;
        this.words = words;
        this.files = files;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        // questionId is sent under the key "gambitArticleId", the same key DeleteTopicDiscussApi
        // uses for its discussId.
        params.put("gambitArticleId",this.questionId);
        params.put("tUserId",this.tUserId);
        params.put("words",this.words);
        params.put("files",this.files);
        return params;
    }

    @Override
    public String requestUrl() {
        return "gambitarticle/GambitArticleReply_v4_6";
    }

    @Override
    public Object parseData(Object data) {
        // A reply of any other type gives an empty Object instead of null.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
