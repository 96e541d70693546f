package com.garrenia.cmchat;

import org.json.JSONArray;

/**
 * A chat group. groupUsers is the JSON array of member user IDs, stored as text by
 * DatabaseManager. silence is 1 when the group's messages are muted and 0 otherwise.
 */
public class CMGroup {
    private String groupId;
    private String groupName;
    private String groupIcon;
    private String groupCreator;
    private int silence;
    private JSONArray groupUsers;

    public CMGroup() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupCreator() {
        return groupCreator;
    }

    public void setGroupCreator(String groupCreator) {
        this.groupCreator = groupCreator;
    }

    public int getSilence() {
        return silence;
    }

    public void setSilence(int silence) {
        this.silence = silence;
    }

    public JSONArray getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(JSONArray groupUsers) {
        this.groupUsers = groupUsers;
    }
}
