/*
 * Carries the six text fields for a new car comment article and posts them unchanged, returning a
 * JSON reply as is. Every value arrives as a string, including images, which is passed on without
 * being split or checked.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCommentArticleApi extends BaseApi {

    private String carCommentId;
    private String type;
    private String param;
    private String title;
    private String desc;
    private String images;

    public AddCommentArticleApi(String carCommentId,String type,String param,String title,String desc,String images){
        this.carCommentId = carCommentId;
        this.type = type;
        this.param = param;
        this.title = title;
        this.desc = desc;
        this.images = images;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        // Keys match the field names one for one, and null fields are stored as null entries.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("carCommentId",this.carCommentId);
        params.put("type",this.type);
        params.put("param",this.param);
        params.put("title",this.title);
        params.put("desc",this.desc);
        params.put("images",this.images);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcommentarticle/addCommentArticle_v3";
    }

    @Override
    public Object parseData(Object data) {
        // A JSONObject reply is returned untouched; anything else becomes an empty Object rather
        // than null.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
