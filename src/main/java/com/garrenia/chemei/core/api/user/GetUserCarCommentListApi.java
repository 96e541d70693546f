/*
 * Requests one page of car comments for a given user by sending userId, index and num. The reply
 * JSONObject is returned as is, with no further parsing, and any other reply type becomes a bare
 * Object.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetUserCarCommentListApi extends BaseApi {

    private String userId;
    private int index; //数据起始
    private int num;    // 数据个数


    public GetUserCarCommentListApi(String userId, int index, int num){
        this.userId = userId;
        this.index = index;
        this.num = num;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        // userId is put in as given; a null id goes into the map as a null value.
        params.put("userId",this.userId);
        params.put("index",this.index);
        params.put("num",this.num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcomment/getUserCarCommentList_v3";
    }

    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            // The cast only narrows the static type; the same object is returned unchanged.
            result = (JSONObject)data;
        }else{
            result = new Object();
        }

        return result;
    }


}
