/*
 * Sends a nice-or-bad vote on a comment article, giving the article id and a method string, and
 * returns a JSON reply as is.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentArticleNiceorBadApi extends BaseApi {

    private String articleId;
    private String method;

    public CommentArticleNiceorBadApi(String articleId,String method){
        this.articleId = articleId;
        this.method = method;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("articleId",this.articleId);
        // method is sent exactly as passed; nothing here limits it to particular values.
        params.put("method",this.method);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcommentarticle/niceOrBad_v3";
    }

    @Override
    public Object parseData(Object data) {
        // Any other reply type becomes an empty Object.
        if(data instanceof JSONObject){
            return data;
        }
        return new Object();
    }
}
