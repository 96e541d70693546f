/*
 * Posts a new question made of a title, content and files string, and returns a JSON reply
 * unchanged.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddNewQuestionApi extends BaseApi {

    /**
     * The constructor always overwrites these "" defaults, so a null argument still ends up as
     * null in the request.
     */
    private String title = "";
    private String content = "";
    private String files = "";
    public AddNewQuestionApi(String title,String content,String files){
        this.title = title;
        this.content = content;
        this.files = files;

    }
    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("title",this.title);
        params.put("content",this.content);
        params.put("files",this.files);

        return params;
    }

    @Override
    public String requestUrl() {
        return "gambitarticle/addGambitArticle_v4_6";
    }

    @Override
    public Object parseData(Object data) {
        // A reply that is not JSON is replaced by an empty Object.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
