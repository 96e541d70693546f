/*
 * Fetches a single topic's info by id, sent under the key gambitId, and parses the whole reply
 * object with ResponseParser.parseSingleTopicInfo; ignoreCache is always true.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTopicInfoApi extends BaseApi {

    private String topicId;

    public GetTopicInfoApi(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("gambitId",this.topicId);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getGambitInfo_v4";
    }

    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            JSONObject rawData = (JSONObject)data;
            try {
                // If parsing throws any exception, the catches below return the raw JSONObject in
                // place of the parsed topic.
                result = ResponseParser.getInstance().parseSingleTopicInfo(rawData);
            } catch (JSONException e) {
                result = data;
                e.printStackTrace();
            } catch (Exception e) {
                result = data;
                e.printStackTrace();
            }
        }else{
            // A reply that is not a JSONObject becomes a bare Object carrying no data.
            result = new Object();
        }
        return result;
    }


}
