/*
 * Turns server JSON arrays of message batches, one batch per sender, into CMConversation lists.
 * Both parse methods walk each entry, build one conversation per user or group and pass each
 * message to parseMessage. parseMessage reads the envelope fields and hands the content string to
 * getMessageBody, which builds the body for that message type. The intTo helpers map the server's
 * integer codes onto the chat enums. Any JSONException propagates, so one malformed entry aborts
 * the whole list.
 */
package com.garrenia.cmchat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {
    /**
     * Each array element needs fromUserId and msgArray, and an entry with an empty fromUserId is
     * skipped. The unread count equals the number of messages in the batch, so three messages give
     * 3.
     */
    public static List<CMConversation> parseSingleChatMessages(JSONArray singleChatMessages) throws JSONException {
        List<CMConversation> conversations = new ArrayList<CMConversation>();
        int len = singleChatMessages.length();
        for (int i = 0; i < len; i++) {
            CMConversation conversation = new CMConversation();
            JSONObject singleChatMessage = singleChatMessages.getJSONObject(i);
            String userId = singleChatMessage.getString("fromUserId");
            if (userId == null || userId.isEmpty())
                continue;
            JSONArray chatMessages = singleChatMessage.getJSONArray("msgArray");
            conversation.setTargetId(userId);
            conversation.setType(CMConversation.ConversationType.SINGLE);
            conversation.setIsDeleted(false);
            List<CMMessage> messages = new ArrayList<CMMessage>();
            int msgLen = chatMessages.length();
            for (int j = 0; j < msgLen; j++) {
                JSONObject messageJson = chatMessages.getJSONObject(j);
                CMMessage message = parseMessage(messageJson);
                messages.add(message);
            }
            conversation.setUnreadMessageCount(messages.size());
            conversation.setMessages(messages);
            conversations.add(conversation);
        }
        return conversations;
    }

    /**
     * Walks the array the same way as the single-chat parser but keys entries by fromGroupId. Each
     * message keeps the sender id that parseMessage stored as targetId and also receives the group
     * id.
     */
    public static List<CMConversation> parseGroupChatMessages(JSONArray groupChatMessages) throws JSONException {
        List<CMConversation> conversations = new ArrayList<CMConversation>();
        int len = groupChatMessages.length();
        for (int i = 0; i < len; i++) {
            CMConversation conversation = new CMConversation();
            JSONObject groupChatMessage = groupChatMessages.getJSONObject(i);
            String groupId = groupChatMessage.getString("fromGroupId");
            if (groupId == null || groupId.isEmpty())
                continue;
            JSONArray chatMessages = groupChatMessage.getJSONArray("msgArray");
            conversation.setTargetId(groupId);
            conversation.setType(CMConversation.ConversationType.GROUP);
            conversation.setIsDeleted(false);
            List<CMMessage> messages = new ArrayList<CMMessage>();
            int msgLen = chatMessages.length();
            for (int j = 0; j < msgLen; j++) {
                JSONObject messageJson = chatMessages.getJSONObject(j);
                CMMessage message = parseMessage(messageJson);
                message.setGroupId(groupId);
                messages.add(message);
            }
            conversation.setUnreadMessageCount(messages.size());
            conversation.setMessages(messages);
            conversations.add(conversation);
        }
        return conversations;
    }

    /**
     * Each parsed message is marked as received, unread and successful. The commonMsg object
     * carries an integer contentType and a content string; the body constructors parse that string
     * again as JSON.
     */
    public static CMMessage parseMessage(JSONObject messageJson) throws JSONException {
        CMMessage message = new CMMessage();
        message.setServerMessageId(messageJson.getString("msgId"));
        message.setTargetId(messageJson.getString("fromUserId"));
        message.setUuid(messageJson.getString("uuid"));
        message.setDirect(CMMessage.CMMessageDirect.RECEIVE);
        message.setIsRead(false);
        message.setStatus(CMMessage.CMMessageStatus.SUCCESS);
        // The server time is in seconds, and multiplying by 1000 in long arithmetic gives Date
        // milliseconds, so 1500000000 becomes 1500000000000.
        long time = messageJson.getLong("time");
        message.setTime(new Date(1000 * time));
        JSONObject commonMsg = messageJson.getJSONObject("commonMsg");
        int typeVal = commonMsg.getInt("contentType");
        String contentStr = commonMsg.getString("content");
        CMMessage.CMMessageType type = intToMessageType(typeVal);
        message.setType(type);
        CMMessageBody messageBody = getMessageBody(type, contentStr);
        message.setContent(messageBody);

        return message;
    }

    /**
     * The text, voice, red packet and red packet notice bodies catch their own JSON errors, so bad
     * content gives a body with defaults instead of an exception. Any other type, including
     * UNKNOWN, gets a plain CMMessageBody.
     */
    public static CMMessageBody getMessageBody(CMMessage.CMMessageType type, String content) {
        CMMessageBody messageBody = null;
        switch (type) {
            case WORD:
                messageBody = new CMTextMessageBody(content);
                break;
            case IMAGE:
                messageBody = new CMImageMessageBody(content);
                break;
            case VOICE:
                messageBody = new CMVoiceMessageBody(content);
                break;
            case NOTICE:
                messageBody = new CMNoticeMessageBody(content);
                break;
            case RED_PACKET:
                messageBody = new CMRedPackMessageBody(content);
                break;
            case RED_PACKET_NOTICE:
                messageBody = new CMRedPacketNoticeMessageBody(content);
                break;
            case TIME:
                messageBody = new CMTimeMessageBody(content);
                break;
            default:
                messageBody = new CMMessageBody();
                break;
        }
        return messageBody;
    }

    /**
     * Only 1 means SINGLE; every other code, including 0, means GROUP.
     */
    public static CMConversation.ConversationType intToConversationType(int val) {
        return val == 1 ? CMConversation.ConversationType.SINGLE
                : CMConversation.ConversationType.GROUP;
    }

    /**
     * Codes 1 to 7 map in order to WORD, IMAGE, VOICE, NOTICE, RED_PACKET, RED_PACKET_NOTICE and
     * TIME. Any other code gives UNKNOWN, which getMessageBody turns into a plain body.
     */
    public static CMMessage.CMMessageType intToMessageType(int val) {
        CMMessage.CMMessageType type;
        switch (val) {
            case 1:
                type = CMMessage.CMMessageType.WORD;
                break;
            case 2:
                type = CMMessage.CMMessageType.IMAGE;
                break;
            case 3:
                type = CMMessage.CMMessageType.VOICE;
                break;
            case 4:
                type = CMMessage.CMMessageType.NOTICE;
                break;
            case 5:
                type = CMMessage.CMMessageType.RED_PACKET;
                break;
            case 6:
                type = CMMessage.CMMessageType.RED_PACKET_NOTICE;
                break;
            case 7:
                type = CMMessage.CMMessageType.TIME;
                break;
            default:
                type = CMMessage.CMMessageType.UNKNOWN;
                break;
        }
        return type;
    }

    /**
     * Only 1 means SEND; all other codes mean RECEIVE.
     */
    public static CMMessage.CMMessageDirect intToMessageDirect(int val) {
        return val == 1 ? CMMessage.CMMessageDirect.SEND : CMMessage.CMMessageDirect.RECEIVE;
    }

    /**
     * Codes 1 to 4 map to SUCCESS, FAIL, INPROGRESS and CREATE; unknown codes also give CREATE, so
     * 0 reads as CREATE.
     */
    public static CMMessage.CMMessageStatus intToMessageStatus(int val) {
        CMMessage.CMMessageStatus status;
        switch (val) {
            case 1:
                status = CMMessage.CMMessageStatus.SUCCESS;
                break;
            case 2:
                status = CMMessage.CMMessageStatus.FAIL;
                break;
            case 3:
                status = CMMessage.CMMessageStatus.INPROGRESS;
                break;
            case 4:
                status = CMMessage.CMMessageStatus.CREATE;
                break;
            default:
                status = CMMessage.CMMessageStatus.CREATE;
                break;
        }
        return status;
    }
}
