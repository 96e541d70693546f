/*
 * Adds a discussion entry to a topic, sending the topic id with the text and files, and returns a
 * JSON reply as is.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddTopicDiscussApi extends BaseApi {

    private String topicId;
    private String content;
    private String files;

    public AddTopicDiscussApi(String topicId,String content,String files){
        this.topicId = topicId;
        this.content = content;
        this.files = files;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        // The topic id is sent under the key "gambitId" rather than under its field name.
        params.put("gambitId",this.topicId);
        params.put("content",this.content);
        params.put("files",this.files);
        return params;
    }

    @Override
    public String requestUrl() {
        return "gambitarticle/addGambitArticle_v4";
    }

    @Override
    public Object parseData(Object data) {
        // A reply that is not a JSONObject becomes an empty Object.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
