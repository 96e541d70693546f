package com.garrenia.cmchat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one packet from the chat server: stores what it carries through DatabaseManager, then
 * tells the callbacks. CMChat makes one for each packet it reads, on the thread SocketConnection
 * delivers packets on. A response's "result" is 0 when the request succeeded.
 */
public class ProtocolHandler {

    private static final String TAG = "CMChat";
    private static final int RESULT_OK = 0;

    private List<CMChat.CMChatConnectionCallback> connectionCallbacks;
    private List<CMChat.CMChatCallback> chatCallbacks;
    private DatabaseManager databaseManager;

    public ProtocolHandler(Context context, List<CMChat.CMChatConnectionCallback> connectionCallbacks,
                           List<CMChat.CMChatCallback> chatCallbacks, DatabaseManager databaseManager) {
        // Callbacks may add or remove callbacks while being told, so each list is a copy.
        this.connectionCallbacks = connectionCallbacks != null
                ? new ArrayList<>(connectionCallbacks) : new ArrayList<CMChat.CMChatConnectionCallback>();
        this.chatCallbacks = chatCallbacks != null
                ? new ArrayList<>(chatCallbacks) : new ArrayList<CMChat.CMChatCallback>();
        this.databaseManager = databaseManager;
    }

    /**
     * A packet with missing or malformed fields is logged and dropped.
     */
    public void processMessage(Protocol protocol) {
        if (protocol == null) {
            return;
        }
        JSONObject data = protocol.getData();
        try {
            switch (protocol.getProtocolId()) {
                case PROTOCOL_ID_WELCOME_RSP:
                    processWelcome(data);
                    break;
                case PROTOCOL_ID_HEART_BEAT_RSP:
                    Log.d(TAG, "heart beat answered");
                    break;
                case PROTOCOL_ID_CHAT_RSP:
                    processChatResult(data);
                    break;
                case PROTOCOL_ID_CHAT_NTF:
                    processChatMessage(data);
                    break;
                case PROTOCOL_ID_UNRECEIVE_MSG_RSP:
                    processUnreceivedMessages(data);
                    break;
                case PROTOCOL_ID_GET_GROUP_INFO_RSP:
                    processGroupInfo(data);
                    break;
                case PROTOCOL_ID_GET_GROUP_USER_LIST_RSP:
                    processGroupUserList(data);
                    break;
                case PROTOCOL_ID_MOD_GROUP_SILENCE_RSP:
                    processGroupSilence(data);
                    break;
                default:
                    Log.e(TAG, "unexpected packet from server: " + protocol.getProtocolId());
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad packet " + protocol.getProtocolId() + ": " + data);
            e.printStackTrace();
        }
    }

    /**
     * {"result"}. After a successful login the messages left in progress are sent again, then the
     * connection callbacks hear of the login.
     */
    private void processWelcome(JSONObject data) throws JSONException {
        int result = data.getInt("result");
        if (result != RESULT_OK) {
            Log.e(TAG, "login refused by server, result: " + result);
            return;
        }
        Log.d(TAG, "login success");
        CMChat.getInstance().resendFailedMessages();
        for (CMChat.CMChatConnectionCallback callback : connectionCallbacks) {
            callback.onLoginSuccess();
        }
    }

    /**
     * {"result", "uuid", "msgId", "clientMsgId"}: the answer to a sent message, found again by its
     * uuid. It becomes SUCCESS with the server's message ID, or FAIL when result is not 0.
     */
    private void processChatResult(JSONObject data) throws JSONException {
        int result = data.getInt("result");
        String uuid = data.getString("uuid");
        CMMessage message = databaseManager.getSingleMessageByUUID(uuid);
        if (message == null) {
            Log.e(TAG, "send result for unknown message, uuid: " + uuid);
            return;
        }
        if (result == RESULT_OK) {
            message.setServerMessageId(data.getString("msgId"));
            message.setStatus(CMMessage.CMMessageStatus.SUCCESS);
        } else {
            message.setStatus(CMMessage.CMMessageStatus.FAIL);
        }
        databaseManager.updateMessage(message);
        for (CMChat.CMChatCallback callback : chatCallbacks) {
            callback.onMsgSendResult(message);
        }
    }

    /**
     * A message relayed by the server: the fields MessageUtil.parseMessage reads, plus "destType"
     * (1 single, 2 group) and, for a group, "fromGroupId". A uuid already stored is not stored or
     * told again.
     */
    private void processChatMessage(JSONObject data) throws JSONException {
        CMMessage message = MessageUtil.parseMessage(data);
        CMConversation.ConversationType type = MessageUtil.intToConversationType(data.getInt("destType"));
        String targetId;
        if (type == CMConversation.ConversationType.GROUP) {
            targetId = data.getString("fromGroupId");
            message.setGroupId(targetId);
        } else {
            targetId = message.getTargetId();
        }
        if (databaseManager.getSingleMessageByUUID(message.getUuid()) != null) {
            Log.d(TAG, "message already received, uuid: " + message.getUuid());
            return;
        }
        databaseManager.insertMessage(message);
        saveConversation(targetId, type);
        for (CMChat.CMChatCallback callback : chatCallbacks) {
            callback.onRecvMsg(message);
        }
    }

    /**
     * {"singleChatMessages": [{"fromUserId", "msgArray"}], "groupChatMessages": [{"fromGroupId",
     * "msgArray"}]}, both arrays always present. The messages are stored, skipping uuids already
     * stored, and each conversation is shown again with its unread count.
     */
    private void processUnreceivedMessages(JSONObject data) throws JSONException {
        List<CMConversation> singleConversations = MessageUtil.parseSingleChatMessages(data.getJSONArray("singleChatMessages"));
        List<CMConversation> groupConversations = MessageUtil.parseGroupChatMessages(data.getJSONArray("groupChatMessages"));
        List<CMConversation> conversations = new ArrayList<>(singleConversations);
        conversations.addAll(groupConversations);
        for (CMConversation conversation : conversations) {
            databaseManager.insertMessages(conversation.getMessages());
            saveConversation(conversation.getTargetId(), conversation.getType());
        }
        for (CMChat.CMChatCallback callback : chatCallbacks) {
            callback.onRecvUnreceivedMsg(singleConversations, groupConversations);
        }
    }

    /**
     * {"groups": [group as GroupUtil.parseSingleGroup reads it]}. The server sends no members
     * here, so a group already stored keeps its member list.
     */
    private void processGroupInfo(JSONObject data) throws JSONException {
        JSONArray groupsJson = data.getJSONArray("groups");
        List<CMGroup> groups = new ArrayList<>();
        for (int i = 0; i < groupsJson.length(); i++) {
            CMGroup group = GroupUtil.parseSingleGroup(groupsJson.getJSONObject(i));
            CMGroup storedGroup = databaseManager.loadGroup(group.getGroupId());
            if (storedGroup != null) {
                group.setGroupUsers(storedGroup.getGroupUsers());
            }
            groups.add(group);
        }
        databaseManager.saveGroups(groups);
        for (CMChat.CMChatCallback callback : chatCallbacks) {
            callback.onUpdateGroups(groups);
        }
    }

    /**
     * {"groupId", "userIds": [user ID strings]}. Stored only for a group whose info is stored.
     */
    private void processGroupUserList(JSONObject data) throws JSONException {
        String groupId = data.getString("groupId");
        JSONArray userIds = data.getJSONArray("userIds");
        databaseManager.saveGroupUserList(groupId, userIds.toString());
        notifyGroupUpdated(groupId);
    }

    /**
     * {"result", "groupId", "silence"}: silence 1 mutes the group, 0 does not.
     */
    private void processGroupSilence(JSONObject data) throws JSONException {
        int result = data.getInt("result");
        String groupId = data.getString("groupId");
        if (result != RESULT_OK) {
            Log.e(TAG, "group silence not changed, groupId: " + groupId + ", result: " + result);
            return;
        }
        databaseManager.updateGroupSilence(groupId, data.getInt("silence"));
        notifyGroupUpdated(groupId);
    }

    private void notifyGroupUpdated(String groupId) {
        CMGroup group = databaseManager.loadGroup(groupId);
        if (group == null) {
            return;
        }
        List<CMGroup> groups = new ArrayList<>();
        groups.add(group);
        for (CMChat.CMChatCallback callback : chatCallbacks) {
            callback.onUpdateGroups(groups);
        }
    }

    /**
     * Shows the conversation again (it may have been deleted from the list) and sets its unread
     * count from the stored messages, creating it when it is new.
     */
    private void saveConversation(String targetId, CMConversation.ConversationType type) {
        int unreadCount = databaseManager.getMessageUnreadCount(targetId, type);
        CMConversation conversation = databaseManager.getConversation(targetId, type);
        if (conversation == null) {
            conversation = new CMConversation();
            conversation.setTargetId(targetId);
            conversation.setType(type);
            conversation.setIsDeleted(false);
            conversation.setUnreadMessageCount(unreadCount);
            databaseManager.insertConversation(conversation);
        } else {
            conversation.setIsDeleted(false);
            conversation.setUnreadMessageCount(unreadCount);
            databaseManager.updateConversation(conversation);
        }
    }
}
