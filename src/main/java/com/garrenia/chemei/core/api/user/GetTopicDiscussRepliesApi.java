/*
 * Requests one page of replies to a topic discussion and hands the whole reply object to
 * ResponseParser.parseArticleReplyInfoList, with the cache always ignored. A parse failure returns
 * the raw JSONObject. A reply that is not a JSONObject returns a bare Object, so the result's type
 * tells the caller which case happened.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTopicDiscussRepliesApi extends BaseApi {

    private String discussId;
    private int index;
    private int num;

    public GetTopicDiscussRepliesApi(String discussId,int index,int num){
        this.discussId = discussId;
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
        // The server receives the discussion id under gambitArticleId; the key differs from the
        // field name.
        params.put("gambitArticleId",this.discussId);
        params.put("index",this.index);
        params.put("num",this.num);
        return params;
    }

    @Override
    public String requestUrl() {
        return "common/getGambitArticleReplies_v4";
    }

    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            JSONObject rawData = (JSONObject)data;
            try {
                result = ResponseParser.getInstance().parseArticleReplyInfoList(rawData);
            } catch (JSONException e) {
                result = data;
                e.printStackTrace();
            } catch (Exception e) {
                result = data;
                e.printStackTrace();
            }
        }else{
            result = new Object();
        }
        return result;
    }


}
