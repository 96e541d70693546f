/*
 * Sends changed info for one car comment, given as a single values string, and hands back the
 * reply JSONObject as is. A non-JSONObject reply becomes a bare Object, and the cache is always
 * ignored.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModCarCommentInfoApi extends BaseApi {

    private String carCommentId;
    private String values;

    public ModCarCommentInfoApi(String carCommentId,String values){
        this.carCommentId = carCommentId;
        this.values = values;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("carCommentId",this.carCommentId);
        // values goes into the map unchanged, so any encoding it needs must be done by the caller.
        params.put("values",this.values);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcomment/modInfo_v3";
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
