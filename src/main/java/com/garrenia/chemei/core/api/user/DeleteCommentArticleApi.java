/*
 * Deletes a comment article by its id and passes a JSON reply through unchanged.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteCommentArticleApi extends BaseApi {

    private String articleId;

    public DeleteCommentArticleApi(String articleId){
        this.articleId = articleId;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        // The single parameter uses the key "articleId", the same key the vote and reply requests
        // use for an article.
        params.put("articleId",this.articleId);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcommentarticle/deleteCommentArticle_v3";
    }

    @Override
    public Object parseData(Object data) {
        // Null or non-JSON data yields an empty Object.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
