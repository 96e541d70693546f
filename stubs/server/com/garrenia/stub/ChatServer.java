package com.garrenia.stub;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands for the app's chat server (the host and port of cmchat.Configuration and of the backend's
 * constants chatServerIP and chatServerPort), inside the test JVM: a plain ServerSocket on a free
 * loopback port that speaks the app's own socket protocol, with its state in memory.
 * <p>
 * Framing, as SocketConnection writes and reads it: the header 0xAA55 (2 bytes), the body's length
 * (4 bytes), the checksum ((length &amp; 0xFFFF) ^ 0xBBCC) &amp; 0x88AA (2 bytes), all big-endian, then the
 * body, the UTF-8 JSON {"protocolId", "protocolType", "data"} of cmchat.Protocol. A frame with a
 * wrong header or checksum closes the connection.
 * <p>
 * It logs users in (the sign is md5(userId + "ab"), as LoadManager.InitCMChatConnect has CMChat
 * sign it), answers heartbeats, relays chat messages to the other user or to every other member of
 * a group, keeps the messages of users who are not connected until they ask for their unreceived
 * messages, and answers group info, group members and group silence from the groups seeded under
 * "chatGroups" in seed.json. Push info is kept per user. The backend sends its own notices
 * through notice().
 */
public class ChatServer {

    /** The system properties cmchat.Configuration reads the host and port from. */
    public static final String IP_PROPERTY = "chemei.chat.ip";
    public static final String PORT_PROPERTY = "chemei.chat.port";

    /** The key the app signs its login with, see CMChat.login. */
    private static final String VERIFY_KEY = "ab";

    private static final int PACKET_HEADER = 0xAA55;
    /** A larger frame is taken for garbage and closes the connection. */
    private static final int MAX_BODY_LENGTH = 8 * 1024 * 1024;

    // Protocol.ProtocolId
    private static final int WELCOME_REQ = 1;
    private static final int WELCOME_RSP = 2;
    private static final int HEART_BEAT_REQ = 3;
    private static final int HEART_BEAT_RSP = 4;
    private static final int CHAT_REQ = 5;
    private static final int CHAT_RSP = 6;
    private static final int CHAT_NTF = 7;
    private static final int UNRECEIVE_MSG_REQ = 8;
    private static final int UNRECEIVE_MSG_RSP = 9;
    private static final int GET_GROUP_INFO_REQ = 10;
    private static final int GET_GROUP_INFO_RSP = 11;
    private static final int GET_GROUP_USER_LIST_REQ = 12;
    private static final int GET_GROUP_USER_LIST_RSP = 13;
    private static final int MOD_GROUP_SILENCE_REQ = 14;
    private static final int MOD_GROUP_SILENCE_RSP = 15;
    private static final int PUSH_INFO_NTF = 16;

    // Protocol.ProtocolType
    private static final int TYPE_RSP = 2;
    private static final int TYPE_NTF = 3;

    // CMConversation.ConversationType, the destType of a message
    private static final int DEST_SINGLE = 1;
    private static final int DEST_GROUP = 2;

    /** The "result" of an answer: 0 is success, as ProtocolHandler reads it. */
    private static final int RESULT_OK = 0;
    private static final int RESULT_BAD_SIGN = 1;
    private static final int RESULT_NOT_LOGGED_IN = 2;
    private static final int RESULT_BAD_PARAM = 3;
    private static final int RESULT_NOT_IN_GROUP = 4;

    private static class Group {
        final String groupId;
        final String groupName;
        final String icon;
        final String creator;
        final List<String> userIds = new ArrayList<String>();
        /** The members who muted the group. */
        final Set<String> silenced = new HashSet<String>();

        Group(String groupId, String groupName, String icon, String creator) {
            this.groupId = groupId;
            this.groupName = groupName;
            this.icon = icon;
            this.creator = creator;
        }
    }

