/*
 * Deletes several user files in one request by sending their ids as a JSON array string.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteUserFilesApi extends BaseApi {

    private JSONArray fileIdList;

    public DeleteUserFilesApi(JSONArray fileIdList){
        this.fileIdList = fileIdList;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
       Map<String,Object> params = new HashMap<>();
       // fileIdList is turned into text with toString; for example, ids 3 and 5 give [3,5]. The
       // list must not be null, because toString is called on it directly.
       params.put("fileIdList",fileIdList.toString());
       return params;
    }

    @Override
    public String requestUrl() {
        return "user/delUserFiles_v4_3";
    }

    @Override
    public Object parseData(Object data) {
        // A reply that is not JSON becomes an empty Object.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
