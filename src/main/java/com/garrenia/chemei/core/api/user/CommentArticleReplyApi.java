/*
 * Posts a reply of words to a comment article, addressed with an article id and a tUserId, and
 * hands back a JSON reply unchanged.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentArticleReplyApi extends BaseApi {

    private String articleId;
    private String tUserId;
    private String words;

    public CommentArticleReplyApi(String articleId,String tUserId,String words){
        this.articleId = articleId;
        this.tUserId = tUserId;
        this.words = words;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        // Each field is sent under its own name, and null values stay in the map as nulls.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("articleId",this.articleId);
        params.put("tUserId",this.tUserId);
        params.put("words",this.words);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcommentarticle/commentArticleReply_v3";
    }

    @Override
    public Object parseData(Object data) {
        // Any reply that is not JSON becomes an empty Object, so the result is never null.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
