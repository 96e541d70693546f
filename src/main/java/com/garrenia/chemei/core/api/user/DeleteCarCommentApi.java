/*
 * Deletes one car comment by id and returns a JSON reply untouched.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteCarCommentApi extends BaseApi {

    private String carCommentId;

    public DeleteCarCommentApi(String carCommentId){
        this.carCommentId = carCommentId;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        // The id is the only parameter, and a null id is still put into the map.
        params.put("carCommentId",carCommentId);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcomment/deleteComment_v3";
    }

    @Override
    public Object parseData(Object data) {
        // A null or non-JSON reply fails the instanceof test and yields an empty Object.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
