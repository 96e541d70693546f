/*
 * Posts a reply of words to a friend circle post, addressed with a tuserid and the post's
 * friendcircleid, and returns a JSON reply as is.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendCircleReplyApi extends BaseApi {

    private String tuserid;
    private String friendcircleid;
    private String words;

    public FriendCircleReplyApi(String tuserid, String friendcircleid, String words) {
        this.tuserid = tuserid;
        this.friendcircleid = friendcircleid;
        this.words = words;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        Map<String, Object> params = new HashMap<>();
        // These keys are all lower case, unlike the "tUserId" key used by CommentArticleReplyApi
        // and AnswerQuestionApi.
        params.put("tuserid", tuserid);
        params.put("friendcircleid", friendcircleid);
        params.put("words", words);
        return params;
    }

    @Override
    public String requestUrl() {
        return "friendcircle/reply";
    }

    @Override
    public Object parseData(Object data) {
        // Data that is not JSON yields an empty Object, so the result is never null.
        if(data instanceof JSONObject){
            return data;
        }else{
            return new Object();
        }
    }
}
