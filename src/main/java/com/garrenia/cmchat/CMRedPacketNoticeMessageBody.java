/*
 * Holds a red packet notice message body, made of a notice text and a red packet id, read from and
 * written back to a two-key JSON object. The constructors set defaults through init, and the JSON
 * and String forms then fill the fields through setByJson; toString writes the same two keys.
 */
package com.garrenia.cmchat;

import org.json.JSONException;
import org.json.JSONObject;

public class CMRedPacketNoticeMessageBody extends CMMessageBody {
    private String notice;
    private String redPacketId;

    private static final String KEY_NOTICE = "notice";
    private static final String KEY_RED_PACKET_ID = "redPackId";
    private static final String WORD_CONTENT = "[红包通知]";

    public CMRedPacketNoticeMessageBody() {
        init();
    }

    public CMRedPacketNoticeMessageBody(JSONObject obj) {
        init();
        setByJson(obj);
    }

    public CMRedPacketNoticeMessageBody(String obj) {
        init();
        try {
            JSONObject json = new JSONObject(obj);
            setByJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    private void init() {
        word = WORD_CONTENT;
        notice = "";
        redPacketId = "";
    }

    /**
     * notice is read first, so if it is missing the exception skips the id line and redPacketId
     * keeps the init value "". A redPackId that is absent or JSON null becomes the string "0"
     * instead.
     */
    private void setByJson(JSONObject json) {
        try {
            notice = json.getString(KEY_NOTICE);
            if(!json.isNull(KEY_RED_PACKET_ID))
                redPacketId = json.getString(KEY_RED_PACKET_ID);
            else
                redPacketId = "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_NOTICE, notice);
            json.put(KEY_RED_PACKET_ID, redPacketId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
