/*
 * Requests one red packet's details and one page of its accepters, then turns the JSON reply into
 * a RedPacketAcceptData. The constructor fixes the packet id and the page window, and
 * requestParams and requestUrl describe the call. parseData builds the packet, the caller's own
 * received amount, the finish duration and one RedPacketAcceptSingle per accepter.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chat.RedPacketHelper;
import com.garrenia.chat.model.RedPacketAcceptData;
import com.garrenia.chat.model.RedPacketAcceptSingle;
import com.garrenia.chat.model.RedPacketData;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRedPacketAccepterInfoApi extends BaseApi {

    private String redPacketId;
    /**
     * Start position of the requested accepter page; it also decides what ignoreCache reports.
     */
    private int index;
    /**
     * Sent to the server under the key num, as the number of accepters to return.
     */
    private int offset;

    public GetRedPacketAccepterInfoApi(String redPacketId,int index ,int offset){
        this.redPacketId = redPacketId;
        this.index = index;
        this.offset = offset;
    }

    @Override
    public boolean ignoreCache() {
        // Only the first page (index 0) returns false; every other index returns true.
        if(this.index ==0)
            return false;
        return true;
    }

    @Override
    public Map<String, Object> requestParams() {
        // A null id is replaced by an empty string and stored back in the field, so the map never
        // holds null for redpackid and later calls see the replacement too.
        if(this.redPacketId ==null)
            this.redPacketId ="";
        Map<String,Object> params = new HashMap<>();
        params.put("redpackid", this.redPacketId);
        params.put("index",this.index);
        params.put("num",this.offset);
        return params;
    }

    @Override
    public String requestUrl() {
        return "user/getOneRedPackAcceptInfo";
    }

    /**
     * If any JSON value is missing or has the wrong type, the whole block is abandoned and a bare
     * Object is returned, so a partly filled result is discarded. An input that is not a
     * JSONObject also yields a bare Object.
     */
    @Override
    public Object parseData(Object data) {
        Object result;
        if(data instanceof JSONObject){
            try {
                JSONObject rawData = (JSONObject)data;
                result = new RedPacketAcceptData();
                JSONObject jsonRedPacket = rawData.getJSONObject("redPackInfo");
                RedPacketData redPacket = new RedPacketData();
                redPacket.setRedPacketId(jsonRedPacket.getString("redPackId"));
                redPacket.setMessage(jsonRedPacket.getString("content"));
                redPacket.setTotalMoney(jsonRedPacket.getDouble("money"));
                redPacket.setTotalNumber(jsonRedPacket.getInt("packNum"));
                redPacket.setRemainNumber(jsonRedPacket.getInt("remainPackNum"));
                redPacket.setType(jsonRedPacket.getString("type"));
                int numberType = jsonRedPacket.getInt("numType");
                redPacket.setNumberType(RedPacketHelper.intToNumberType(numberType));
                JSONObject jsonSender = jsonRedPacket.getJSONObject("fUserInfo");
                redPacket.setSender(ResponseParser.getInstance().parseUser(jsonSender));
                ((RedPacketAcceptData)result).setRedPacket(redPacket);
                ((RedPacketAcceptData)result).setMyReceivedMoney(jsonRedPacket.getDouble("receiveMoney"));
                ((RedPacketAcceptData)result).setTotalTime(jsonRedPacket.getInt("finishDuration"));
                List<RedPacketAcceptSingle> accepters = new ArrayList<>();
                // An empty acceptInfo array gives an empty accepters list, not null.
                JSONArray acceptInfo = rawData.getJSONArray("acceptInfo");
                for(int i = 0;i<acceptInfo.length();i++){
                    JSONObject jsonInfo = acceptInfo.getJSONObject(i);
                    RedPacketAcceptSingle acceptSingle = new RedPacketAcceptSingle();
                    acceptSingle.setReceivedMoney(jsonInfo.getDouble("money"));
                    long acceptTime = jsonInfo.getLong("acceptTime");
                    // acceptTime is read as seconds and multiplied by 1000 to get the milliseconds
                    // Date takes, e.g. 1700 becomes 1700000.
                    Date acceptDate = new Date(acceptTime*1000);
                    acceptSingle.setTime(acceptDate);
                    JSONObject jsonAccepter = jsonInfo.getJSONObject("tUserInfo");
                    acceptSingle.setAccepter(ResponseParser.getInstance().parseUser(jsonAccepter));
                    accepters.add(acceptSingle);
                }
                ((RedPacketAcceptData)result).setAccepters(accepters);
            } catch (JSONException e) {
                result = new Object();
                e.printStackTrace();
            } catch (Exception e) {
                result = new Object();
                e.printStackTrace();
            }
        }else{
            result = new Object();
        }
        return result;
    }
}
