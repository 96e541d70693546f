package com.garrenia.cmchat;

import java.util.Date;

/**
 * One chat message, sent or received. For a single chat targetId is the other user; for a group
 * message groupId is the group and targetId is the sender of a received message. messageId is the
 * local row ID that DatabaseManager assigns, serverMessageId the ID the chat server gives.
 */
public class CMMessage {

    /**
     * contentType values on the wire and TYPE values in the database. MessageUtil.intToMessageType
     * maps them back.
     */
    public enum CMMessageType {
        WORD(1),
        IMAGE(2),
        VOICE(3),
        NOTICE(4),
        RED_PACKET(5),
        RED_PACKET_NOTICE(6),
        TIME(7),
        //视频消息，聊天服务器暂不下发
        VIDEO(8),
        UNKNOWN(0);

        private int val;

        CMMessageType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    /**
     * DIRECT values in the database, read back by MessageUtil.intToMessageDirect.
     */
    public enum CMMessageDirect {
        SEND(1),
        RECEIVE(2);

        private int val;

        CMMessageDirect(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    /**
     * STATUS values in the database, read back by MessageUtil.intToMessageStatus.
     */
    public enum CMMessageStatus {
        SUCCESS(1),
        FAIL(2),
        INPROGRESS(3),
        CREATE(4);

        private int val;

        CMMessageStatus(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    private long messageId;
    private String serverMessageId;
    private String targetId;
    private String groupId;
    private String uuid;
    private CMMessageType type;
    private CMMessageDirect direct;
    private CMMessageStatus status;
    private boolean isRead;
    private CMMessageBody content;
    private Date time;

    public CMMessage() {
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(String serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public CMMessageType getType() {
        return type;
    }

    public void setType(CMMessageType type) {
        this.type = type;
    }

    public CMMessageDirect getDirect() {
        return direct;
    }

    public void setDirect(CMMessageDirect direct) {
        this.direct = direct;
    }

    public CMMessageStatus getStatus() {
        return status;
    }

    public void setStatus(CMMessageStatus status) {
        this.status = status;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public CMMessageBody getContent() {
        return content;
    }

    public void setContent(CMMessageBody content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
