/*
 * Deletes one friend circle post by id and returns a JSON reply as is.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteFriendCircleApi extends BaseApi {

    private String id;

    public DeleteFriendCircleApi(String id){
        this.id = id;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        // The only parameter is "id", and a null id is kept as a null entry.
        params.put("id",this.id);
        return params;
    }

    @Override
    public String requestUrl() {
        return "friendcircle/deleteFriendCircle";
    }

    @Override
    public Object parseData(Object data) {
        // A reply that is not a JSONObject becomes an empty Object, never null.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
