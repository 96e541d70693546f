/*
 * Posts a new friend-circle entry with a category id, title, description and files string. It
 * returns the reply JSONObject unchanged, or a bare Object for any other reply type, and
 * ignoreCache is always true.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewFriendCircleApi extends BaseApi {

    private String forumCataId;
    private String title;
    private String desc;
    private String files;

    public NewFriendCircleApi(String forumCataId,String title,String desc,String files){
        this.forumCataId =forumCataId;
        this.title = title;
        this.desc = desc;
        this.files = files;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("forumCataId",this.forumCataId);
        params.put("title",this.title);
        params.put("desc",this.desc);
        // files is a single string, so whatever it lists must already be joined into that string
        // by the caller. Null arguments go into the map as null values.
        params.put("files",this.files);
        return params;
    }

    @Override
    public String requestUrl() {
        return "friendcircle/newFriendCircle_v4";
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
