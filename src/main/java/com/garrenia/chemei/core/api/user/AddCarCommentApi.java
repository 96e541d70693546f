/*
 * Sends a car id and a cmId to the add-comment endpoint and passes a JSON reply straight through.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCarCommentApi extends BaseApi {

    private String carId;
    private String cmId;

    public AddCarCommentApi(String carId,String cmId){
        this.carId = carId;
        this.cmId = cmId;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        // Null ids stay in the map as null values, since HashMap accepts them.
        Map<String,Object> params = new HashMap<>();
        params.put("carId",carId);
        params.put("cmId",cmId);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcomment/addComment_v4";
    }

    @Override
    public Object parseData(Object data) {
        // Any reply that is not a JSONObject becomes a fresh empty Object, so callers never get
        // null.
        if(data instanceof JSONObject){
            return data;
        }
        return new Object();
    }
}
