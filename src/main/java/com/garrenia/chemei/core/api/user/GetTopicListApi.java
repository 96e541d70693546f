/*
 * Requests a page of the hot topic list, with index as the start and num as the count, and
 * converts the reply with ResponseParser.parseTopicInfosList; ignoreCache is always true.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTopicListApi extends BaseApi {

    private int index;
    private int num;

    public GetTopicListApi(int index ,int num){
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
        params.put("index",this.index);
        params.put("num",this.num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getHotGambitList_v4";
    }

    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            JSONObject rawData = (JSONObject)data;
            try {
                // Any exception from the parser, JSON or otherwise, leaves the raw JSONObject as
                // the result instead of the parsed list.
                result = ResponseParser.getInstance().parseTopicInfosList(rawData);
            } catch (JSONException e) {
                result = data;
                e.printStackTrace();
            } catch (Exception e) {
                result = data;
                e.printStackTrace();
            }
        }else
            result = new Object();
        return result;
    }


}
