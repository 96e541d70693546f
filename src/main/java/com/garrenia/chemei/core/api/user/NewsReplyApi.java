/*
 * Posts a reply to a news item by sending the news id, the tUserId value and the reply words. It
 * returns the reply JSONObject unchanged, or a bare Object for any other reply type, and the cache
 * is always ignored.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsReplyApi extends BaseApi {

    private String newsId;
    private String tUserId;
    private String words;

    public NewsReplyApi(String newsId,String tUserId,String words){
        this.newsId = newsId;
        this.tUserId = tUserId;
        this.words = words;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("newsId",this.newsId);
        // tUserId is sent under the key of the same name; a null value is put into the map as is.
        params.put("tUserId",this.tUserId);
        params.put("words",this.words);
        return params;
    }

    @Override
    public String requestUrl() {
        return "news/newsReply_v4";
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
