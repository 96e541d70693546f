/*
 * Sends grade details for one car comment id and returns the reply JSONObject unchanged, or a bare
 * Object if the reply is not a JSONObject. ignoreCache is always true.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModCarCommentGradeApi extends BaseApi {

    private String carCommentId;
    private String gradeDetail;

    public ModCarCommentGradeApi(String carCommentId,String gradeDetail){
        this.carCommentId = carCommentId;
        this.gradeDetail = gradeDetail;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("carCommentId",this.carCommentId);
        // gradeDetail is passed through as one string in whatever format the caller built; nothing
        // is checked here.
        params.put("gradeDetail",this.gradeDetail);
        return params;
    }

    @Override
    public String requestUrl() {
        return "carcomment/carCommentGrade_v3";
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
