package com.garrenia.cmchat;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolParser {
    /**
     * Reads a packet written as Protocol.toString does. A missing data key gives an empty data
     * object; a missing or unknown protocolId or protocolType throws JSONException.
     */
    public static Protocol parseProtocol(JSONObject json) throws JSONException {
        int idVal = json.getInt(Protocol.KEY_PROTOCOL_ID);
        Protocol.ProtocolId id = Protocol.ProtocolId.valueOf(idVal);
        if (id == null) {
            throw new JSONException("Unknown protocol id: " + idVal);
        }
        int typeVal = json.getInt(Protocol.KEY_PROTOCOL_TYPE);
        Protocol.ProtocolType type = Protocol.ProtocolType.valueOf(typeVal);
        if (type == null) {
            throw new JSONException("Unknown protocol type: " + typeVal);
        }
        JSONObject data = json.optJSONObject(Protocol.KEY_DATA);
        return new Protocol(id, type, data);
    }
}
