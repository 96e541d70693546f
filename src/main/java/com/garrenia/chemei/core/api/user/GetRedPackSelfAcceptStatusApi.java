/*
 * Sends one red packet id as redPackId and turns the JSONObject reply into a RedPacketStatusData.
 * That result holds a RedPacketData (id, message, number type, sender) plus an accept status, with
 * the integer codes mapped through RedPacketHelper and the sender parsed by
 * ResponseParser.parseUser. Every failure path returns a plain Object instead.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chat.RedPacketHelper;
import com.garrenia.chat.model.RedPacketData;
import com.garrenia.chat.model.RedPacketStatusData;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前登录用户领取指定红包的状态
 */
public class GetRedPackSelfAcceptStatusApi extends BaseApi {
    private String redPacketId;// 红包id

    public GetRedPackSelfAcceptStatusApi(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    @Override
    public boolean ignoreCache() {
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        // A null id is replaced in the field itself, so later calls also see the empty string and
        // the redPackId key is always present.
        if (redPacketId == null) {
            redPacketId = "";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("redPackId", redPacketId);
        return params;
    }

    @Override
    public String requestUrl() {
        return "user/getRedPackSelfAcceptStatus_v3";
    }

    @Override
	public Object parseData(Object data) {
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            try {
                // getString, getInt and getJSONObject each throw JSONException when their key is
                // missing. One absent field, such as fUserBaseInfo, therefore discards the whole
                // result and the method ends with a plain Object.
                RedPacketStatusData redPacketStatusData = new RedPacketStatusData();

                RedPacketData redPacketData = new RedPacketData();
                redPacketData.setRedPacketId(json.getString("redPackId"));
                redPacketData.setMessage(json.getString("content"));
                // numType and clientStatus arrive as integers and are converted into the model's
                // types by RedPacketHelper before being stored.
                redPacketData.setNumberType(RedPacketHelper.intToNumberType(json.getInt("numType")));
                redPacketData.setSender(ResponseParser.getInstance().parseUser(json.getJSONObject("fUserBaseInfo")));
                redPacketStatusData.setRedPacket(redPacketData);

                redPacketStatusData.setStatus(RedPacketHelper.intToAcceptStatus(json.getInt("clientStatus")));
                return redPacketStatusData;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This line is reached both for input that is not a JSONObject and after any caught
        // exception, so no partly filled status is ever returned.
        return new Object();
    }
}
