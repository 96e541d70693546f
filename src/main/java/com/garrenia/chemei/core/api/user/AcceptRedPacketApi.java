/*
 * Accepts one red packet by id, sent as "redpackid", and ignores what the server returns.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class AcceptRedPacketApi extends BaseApi {

    private String redPacketId;

    public AcceptRedPacketApi(String redPacketId){
        this.redPacketId = redPacketId;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        // A null id becomes "" and the field keeps that value for later calls.
        if(redPacketId == null){
            redPacketId = "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("redpackid",redPacketId);
        return params;
    }

    @Override
    public String requestUrl() {
        return "user/acceptRedPack";
    }

    @Override
    public Object parseData(Object data) {
        // Any data, JSON or not, yields a new empty Object.
        return new Object();
    }
}