    private final ServerSocket serverSocket;
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    /** The logged-in connection of each user. */
    private final Map<String, Connection> online = new HashMap<String, Connection>();
    /** Messages kept for a user who was not connected: receiver, then sender, then the messages. */
    private final Map<String, Map<String, List<JSONObject>>> unreceivedSingle = new HashMap<String, Map<String, List<JSONObject>>>();
    /** The same for group messages: receiver, then group, then the messages. */
    private final Map<String, Map<String, List<JSONObject>>> unreceivedGroup = new HashMap<String, Map<String, List<JSONObject>>>();
    /** What each user's app reported of its push registration: pushAppId and registrationId. */
    private final Map<String, JSONObject> pushInfo = new HashMap<String, JSONObject>();
    private long lastMsgId;

    private ChatServer(BackendState state) throws IOException, JSONException {
        for (JSONObject seeded : state.table("chatGroups")) {
            Group group = new Group(seeded.getString("chatGroupId"), seeded.getString("groupName"),
                    state.fileUrl(seeded.getString("icon")), seeded.getString("userId"));
            JSONArray userIds = seeded.getJSONArray("userIds");
            for (int i = 0; i < userIds.length(); i++) {
                group.userIds.add(userIds.getString(i));
            }
            groups.put(group.groupId, group);
        }
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /**
     * Starts the chat server on a free loopback port, with the groups of the backend's seed, and
     * sets chemei.chat.ip and chemei.chat.port to where it listens. Its threads are daemons.
     */
    public static ChatServer start(BackendState state) throws IOException {
        final ChatServer server;
        try {
            server = new ChatServer(state);
        } catch (JSONException e) {
            throw new IOException("chatGroups of " + BackendState.SEED + " is not readable: " + e.getMessage(), e);
        }
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                server.accept();
            }
        }, "stand-in-chat-server");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty(IP_PROPERTY, server.serverSocket.getInetAddress().getHostAddress());
        System.setProperty(PORT_PROPERTY, String.valueOf(server.serverSocket.getLocalPort()));
        return server;
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Thread reader = new Thread(new Connection(socket), "stand-in-chat-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /** One client's socket. Its thread reads the frames and hands each packet to the server. */
    private class Connection implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        /** Null until the client has logged in. */
        String userId;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int header;
                    try {
                        header = in.readUnsignedShort();
                    } catch (EOFException e) {
                        break;
                    }
                    int length = in.readInt();
                    int checkSum = in.readUnsignedShort();
                    if (header != PACKET_HEADER || checkSum != checkSum(length)
                            || length < 0 || length > MAX_BODY_LENGTH) {
                        System.err.println("chat server: bad frame from " + userId + ", closing");
                        break;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    JSONObject packet;
                    try {
                        packet = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    } catch (JSONException e) {
                        System.err.println("chat server: body is not JSON from " + userId);
                        continue;
                    }
                    synchronized (ChatServer.this) {
                        handle(this, packet);
                    }
                }
            } catch (IOException e) {
                // The client went away.
            } finally {
                close();
            }
        }

        synchronized void send(int protocolId, int protocolType, JSONObject data) throws IOException {
            JSONObject packet = new JSONObject();
            try {
                packet.put("protocolId", protocolId);
                packet.put("protocolType", protocolType);
                packet.put("data", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            byte[] body = packet.toString().getBytes(StandardCharsets.UTF_8);
            byte[] frame = new byte[8 + body.length];
            putBytes(frame, 0, PACKET_HEADER, 2);
            putBytes(frame, 2, body.length, 4);
            putBytes(frame, 6, checkSum(body.length), 2);
            System.arraycopy(body, 0, frame, 8, body.length);
            // One write per frame, so the app's reader finds each part where it reads it.
            out.write(frame);
            out.flush();
        }

        void close() {
            synchronized (ChatServer.this) {
                if (userId != null && online.get(userId) == this) {
                    online.remove(userId);
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static int checkSum(int length) {
        return ((length & 0xFFFF) ^ 0xBBCC) & 0x88AA;
    }

    private static void putBytes(byte[] buffer, int offset, int value, int count) {
        for (int i = 0; i < count; i++) {
            buffer[offset + i] = (byte) (value >> ((count - i - 1) * 8));
        }
    }

    /**
     * Answers one packet. A request that is malformed or comes before the login is answered with
     * a failing result where its answer has one, and otherwise dropped.
     */
    private void handle(Connection connection, JSONObject packet) {
        int protocolId = packet.optInt("protocolId", -1);
        JSONObject data = packet.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        try {
            switch (protocolId) {
                case WELCOME_REQ:
                    welcome(connection, data);
                    break;
                case HEART_BEAT_REQ:
                    connection.send(HEART_BEAT_RSP, TYPE_RSP, result(connection.userId == null ? RESULT_NOT_LOGGED_IN : RESULT_OK));
                    break;
                case CHAT_REQ:
                    chat(connection, data);
                    break;
                case UNRECEIVE_MSG_REQ:
                    unreceived(connection);
                    break;
                case GET_GROUP_INFO_REQ:
                    groupInfo(connection, data);
                    break;
                case GET_GROUP_USER_LIST_REQ:
                    groupUsers(connection, data);
                    break;
                case MOD_GROUP_SILENCE_REQ:
                    groupSilence(connection, data);
                    break;
                case PUSH_INFO_NTF:
                    if (connection.userId != null) {
                        JSONObject info = new JSONObject();
                        info.put("pushAppId", data.optInt("pushAppId"));
                        info.put("registrationId", data.optString("registrationId"));
                        pushInfo.put(connection.userId, info);
                    }
                    break;
                default:
                    System.err.println("chat server: unexpected packet " + packet);
                    break;
            }
        } catch (IOException e) {
            // The asking client went away; its reader thread closes it.
        } catch (JSONException e) {
            System.err.println("chat server: bad packet " + packet + ": " + e.getMessage());
        }
    }

    private static JSONObject result(int result) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("result", result);
        return data;
    }

    /**
     * {"userId", "sign"}: the sign must be md5(userId + "ab") in lowercase hex. A user who logs in
     * again takes over from the connection before, which is closed.
     */
    private void welcome(Connection connection, JSONObject data) throws IOException, JSONException {
        String userId = data.optString("userId", "");
        String sign = data.optString("sign", "");
        if (userId.isEmpty() || !md5(userId + VERIFY_KEY).equals(sign)) {
            connection.send(WELCOME_RSP, TYPE_RSP, result(RESULT_BAD_SIGN));
            return;
        }
        Connection before = online.get(userId);
        connection.userId = userId;
        online.put(userId, connection);
        if (before != null && before != connection) {
            before.close();
        }
        connection.send(WELCOME_RSP, TYPE_RSP, result(RESULT_OK));
    }

    /**
     * {"destType", "destId", "uuid", "clientMsgId", "commonMsg": {"contentType", "content"}}. The
     * sender gets {"result", "uuid", "msgId", "clientMsgId"}; the message goes, as MessageUtil
     * .parseMessage reads it plus destType (and fromGroupId for a group), to the other user or to
     * each other member of the group, at once to those connected and kept for the others.
     */
    private void chat(Connection connection, JSONObject data) throws IOException, JSONException {
        String uuid = data.optString("uuid", "");
        JSONObject answer = new JSONObject();
        answer.put("uuid", uuid);
        answer.put("clientMsgId", data.opt("clientMsgId") == null ? "" : data.get("clientMsgId"));
        String destId = data.optString("destId", "");
        int destType = data.optInt("destType", 0);
        JSONObject commonMsg = data.optJSONObject("commonMsg");
        int result = RESULT_OK;
        Group group = null;
        if (connection.userId == null) {
            result = RESULT_NOT_LOGGED_IN;
        } else if (uuid.isEmpty() || destId.isEmpty() || commonMsg == null
                || !commonMsg.has("contentType") || !commonMsg.has("content")
                || (destType != DEST_SINGLE && destType != DEST_GROUP)) {
            result = RESULT_BAD_PARAM;
        } else if (destType == DEST_GROUP) {
            group = groups.get(destId);
            if (group == null || !group.userIds.contains(connection.userId)) {
                result = RESULT_NOT_IN_GROUP;
            }
        }
        if (result != RESULT_OK) {
            answer.put("result", result);
            answer.put("msgId", "");
            connection.send(CHAT_RSP, TYPE_RSP, answer);
            return;
        }
        String msgId = String.valueOf(++lastMsgId);
        JSONObject message = new JSONObject();
        message.put("msgId", msgId);
        message.put("fromUserId", connection.userId);
        message.put("uuid", uuid);
        message.put("time", System.currentTimeMillis() / 1000);
        JSONObject relayedCommonMsg = new JSONObject();
        relayedCommonMsg.put("contentType", commonMsg.getInt("contentType"));
        relayedCommonMsg.put("content", commonMsg.getString("content"));
        message.put("commonMsg", relayedCommonMsg);
        message.put("destType", destType);

        answer.put("result", RESULT_OK);
        answer.put("msgId", msgId);
        connection.send(CHAT_RSP, TYPE_RSP, answer);

        if (group == null) {
            deliver(destId, connection.userId, message, unreceivedSingle);
        } else {
            message.put("fromGroupId", group.groupId);
            for (String member : group.userIds) {
                if (!member.equals(connection.userId)) {
                    deliver(member, group.groupId, message, unreceivedGroup);
                }
            }
        }
    }

    /**
     * A message the server writes itself, such as a red packet notice: to toUserId as from
     * fromUserId, in the chat of the group groupId, or in their single chat when groupId is null.
     */
    public synchronized void notice(String fromUserId, String toUserId, String groupId, int contentType,
                                    String content) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("msgId", String.valueOf(++lastMsgId));
        message.put("fromUserId", fromUserId);
        message.put("uuid", UUID.randomUUID().toString());
        message.put("time", System.currentTimeMillis() / 1000);
        message.put("commonMsg", new JSONObject().put("contentType", contentType).put("content", content));
        if (groupId == null) {
            message.put("destType", DEST_SINGLE);
            deliver(toUserId, fromUserId, message, unreceivedSingle);
        } else {
            message.put("destType", DEST_GROUP);
            message.put("fromGroupId", groupId);
            deliver(toUserId, groupId, message, unreceivedGroup);
        }
    }

    /**
     * Sends the message to the receiver's connection, or keeps it under the key (the sender or the
     * group) when the receiver is not connected or the sending fails.
     */
    private void deliver(String receiver, String key, JSONObject message,
                         Map<String, Map<String, List<JSONObject>>> unreceived) {
        Connection target = online.get(receiver);
        if (target != null) {
            try {
                target.send(CHAT_NTF, TYPE_NTF, message);
                return;
            } catch (IOException e) {
                online.remove(receiver);
            }
        }
        Map<String, List<JSONObject>> byKey = unreceived.get(receiver);
        if (byKey == null) {
            byKey = new LinkedHashMap<String, List<JSONObject>>();
            unreceived.put(receiver, byKey);
        }
        List<JSONObject> messages = byKey.get(key);
        if (messages == null) {
            messages = new ArrayList<JSONObject>();
            byKey.put(key, messages);
        }
        messages.add(message);
    }

    /**
     * Answers {"singleChatMessages": [{"fromUserId", "msgArray"}], "groupChatMessages":
     * [{"fromGroupId", "msgArray"}]} with the messages kept for the user, oldest first, and forgets
     * them once the answer is sent.
     */
    private void unreceived(Connection connection) throws IOException, JSONException {
        if (connection.userId == null) {
            return;
        }
        Map<String, List<JSONObject>> single = unreceivedSingle.get(connection.userId);
        Map<String, List<JSONObject>> group = unreceivedGroup.get(connection.userId);
        JSONObject data = new JSONObject();
        data.put("singleChatMessages", messageLists(single, "fromUserId"));
        data.put("groupChatMessages", messageLists(group, "fromGroupId"));
        connection.send(UNRECEIVE_MSG_RSP, TYPE_RSP, data);
        unreceivedSingle.remove(connection.userId);
        unreceivedGroup.remove(connection.userId);
    }

    private static JSONArray messageLists(Map<String, List<JSONObject>> byKey, String keyName) throws JSONException {
        JSONArray lists = new JSONArray();
        if (byKey != null) {
            for (Map.Entry<String, List<JSONObject>> entry : byKey.entrySet()) {
                JSONObject list = new JSONObject();
                list.put(keyName, entry.getKey());
                list.put("msgArray", new JSONArray(entry.getValue()));
                lists.put(list);
            }
        }
        return lists;
    }

    /**
     * {"groupIds": [...]}: answers {"groups": [{"chatGroupId", "groupName", "icon", "userId",
     * "silence"}]} for the ids that name a group; userId is the creator and silence is 1 when the
     * asking user muted the group.
     */
    private void groupInfo(Connection connection, JSONObject data) throws IOException, JSONException {
        if (connection.userId == null) {
            return;
        }
        JSONArray groupIds = data.optJSONArray("groupIds");
        JSONArray answered = new JSONArray();
        for (int i = 0; groupIds != null && i < groupIds.length(); i++) {
            Group group = groups.get(groupIds.optString(i));
            if (group != null) {
                JSONObject json = new JSONObject();
                json.put("chatGroupId", group.groupId);
                json.put("groupName", group.groupName);
                json.put("icon", group.icon);
                json.put("userId", group.creator);
                json.put("silence", group.silenced.contains(connection.userId) ? 1 : 0);
                answered.put(json);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("groups", answered);
        connection.send(GET_GROUP_INFO_RSP, TYPE_RSP, answer);
    }

    /**
     * {"groupId"}: answers {"groupId", "userIds": [...]}, empty for a group that does not exist.
     */
    private void groupUsers(Connection connection, JSONObject data) throws IOException, JSONException {
        if (connection.userId == null) {
            return;
        }
        String groupId = data.optString("groupId", "");
        Group group = groups.get(groupId);
        JSONObject answer = new JSONObject();
        answer.put("groupId", groupId);
        answer.put("userIds", new JSONArray(group == null ? new ArrayList<String>() : group.userIds));
        connection.send(GET_GROUP_USER_LIST_RSP, TYPE_RSP, answer);
    }

    /**
     * {"groupId", "silence"}: a member mutes (1) or unmutes (0) the group for himself. Answers
     * {"result", "groupId", "silence"}.
     */
    private void groupSilence(Connection connection, JSONObject data) throws IOException, JSONException {
        String groupId = data.optString("groupId", "");
        int silence = data.optInt("silence", -1);
        Group group = groups.get(groupId);
        int result = RESULT_OK;
        if (connection.userId == null) {
            result = RESULT_NOT_LOGGED_IN;
        } else if (silence != 0 && silence != 1) {
            result = RESULT_BAD_PARAM;
        } else if (group == null || !group.userIds.contains(connection.userId)) {
            result = RESULT_NOT_IN_GROUP;
        } else if (silence == 1) {
            group.silenced.add(connection.userId);
        } else {
            group.silenced.remove(connection.userId);
        }
        JSONObject answer = result(result);
        answer.put("groupId", groupId);
        answer.put("silence", silence);
        connection.send(MOD_GROUP_SILENCE_RSP, TYPE_RSP, answer);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
