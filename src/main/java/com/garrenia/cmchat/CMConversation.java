package com.garrenia.cmchat;

import java.util.ArrayList;
import java.util.List;

/**
 * A single or group chat as the conversation list shows it. targetId is the other user's ID or
 * the group ID. messages holds the newest messages first, as DatabaseManager loads them.
 */
public class CMConversation {

    /**
     * TYPE values in the database and destType values on the wire.
     */
    public enum ConversationType {
        SINGLE(1),
        GROUP(2);

        private int val;

        ConversationType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        /**
         * Takes the code instead of the name, with the same mapping as
         * MessageUtil.intToConversationType: only 1 is SINGLE.
         */
        public static ConversationType valueOf(int val) {
            return MessageUtil.intToConversationType(val);
        }
    }

    private String targetId;
    private ConversationType type;
    private int unreadMessageCount;
    private boolean isDeleted;
    private List<CMMessage> messages = new ArrayList<CMMessage>();

    public CMConversation() {
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public ConversationType getType() {
        return type;
    }

    public void setType(ConversationType type) {
        this.type = type;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public List<CMMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<CMMessage> messages) {
        this.messages = messages;
    }
}
