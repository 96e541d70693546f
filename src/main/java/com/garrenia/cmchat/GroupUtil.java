/*
 * Builds a CMGroup from one group JSON object by copying its id, name, icon, creator and silence
 * value.
 */
package com.garrenia.cmchat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUtil {
    /**
     * A null object returns null, and a missing key throws JSONException to the caller. Members
     * are not read; the group gets an empty JSONArray.
     */
    public static CMGroup parseSingleGroup(JSONObject json) throws JSONException {
        CMGroup group = null;

        if (json == null) {
            return null;
        } else {
            group = new CMGroup();
            group.setGroupId(json.getString("chatGroupId"));
            group.setGroupName(json.getString("groupName"));
            group.setGroupIcon(json.getString("icon"));
            group.setGroupCreator(json.getString("userId"));
            group.setSilence(json.getInt("silence"));
            group.setGroupUsers(new JSONArray());
        }
        return group;
    }

}
