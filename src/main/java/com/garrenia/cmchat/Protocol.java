package com.garrenia.cmchat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One packet of the chat protocol. toString gives the JSON that SocketConnection frames:
 * {"protocolId": id, "protocolType": type, "data": {...}}, data being {} when none is set.
 * ProtocolParser reads the same shape back.
 */
public class Protocol {

    public static final String KEY_PROTOCOL_ID = "protocolId";
    public static final String KEY_PROTOCOL_TYPE = "protocolType";
    public static final String KEY_DATA = "data";

    /**
     * Packet IDs. A request and its response have their own IDs; NTF packets get no answer.
     */
    public enum ProtocolId {
        //登录
        PROTOCOL_ID_WELCOME_REQ(1),
        PROTOCOL_ID_WELCOME_RSP(2),
        //心跳
        PROTOCOL_ID_HEART_BEAT_REQ(3),
        PROTOCOL_ID_HEART_BEAT_RSP(4),
        //发送消息，及服务器转来的消息
        PROTOCOL_ID_CHAT_REQ(5),
        PROTOCOL_ID_CHAT_RSP(6),
        PROTOCOL_ID_CHAT_NTF(7),
        //离线消息
        PROTOCOL_ID_UNRECEIVE_MSG_REQ(8),
        PROTOCOL_ID_UNRECEIVE_MSG_RSP(9),
        //群详情
        PROTOCOL_ID_GET_GROUP_INFO_REQ(10),
        PROTOCOL_ID_GET_GROUP_INFO_RSP(11),
        //群成员
        PROTOCOL_ID_GET_GROUP_USER_LIST_REQ(12),
        PROTOCOL_ID_GET_GROUP_USER_LIST_RSP(13),
        //群免打扰
        PROTOCOL_ID_MOD_GROUP_SILENCE_REQ(14),
        PROTOCOL_ID_MOD_GROUP_SILENCE_RSP(15),
        //推送信息
        PROTOCOL_ID_PUSH_INFO_NTF(16);

        private int val;

        ProtocolId(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        /**
         * Returns null for an ID not listed here.
         */
        public static ProtocolId valueOf(int val) {
            for (ProtocolId id : values()) {
                if (id.val == val) {
                    return id;
                }
            }
            return null;
        }
    }

    public enum ProtocolType {
        PROTOCOL_TYPE_REQ(1),
        PROTOCOL_TYPE_RSP(2),
        PROTOCOL_TYPE_NTF(3);

        private int val;

        ProtocolType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        /**
         * Returns null for a type not listed here.
         */
        public static ProtocolType valueOf(int val) {
            for (ProtocolType type : values()) {
                if (type.val == val) {
                    return type;
                }
            }
            return null;
        }
    }

    private ProtocolId protocolId;
    private ProtocolType protocolType;
    private JSONObject data;

    public Protocol(ProtocolId protocolId, ProtocolType protocolType) {
        this(protocolId, protocolType, null);
    }

    public Protocol(ProtocolId protocolId, ProtocolType protocolType, JSONObject data) {
        this.protocolId = protocolId;
        this.protocolType = protocolType;
        this.data = data;
    }

    public ProtocolId getProtocolId() {
        return protocolId;
    }

    /**
     * Never null: a packet sent or read without data has an empty object.
     */
    public JSONObject getData() {
        if (data == null) {
            data = new JSONObject();
        }
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PROTOCOL_ID, protocolId.getVal());
            json.put(KEY_PROTOCOL_TYPE, protocolType.getVal());
            json.put(KEY_DATA, getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
