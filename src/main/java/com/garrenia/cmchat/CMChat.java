/*
 * Runs a chat client as a process-wide singleton that owns one socket connection, a per-user local
 * database and an OSS uploader. The app calls init, which closes any earlier session, opens the
 * database CMCHAT_<userId>.db, connects and starts a heartbeat timer and a status-refresh timer. A
 * successful connection triggers login, and each inbound packet is parsed and passed to a new
 * ProtocolHandler along with the callback lists and the database. Outgoing chat messages are
 * stored as INPROGRESS, image and voice media are uploaded first, and then a CHAT_REQ protocol is
 * written. Failures go through sendMessageFail and a Handler to the registered chat callbacks.
 * Methods that touch databaseManager, connection or ossManager without a null check need init, or
 * initOSS for uploads, to have run first.
 */
package com.garrenia.cmchat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CMChat extends Service implements SocketConnection.SocketCallback{

    private static final String TAG = "CMChat";
    /**
     * Written once by getInstance under the class lock and read without the lock; volatile makes a
     * reference published by one thread visible to every other reader.
     */
    private static volatile CMChat instance;
    /**
     * Kept from init so that login can be repeated with the same credentials on every successful
     * (re)connection.
     */
    private String userId;
    private String server;
    private int port;
    private String verifyKey;
    /**
     * Replaced on each init; the close callbacks compare against this field to ignore events from
     * an older connection.
     */
    private SocketConnection connection;
    private Context context;
    /**
     * Both timers are created by init and cancelled by close; a cancelled Timer cannot be reused,
     * so init always builds new ones.
     */
    private Timer heartBeatTimer;
    private Timer refreshStatusTimer;
    /**
     * Database file name is prefix + userId + suffix, e.g. userId "42" gives "CMCHAT_42.db", so
     * each user gets a separate store.
     */
    private static final String DATABASE_PREFIX = "CMCHAT_";
    private static final String DATABASE_SUFFIX = ".db";
    private static final int DATABASE_VERSION = 5;
    private DatabaseManager databaseManager;
    /**
     * The only what-code the handler understands; sendMessageFail and RefreshMessageStatusTask
     * both post messages with it, carrying a CMMessage in obj.
     */
    private final int TAG_SEND_MESSAGE_FAILED = 1001;
    private OssManager ossManager;
    /**
     * Receives raw inbound text, malformed-packet errors and write outcomes; when it is null those
     * reports are simply dropped.
     */
    private CMChatTestCallback testCallback;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * failure callbacks posted from worker, timer or upload threads are delivered on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any what value other than TAG_SEND_MESSAGE_FAILED is ignored.
            switch (msg.what){
                case TAG_SEND_MESSAGE_FAILED://消息发送失败
                    if (chatCallbacks != null){
                        for (CMChatCallback callback : chatCallbacks){
                            // obj is always a CMMessage because every sender in this class sets it
                            // to one.
                            CMMessage cmMessage = (CMMessage) msg.obj;
                            callback.onMsgSendResult(cmMessage);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Both registries are changed only inside synchronized methods; the live lists, not copies,
     * are handed to each ProtocolHandler created in onReadDataSuccess.
     */
    private List<CMChatConnectionCallback> connectionCallbacks = new ArrayList<>();
    private List<CMChatCallback> chatCallbacks = new ArrayList<>();

    /**
     * Returns the live registry list itself, so changes made by the caller alter which callbacks
     * get notified.
     */
    public List<CMChatCallback> getChatCallbacks() {
        return chatCallbacks;
    }

    /**
     * Public no-argument constructor as Android requires for a Service; getInstance also creates
     * the singleton through it.
     */
    public CMChat() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static CMChat getInstance(){
        if (instance == null) {
            synchronized (CMChat.class) {
                if (instance == null) {
                    instance = new CMChat();
                }
            }
        }

        return instance;
    }

    /**
     * Recreates the list if it is null; unlike addChatCallback, the same callback can be added
     * more than once and is then notified once per entry.
     */
    public synchronized void addConnectionCallback(CMChatConnectionCallback callback){
        if (connectionCallbacks == null){
            connectionCallbacks = new ArrayList<>();
        }
        connectionCallbacks.add(callback);
    }

    public synchronized void removeConnectionCallback(CMChatConnectionCallback callback){
        if (connectionCallbacks != null){
            connectionCallbacks.remove(callback);
        }
    }

    /**
     * Connection events iterate over this copy, so a callback that adds or removes itself while
     * being notified doesn't disturb the iteration, and the lock isn't held while callbacks run.
     */
    private synchronized List<CMChatConnectionCallback> snapshotConnectionCallbacks(){
        return connectionCallbacks == null ? new ArrayList<CMChatConnectionCallback>() : new ArrayList<>(connectionCallbacks);
    }

    /**
     * The contains check (by equals) keeps each chat callback registered at most once.
     */
    public synchronized void addChatCallback(CMChatCallback chatCallback){
        if (chatCallbacks == null){
            chatCallbacks = new ArrayList<>();
        }
        if (!chatCallbacks.contains(chatCallback)){
            chatCallbacks.add(chatCallback);
        }
    }

    public synchronized void removeChatCallback(CMChatCallback chatCallback){
        if (chatCallbacks != null){
            chatCallbacks.remove(chatCallback);
        }
    }

    public CMChatTestCallback getTestCallback() {
        return testCallback;
    }

    public void setTestCallback(CMChatTestCallback testCallback) {
        this.testCallback = testCallback;
    }

    /**
     * Order matters: the old session is closed before fields are replaced, the database is opened
     * before connecting because inbound packets need it, and connection results arrive later
     * through onConnectionSuccess or onConnectionFail.
     */
    public void init(Context context, String server, int port, String verifyKey, String userId){
        Log.d(TAG, "init start");
        // Stops the previous connection and timers; without this a second init would leave the old
        // timers firing against the new connection field.
        close();
        this.context = context;
        this.userId = userId;
        this.server = server;
        this.port = port;
        this.verifyKey = verifyKey;

        String path = DATABASE_PREFIX + userId + DATABASE_SUFFIX;
        this.databaseManager = new DatabaseManager(context, path, null, DATABASE_VERSION);
        Log.d(TAG, "connect to server: " + server + ", port: " + port + " with userId: " + userId);
        // This object is passed as the SocketCallback, so connect's outcome comes back through the
        // callback methods below rather than as a return value.
        connection = new SocketConnection(context, server, port, this);
        connection.connect();

        //初始化心跳定时器，默认一分钟
        heartBeatTimer = new Timer();
        // First heartbeat after 60000 ms, then every 60000 ms.
        heartBeatTimer.schedule(new ConnectionTask(), 60000l, 60000l);
        //初始化刷新消息定时器，默认30秒一次
        refreshStatusTimer = new Timer();
        // 30 * 1000 = 30000 ms for both the initial delay and the period.
        refreshStatusTimer.schedule(new RefreshMessageStatusTask(), 30 * 1000l, 30 * 1000l);
    }

    /**
     * 初始化OSS，获取access key，发送密钥等配置
     * @param context 上下文
     * @param ossAccessKey oss access key
     * @param ossSecretKey oss secret key
     * @param ossEndpoint oss endpoint
     * @param bucket oss的bucket
     */
    public void initOSS(Context context, String ossAccessKey, String ossSecretKey, String ossEndpoint, String bucket){
        // Replaces any earlier uploader; uploadImage and uploadVoice use ossManager without a null
        // check, so this must run before any image or voice message is sent.
        ossManager = new OssManager(context, ossAccessKey, ossSecretKey, ossEndpoint, bucket);
    }

    /**
     * Sends the push registration as a notification-type protocol; it does nothing when init
     * hasn't run, and a JSONException only logs, so any fields already put are still sent.
     */
    public void uploadPushInfo(int pushAppId, String registrationId){
        if (connection != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("pushAppId", pushAppId);
                data.put("registrationId", registrationId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Protocol message = new Protocol(Protocol.ProtocolId.PROTOCOL_ID_PUSH_INFO_NTF, Protocol.ProtocolType.PROTOCOL_TYPE_NTF, data);
            connection.writeData(message.toString().getBytes());
        }
    }

    /**
     * 登录
     * @param userId id
     * @param verifyKey 验证KEY
     */
    public void login(String userId, String verifyKey){
        // Writes the welcome request; the sign is the MD5 of userId followed directly by
        // verifyKey, e.g. "u1" and "k" hash the string "u1k". connection is used without a null
        // check, so this relies on init having created it.
        Protocol protocol = new Protocol(Protocol.ProtocolId.PROTOCOL_ID_WELCOME_REQ, Protocol.ProtocolType.PROTOCOL_TYPE_REQ);
        String sign = MD5Util.MD5(userId + verifyKey);
        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("sign", sign);
            protocol.setData(data);
            connection.writeData(protocol.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
            if (connectionCallbacks != null){
                for (CMChatConnectionCallback callback : connectionCallbacks){
                    callback.onInitFail(CMChatError.PARAMETER_ERROR.getErrorCode(), CMChatError.PARAMETER_ERROR.getErrorMsg());
                }
            }
        }
    }

    /**
     * Sends an empty request for messages missed while offline; the reply is handled on the
     * inbound path, not returned here.
     */
    public void fetchUnreceivedMsg(){
        if (connection != null) {
            Protocol protocol = new Protocol(Protocol.ProtocolId.PROTOCOL_ID_UNRECEIVE_MSG_REQ, Protocol.ProtocolType.PROTOCOL_TYPE_REQ);
            connection.writeData(protocol.toString().getBytes());

        }
    }

    /**
     * 服务器开始工作后，重新发送因为意外退出未处理成功的消息
     */
    public void resendFailedMessages(){
        // Holds the instance lock, the same lock the callback-registry methods use, while every
        // INPROGRESS message is resent one after another.
        synchronized (this) {
            List<CMMessage> messages = databaseManager.getProgressMessages(CMMessage.CMMessageStatus.INPROGRESS);
            for (CMMessage msg : messages){
                // A non-empty groupId marks a group message; e.g. groupId "" or null falls back to
                // the single-chat targetId as destination.
                boolean isGroupMessage = msg.getGroupId() != null && !msg.getGroupId().isEmpty();
                String destId = isGroupMessage ? msg.getGroupId() : msg.getTargetId();
                resendMessage(destId, msg, isGroupMessage);
            }
        }
    }

    /**
     * 发送消息，适用于新消息
     * @param destId 消息的接受者，可以是对方用户ID也可以是群ID
     * @param message 消息体
     * @param isGroupMessage 是否是群消息，true则是，false则是单聊
     */
    public void sendMessage(String destId, CMMessage message, boolean isGroupMessage){
        // With no database or a null destId the call returns silently: nothing is stored and no
        // failure callback fires.
        if (databaseManager != null && destId != null){
            CMConversation.ConversationType type;
            if (isGroupMessage){
                type = CMConversation.ConversationType.GROUP;
            }else {
                type = CMConversation.ConversationType.SINGLE;
            }

            // Makes sure a conversation row exists for the destination, and un-hides one that
            // deleteConversation soft-deleted, so sending to it makes it reappear in the list.
            CMConversation dbConversation = databaseManager.getConversation(destId, type);
            if (dbConversation == null){
                CMConversation cmConversation = new CMConversation();
                cmConversation.setTargetId(destId);
                cmConversation.setType(type);
                cmConversation.setUnreadMessageCount(0);
                cmConversation.setIsDeleted(false);
                databaseManager.insertConversation(cmConversation);
            }else {
                dbConversation.setIsDeleted(false);
                databaseManager.updateConversation(dbConversation);
            }
            message.setDirect(CMMessage.CMMessageDirect.SEND);
            if (!isGroupMessage){
                message.setTargetId(destId);
            }else {
                message.setGroupId(destId);
            }
            // A caller-supplied uuid is kept; only a null or empty one gets a fresh UUID.
            if (message.getUuid() == null || message.getUuid().isEmpty()) {
                String uuid = UUIDUtil.generateUUID();
                message.setUuid(uuid);
            }
            message.setTime(new Date());
            // The message is saved as INPROGRESS before any network work, so a send that never
            // completes leaves a row that resendFailedMessages can pick up later.
            message.setStatus(CMMessage.CMMessageStatus.INPROGRESS);
            // Outgoing messages are marked read so that they never count toward the conversation's
            // unread total.
            message.setIsRead(true);
            databaseManager.insertMessage(message);
            // Text and red-packet messages are written at once; image and voice messages upload
            // their media first; any other type is marked failed immediately.
            switch (message.getType()){
                case WORD:
                    sendTextMessage(destId, message, isGroupMessage);
                    break;
                case IMAGE:
                    sendImageMessage(destId, message, isGroupMessage);
                    break;
                case VOICE:
                    sendVoiceMessage(destId, message, isGroupMessage);
                    break;
                case RED_PACKET:
                    sendRedPacketMessage(destId, message, isGroupMessage);
                    break;
                default:
                    sendMessageFail(message);
                    break;
            }
        }
    }

    /**
     * 消息重发方法，适用于发送失败的消息
     * @param destId 消息的接受者，可以是对方用户ID也可以是群ID
     * @param message 消息体
     * @param isGroupMessage 是否是群消息，true则是，false则是单聊
     */
    public void resendMessage(String destId, CMMessage message, boolean isGroupMessage){
        if (databaseManager != null && destId != null){
            CMConversation.ConversationType type;
            if (isGroupMessage){
                type = CMConversation.ConversationType.GROUP;
            }else {
                type = CMConversation.ConversationType.SINGLE;
            }
            CMConversation dbConversation = databaseManager.getConversation(destId, type);
            if (dbConversation == null){
                sendMessageFail(message);
            }else {
                dbConversation.setIsDeleted(false);
                databaseManager.updateConversation(dbConversation);
                // The lookup only confirms the row exists; the caller's message object, not the
                // stored copy, is the one updated and sent.
                CMMessage tempMessage = databaseManager.getSingleMessage(message.getMessageId());
                if (tempMessage == null){
                    sendMessageFail(message);
                }else {
                    message.setDirect(CMMessage.CMMessageDirect.SEND);
                    if (!isGroupMessage){
                        message.setTargetId(destId);
                    }else {
                        message.setGroupId(destId);
                    }
                    message.setTime(new Date());
                    message.setStatus(CMMessage.CMMessageStatus.INPROGRESS);
                    message.setIsRead(true);
                    // Updates the existing row instead of inserting, and keeps the message's
                    // existing uuid, so the retry reuses the same stored message.
                    databaseManager.updateMessage(message);
                    switch (message.getType()){
                        case WORD:
                            sendTextMessage(destId, message, isGroupMessage);
                            break;
                        case IMAGE:
                            sendImageMessage(destId, message, isGroupMessage);
                            break;
                        case VOICE:
                            sendVoiceMessage(destId, message, isGroupMessage);
                            break;
                        case RED_PACKET:
                            sendRedPacketMessage(destId, message, isGroupMessage);
                            break;
                        default:
                            sendMessageFail(message);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 直接发送Protocol消息
     */
    public void sendMessage(Protocol protocol){
        // Writes an already-built protocol; it is silently dropped if init hasn't created a
        // connection.
        if (connection != null) {
            connection.writeData(protocol.toString().getBytes());
        }
    }

    /**
     * 修改本地消息的红包状态
     * @param message 消息
     * @param status 红包状态
     */
    public void modifyRedPacketStatus(CMMessage message, CMRedPackMessageBody.RedPacketStatus status){
        // Only a RED_PACKET message whose content is a CMRedPackMessageBody is changed; the
        // in-memory body is updated even when there is no database to persist it.
        if (message.getType() == CMMessage.CMMessageType.RED_PACKET){
            CMMessageBody content = message.getContent();
            if (content != null && content instanceof CMRedPackMessageBody){
                CMRedPackMessageBody redPackMessageBody = (CMRedPackMessageBody) content;
                redPackMessageBody.setStatus(status);
                if (databaseManager != null) {
                    databaseManager.updateMessage(message);
                }
            }
        }
    }

    /**
     * 加载数据库单聊会话列表
     */
    public List<CMConversation> loadSingleChatHistoryList(){
        // Returns an empty list instead of null when init hasn't run.
        List<CMConversation> singleConversations;
        if (databaseManager == null) {
            singleConversations = new ArrayList<>();
        }else {
            singleConversations = databaseManager.getConversations(CMConversation.ConversationType.SINGLE);
        }

        return singleConversations;
    }

    /**
     * 加载数据库群聊会话列表
     */
    public List<CMConversation> loadGroupChatHistoryList(){
        List<CMConversation> groupConversations;
        if (databaseManager == null) {
            groupConversations = new ArrayList<>();
        }else {
            groupConversations = databaseManager.getConversations(CMConversation.ConversationType.GROUP);
        }
        return groupConversations;
    }

    /**
     * 从数据库加载指定会话指定范围的消息，主要是在窗口上拉持续加载旧消息时调用
     * @param conversation 会话
     * @param lastMessageId 上次加载的最后一条消息的ID
     * @param limited 限制加载的大小
     * @return 历史消息
     */
    public List<CMMessage> loadLocalMsg(CMConversation conversation, int lastMessageId, int limited){
        // Pages backwards through history starting from lastMessageId; a null conversation or a
        // missing database gives an empty list.
        List<CMMessage> messages;
        if (databaseManager == null) {
            messages = new ArrayList<>();
        }else if (conversation != null){
            messages = databaseManager.getMessages(conversation.getTargetId(), conversation.getType(), lastMessageId, limited);
            // The database returns newest first; reversing gives display order, e.g. ids [9, 8, 7]
            // become [7, 8, 9].
            Collections.reverse(messages);//数据库读取下来的消息是倒序
        }else {
            messages = new ArrayList<>();
        }

        return messages;
    }

    /**
     * 从数据库加载指定会话指定范围的消息，主要是在窗口上拉持续加载旧消息时调用
     * @param targetId 会话目标id
     * @param isGroupConversation 会话是否是群会话
     * @param lastMessageId 上次加载的最后一条消息的ID
     * @param limited 限制加载的大小
     * @return 历史消息
     */
    public List<CMMessage> loadLocalMsg(String targetId, boolean isGroupConversation, int lastMessageId, int limited){
        // Same as the conversation overload, but the conversation type comes from the boolean and
        // only the target id is needed.
        List<CMMessage> messages;
        if (databaseManager == null) {
            messages = new ArrayList<>();
        }else if (targetId != null){
            CMConversation.ConversationType type;
            if (!isGroupConversation){
                type = CMConversation.ConversationType.SINGLE;
            }else {
                type = CMConversation.ConversationType.GROUP;
            }
            messages = databaseManager.getMessages(targetId, type, lastMessageId, limited);
            Collections.reverse(messages);//数据库读取下来的消息是倒序
        }else {
            messages = new ArrayList<>();
        }
        return messages;
    }

    /**
     * 获取相应ID列表的本地群详情列表，同时请求服务器更新这些群的详情
     * 本方法不会额外启动一个异步线程，请自主启动线程调用本方法，防止阻塞主线程
     * @param groupIds 群组ID列表
     * @return 群详情列表
     */
    public List<CMGroup> loadGroups(List<String> groupIds){
        // Returns whatever the database holds now; the server's answer to the refresh request
        // arrives later on the inbound path, so the returned list doesn't include it.
        List<CMGroup> groups;
        if (databaseManager == null){
            groups = new ArrayList<>();
        }else {
            groups = databaseManager.loadGroups(groupIds);
            // A null or empty id list skips the server request; the local result is returned as
            // is.
            if (groupIds == null || groupIds.size() == 0) {//如果是空数组，那么直接返回
                return groups;
            }
            JSONArray jsonArray = new JSONArray();
            // E.g. ids ["g1", "g2"] produce the payload {"groupIds":["g1","g2"]}.
            for (String str : groupIds){
                jsonArray.put(str);
            }
            JSONObject data = new JSONObject();
            try {
                data.put("groupIds", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Protocol protocol = new Protocol(Protocol.ProtocolId.PROTOCOL_ID_GET_GROUP_INFO_REQ, Protocol.ProtocolType.PROTOCOL_TYPE_REQ, data);
            sendMessage(protocol);
        }
        return groups;
    }

    /**
     * 获取包含群成员的群对象
     * @param groupId 群组ID
     * @return 群详情
     */
    public CMGroup loadGroupWithUser(String groupId){
        //请求群详情
        JSONArray jsonArray = new JSONArray();
        // Both server requests go out before the null checks below, so a missing database still
        // sends them but returns null.
        JSONObject data = new JSONObject();
        try {
            jsonArray.put(groupId);
            data.put("groupIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Protocol groupProtocol = new Protocol(Protocol.ProtocolId.PROTOCOL_ID_GET_GROUP_INFO_REQ, Protocol.ProtocolType.PROTOCOL_TYPE_REQ, data);
        sendMessage(groupProtocol);

        //请求群成员
        JSONObject data2 = new JSONObject();
        try {
            data2.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Protocol groupUserProtocol = new Protocol(Protocol.ProtocolId.PROTOCOL_ID_GET_GROUP_USER_LIST_REQ, Protocol.ProtocolType.PROTOCOL_TYPE_REQ, data2);
        sendMessage(groupUserProtocol);

        // Gives the locally stored group at call time; member and detail updates from the two
        // requests arrive afterwards.
        return groupId != null && databaseManager != null ? databaseManager.loadGroup(groupId) : null;
    }

    /**
     * 获取本地群详情对象
     * @param groupId 群组ID
     * @return 群详情
     */
    public CMGroup loadGroup(String groupId){
        CMGroup group = null;
        if (groupId != null && databaseManager != null){
            group = databaseManager.loadGroup(groupId);
        }
        return group;
    }

    /**
     * 群消息免打扰设置
     * @param groupId 群组ID
     * @param silence 1为免打扰 0为不免打扰
     */
    public void changeGroupSilence(String groupId, int silence){
        // The silence value is sent exactly as given; no local state changes here.
        JSONObject data = new JSONObject();
        try {
            data.put("groupId", groupId);
            data.put("silence", silence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Protocol protocol = new Protocol(Protocol.ProtocolId.PROTOCOL_ID_MOD_GROUP_SILENCE_REQ, Protocol.ProtocolType.PROTOCOL_TYPE_REQ, data);
        sendMessage(protocol);
    }

    /**
     * A path that can't be decoded gives a null bitmap, which the overload reports as
     * FILE_NOT_EXISTS.
     */
    public boolean uploadImage(final String imagePath, final CMChatUploadImageCallback callback){
        Bitmap bitmap = ImageUtil.getBitmapFromFile(imagePath);
        return uploadImage(bitmap, callback);
    }

    /**
     * 上传图片到OSS
     * @param bitmap 图片
     * @param callback 上传回调
     * @return 是否上传
     */
    public boolean uploadImage(final Bitmap bitmap, final CMChatUploadImageCallback callback){
        // A true result means the upload was started, not that it finished; success, progress and
        // failure come later through the callback.
        if (bitmap == null){
            if (callback != null){
                callback.onUploadImageFail(CMChatError.FILE_NOT_EXISTS.getErrorCode(), CMChatError.FILE_NOT_EXISTS.getErrorMsg());
            }
            return false;
        }
        byte[] data = ImageUtil.bitmapToBytes(bitmap);
        // A bitmap that can't be encoded to bytes is reported with the same FILE_NOT_EXISTS error
        // as a missing bitmap.
        if (data == null){
            if (callback != null){
                callback.onUploadImageFail(CMChatError.FILE_NOT_EXISTS.getErrorCode(), CMChatError.FILE_NOT_EXISTS.getErrorMsg());
            }
            return false;

        }
        ossManager.asyncUpload(data, OssManager.FileType.IMAGE, new OssManager.OssUploadFileCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                if (callback != null){
                    // The reported size is the bitmap's pixel size as doubles, e.g. a 1280x720
                    // bitmap gives 1280.0 and 720.0.
                    double width = bitmap.getWidth();
                    double height = bitmap.getHeight();
                    callback.onUploadImageSuccess(fileUrl, width, height);
                }
            }

            @Override
            public void onProgress(int byteCount, int totalSize) {
                if (callback != null){
                    callback.onProgress(byteCount, totalSize);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null){
                    callback.onUploadImageFail(CMChatError.UPLOAD_FILE_FAIL.getErrorCode(), CMChatError.UPLOAD_FILE_FAIL.getErrorMsg());
                }
            }
        });

        return true;
    }

    /**
     * Returns false when the file's bytes can't be read; in that case no callback method is
     * invoked, unlike uploadImage.
     */
    public boolean uploadVoice(String voicePath, final CMChatUploadVoiceCallback callback){
        byte[] data = VoiceUtil.voiceToBytes(voicePath);
        if (data != null) {
            ossManager.asyncUpload(data, OssManager.FileType.AUDIO, new OssManager.OssUploadFileCallback() {
                @Override
                public void onSuccess(String fileUrl) {
                    if (callback != null) {
                        //TODO: 目前大小和时长没开发出来
                        double fileSize = 0;
                        callback.onUploadVoiceSuccess(fileUrl, fileSize);
                    }
                }

                @Override
                public void onProgress(int byteCount, int totalSize) {
                    if (callback != null) {
                        callback.onProgress(byteCount, totalSize);
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onUploadVoiceFail(CMChatError.UPLOAD_FILE_FAIL.getErrorCode(), CMChatError.UPLOAD_FILE_FAIL.getErrorMsg());
                    }
                }
            });

            return true;
        }else {
            return false;
        }
    }

    /**
     * 删除聊天列表中的一行
     * @param conversation 需要删除的行
     */
    public void deleteConversation(CMConversation conversation){
        // Soft delete: the conversation is only flagged and its messages are kept; sendMessage
        // clears the flag again.
        if (databaseManager != null && conversation != null){
            //不删除消息，只做标记
            conversation.setIsDeleted(true);
            databaseManager.updateConversation(conversation);
        }
    }

    /**
     * 删除聊天列表中的一行
     * @param targetId 会话ID
     * @param isGroupMessage 是否是群聊
     */
    public void deleteConversation(String targetId, boolean isGroupMessage){
        // The looked-up conversation may be null, and the other overload then does nothing.
        if (databaseManager != null){
            CMConversation.ConversationType type;
            if (!isGroupMessage){
                type = CMConversation.ConversationType.SINGLE;
            }else {
                type = CMConversation.ConversationType.GROUP;
            }
            CMConversation conversation = databaseManager.getConversation(targetId, type);
            deleteConversation(conversation);
        }
    }

    /**
     * 删除单条消息
     * @param messageId 消息ID
     */
    public void deleteSingleMsg(long messageId){
        // No null check on the database, so this needs init to have run.
        databaseManager.deleteMessage(messageId);
    }

    /**
     * 清空群/会话的消息
     * @param conversation 群/会话
     */
    public void clearMsg(final CMConversation conversation){
        // A null conversation is ignored.
        if (conversation != null) {
           clearMsg(conversation.getTargetId(), conversation.getType());
        }
    }

    /**
     * 清空群/会话的消息
     * @param targetId 群/会话ID
     * @param type 群/会话
     */
    public void clearMsg(final String targetId, final CMConversation.ConversationType type){
        // Deletion runs on a new thread, so this returns before the messages are gone; the
        // conversation row itself stays with its unread count set to 0.
        if (targetId == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CMConversation conversation = databaseManager.getConversation(targetId, type);
                if (conversation != null){
                    databaseManager.deleteAllMessages(conversation);
                    conversation.setUnreadMessageCount(0);
                    databaseManager.updateConversation(conversation);
                }

            }
        }).start();
    }

    /**
     * 将会话下所有的消息设置为已读
     * @param conversation 会话
     */
    public void readMessages(CMConversation conversation){
        // Runs on a new thread: every message in the conversation is marked read, then the unread
        // count is read back from the database rather than assumed to be zero.
        if (conversation == null || databaseManager == null) return;
        new Thread(){
            @Override
            public void run() {
                super.run();
                databaseManager.updateMessages(conversation.getTargetId(), conversation.getType(), true);
                int unreadCount = databaseManager.getMessageUnreadCount(conversation.getTargetId(), conversation.getType());
                conversation.setUnreadMessageCount(unreadCount);
                databaseManager.updateConversation(conversation);
            }
        }.start();
    }

    /**
     * 将会话下所有的消息设置为已读
     * @param targetId 会话ID
     * @param isGroupMessage 是否是群聊
     */
    public void readMessages(final String targetId, final boolean isGroupMessage) {
        // The lookup runs on its own thread and then readMessages(conversation) starts a second
        // thread; a conversation that isn't found is ignored there.
        if (targetId == null || databaseManager == null) return;
        new Thread(){
            @Override
            public void run() {
                super.run();
                CMConversation.ConversationType type;
                if (!isGroupMessage){
                    type = CMConversation.ConversationType.SINGLE;
                }else {
                    type = CMConversation.ConversationType.GROUP;
                }
                CMConversation conversation = databaseManager.getConversation(targetId, type);
                readMessages(conversation);
            }
        }.start();
    }

    /**
     * 将单条消息设置为已读
     * @param targetId 会话ID
     * @param isGroupMessage 是否是群聊
     * @param message 消息
     */
    public void readMessages(final String targetId, final boolean isGroupMessage, final CMMessage message) {
        // Marks just this message read, then recomputes the conversation's unread count from the
        // database; if no conversation exists for targetId, only the message is updated.
        if (message == null || databaseManager == null) return;
        new Thread(){
            @Override
            public void run() {
                super.run();
                message.setIsRead(true);
                databaseManager.updateMessage(message);
                CMConversation.ConversationType type;
                if (!isGroupMessage){
                    type = CMConversation.ConversationType.SINGLE;
                }else {
                    type = CMConversation.ConversationType.GROUP;
                }
                CMConversation conversation = databaseManager.getConversation(targetId, type);
                if (conversation != null) {
                    int unreadCount = databaseManager.getMessageUnreadCount(targetId, type);
                    conversation.setUnreadMessageCount(unreadCount);
                    databaseManager.updateConversation(conversation);
                }
            }
        }.start();
    }

    /**
     * 插入临时红包
     * @param redPack 红包
     */
    public void insertTempRedPacket(CMTempRedPack redPack){
        // Uses the database without a null check; a null red packet is ignored.
        if (redPack != null){
            databaseManager.insertTempRedPack(redPack);
            Log.i(TAG, "Insert redpack into tempRedPack, redPackId: " + redPack.redPacketId);
        }
    }

    /**
     * A red packet missing from the local table is only logged. Otherwise the new status is always
     * saved, and a PAYED status also sends a RED_PACKET chat message built from the stored record.
     */
    public void updateTempRedPackStatus(String redPackId, CMRedPackMessageBody.RedPacketPaymentStatus status){
        CMTempRedPack tempRedPack = databaseManager.getTempRedPackById(redPackId);
        if (tempRedPack == null){
            Log.e(TAG, "[updateTempRedPackStatus] Redpack not found in local database, redPackId: " + redPackId);
        }else {
            if (status == CMRedPackMessageBody.RedPacketPaymentStatus.PAYED) {
                //如果已支付,那么发送消息红包
                CMMessage redMsg = new CMMessage();
                redMsg.setType(CMMessage.CMMessageType.RED_PACKET);
                CMRedPackMessageBody redPackMessageBody = new CMRedPackMessageBody();
                redPackMessageBody.setRedPacketId(redPackId);
                redPackMessageBody.setRedPacketMessage(tempRedPack.message);
                redPackMessageBody.setRedPacketMoney(tempRedPack.money);
                redPackMessageBody.setRedPacketNumber(tempRedPack.num);
                redPackMessageBody.setType(tempRedPack.type);
                redPackMessageBody.setPaymentStatus(status);
                redMsg.setContent(redPackMessageBody);
                boolean isGroup = false;
                // Only a GROUP destType sends to a group; any other value sends as a single chat.
                if (tempRedPack.destType == CMConversation.ConversationType.GROUP) {
                    isGroup = true;
                }
                // Goes through the full sendMessage path, so the red-packet message is stored as
                // INPROGRESS before it is written.
                this.sendMessage(tempRedPack.destId, redMsg, isGroup);
            }
            databaseManager.updateTempRedPack(redPackId, status);
        }
    }

    /**
     * 获取还在处理中的红包，比如已经写入DB，但是未处理完成的红包
     * @return 红包列表
     */
    public List<CMTempRedPack> getTempRedPackets(){
        // Uses the database without a null check, so init must have run.
        return databaseManager.getTempRedPacks();
    }

    /**
     * 释放，在应用销毁之前调用
     */
    public void close(){
        // Fields are not cleared and callbacks are not removed here; callbacks are cleared only
        // when onCloseSuccess arrives for the current connection.
        if (connection != null){
            connection.close();
        }

        if (heartBeatTimer != null){
            heartBeatTimer.cancel();
        }

        if (refreshStatusTimer != null){
            refreshStatusTimer.cancel();
        }
    }

    /**
     * Text and red-packet bodies need no upload, so both go straight to the chat request.
     */
    private void sendTextMessage(String destId, CMMessage message, boolean isGroupMessage){
        asyncSendMessage(destId, message, isGroupMessage);
    }

    private void sendRedPacketMessage(String destId, CMMessage message, boolean isGroupMessage){
        asyncSendMessage(destId, message, isGroupMessage);
    }

    /**
     * An item that isn't an image message with an image body returns without sending or marking
     * failure.
     */
    private void sendImageMessage(final String destId, final CMMessage message, final boolean isGroupMessage){
        if (message == null || message.getType() != CMMessage.CMMessageType.IMAGE){
            return;
        }
        if (!(message.getContent() instanceof CMImageMessageBody)){
            return;
        }
        // A separate thread is used because compression blocks; the upload callbacks then run on
        // whatever thread the uploader invokes them from.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CMImageMessageBody content = (CMImageMessageBody) message.getContent();
                if (content != null){
                    final String localPath = content.getLocalPath();
                    //先做一个大压缩,这个会阻塞当前线程，所以在单独的线程进行图片处理
                    Bitmap bigBitmap = ImageUtil.compressImage(localPath, 1280);
                    // The two uploads are chained: the small version is compressed and uploaded
                    // only after the big one succeeds, and the chat request is sent only after
                    // both succeed. A failure at either step marks the message failed.
                    uploadImage(bigBitmap, new CMChatUploadImageCallback() {
                        @Override
                        public void onUploadImageSuccess(String imageUrl, double width, double height) {
                            content.setBigImageUrl(imageUrl);
                            content.setBigImageWidth(width);
                            content.setBigImageHeight(height);
                            //再做一个小压缩
                            Bitmap smallBitmap = ImageUtil.compressImage(localPath, 512);
                            uploadImage(smallBitmap, new CMChatUploadImageCallback() {
                                @Override
                                public void onUploadImageSuccess(String imageUrl, double width, double height) {
                                    content.setSmallImageUrl(imageUrl);
                                    content.setSmallImageWidth(width);
                                    content.setSmallImageHeight(height);
                                    // Saves both image URLs and sizes before the request is
                                    // written, so the stored message matches what is sent.
                                    databaseManager.updateMessage(message);
                                    asyncSendMessage(destId, message, isGroupMessage);
                                }

                                @Override
                                public void onProgress(int byteCount, int totalSize) {

                                }

                                @Override
                                public void onUploadImageFail(int errorCode, String errorMessage) {
                                    sendMessageFail(message);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int byteCount, int totalSize) {

                        }

                        @Override
                        public void onUploadImageFail(int errorCode, String errorMessage) {
                            sendMessageFail(message);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * No extra thread here because there is no compression; the voice file is read on the caller's
     * thread and the upload itself is asynchronous.
     */
    private void sendVoiceMessage(final String destId, final CMMessage message, final boolean isGroupMessage){
        if (message == null || message.getType() != CMMessage.CMMessageType.VOICE){
            return;
        }
        if (!(message.getContent() instanceof CMVoiceMessageBody)){
            return;
        }
        CMVoiceMessageBody content = (CMVoiceMessageBody) message.getContent();
        if (content != null) {
            final String path = content.getLocalPath();
            uploadVoice(path, new CMChatUploadVoiceCallback() {
                @Override
                public void onUploadVoiceSuccess(String voiceUrl, double voiceSize) {
                    // The uploaded URL is saved to the body and the database before the chat
                    // request is built from that body.
                    content.setVoiceUrl(voiceUrl);
                    databaseManager.updateMessage(message);
                    asyncSendMessage(destId, message, isGroupMessage);
                }

                @Override
                public void onProgress(int byteCount, int totalSize) {

                }

                @Override
                public void onUploadVoiceFail(int errorCode, String errorMessage) {
                    sendMessageFail(message);
                }
            });
        }
    }

    /**
     * Builds the chat payload, e.g. {"destType":<type value>,"destId":"g1","clientMsgId":<message
     * id>,"uuid":"...","commonMsg":{"contentType":<type value>,"content":"<body as string>"}}, and
     * writes it together with the message through the two-argument writeData.
     */
    private void asyncSendMessage(String destId, CMMessage message, boolean isGroupMessage){
        try {
            if (message != null){
                JSONObject data = new JSONObject();
                data.put("destType", isGroupMessage ? CMConversation.ConversationType.GROUP.getVal() : CMConversation.ConversationType.SINGLE.getVal());
                data.put("destId", destId);
                data.put("clientMsgId", message.getMessageId());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("contentType", message.getType().getVal());
                jsonObject.put("content", message.getContent().toString());
                data.put("uuid", message.getUuid());
                data.put("commonMsg", jsonObject);

                Protocol protocol = new Protocol(Protocol.ProtocolId.PROTOCOL_ID_CHAT_REQ, Protocol.ProtocolType.PROTOCOL_TYPE_REQ, data);
                connection.writeData(protocol.toString().getBytes(), message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A payload that can't be built as JSON marks the message failed instead of leaving it
            // INPROGRESS.
            sendMessageFail(message);
        }
    }

    /**
     * Marks the message FAIL and saves it, then posts it to the handler so onMsgSendResult runs on
     * the handler's thread even when the failure comes from an upload or worker thread. Needs the
     * database to exist.
     */
    public void sendMessageFail(CMMessage message) {
        message.setStatus(CMMessage.CMMessageStatus.FAIL);
        databaseManager.updateMessage(message);
        Message handlerMessage = handler.obtainMessage();
        handlerMessage.what = TAG_SEND_MESSAGE_FAILED;
        handlerMessage.obj = message;
        handler.sendMessage(handlerMessage);
    }

    //region implement SocketCallback

    @Override
    public void onConnectionSuccess(SocketConnection connection, String server, int port) {
        Log.d(TAG, "connect success!");
        //步入欢迎阶段
        Log.d(TAG, "send welcome req...");
        // Login is written before the listeners hear of success, so onInitSuccess means connected
        // with the welcome request sent, not that login has been confirmed.
        login(userId, verifyKey);
        for (CMChatConnectionCallback callback : snapshotConnectionCallbacks()){
            callback.onInitSuccess();
        }
    }

    @Override
    public void onConnectionFail(SocketConnection connection, String server, int port) {
        Log.d(TAG, "connect fail");
        for (CMChatConnectionCallback callback : snapshotConnectionCallbacks()){
            callback.onInitFail(CMChatError.CONNECTION_ERROR.getErrorCode(), CMChatError.CONNECTION_ERROR.getErrorMsg());
        }
    }

    @Override
    public void onWriteDataSuccess(SocketConnection connection) {
        Log.d(TAG, "complete sending data");
        if (testCallback != null){
            testCallback.onWriteDataSuccess();
        }
    }

    @Override
    public void onWriteDataFail(SocketConnection connection, byte[] data) {
        Log.d(TAG, "send data failed");
        if (testCallback != null){
            testCallback.onWriteDataFail(CMChatError.WRITE_DATA_ERROR.getErrorCode(), CMChatError.WRITE_DATA_ERROR.getErrorMsg());
        }
        // Reconnects the current connection field, not the one passed in, right after any failed
        // write.
        this.connection.connect();
    }

    @Override
    public void onReadDataSuccess(SocketConnection connection, byte[] data) {
        // Bytes are decoded with the platform default charset; text that isn't a JSON object is
        // only logged, and every valid packet gets a fresh ProtocolHandler.
        if (data != null){
            if (testCallback != null){
                testCallback.onReceiveData(new String(data));
            }
            try {
                JSONObject protocalJson = new JSONObject(new String(data));
                Protocol protocol = ProtocolParser.parseProtocol(protocalJson);
                ProtocolHandler handler = new ProtocolHandler(context, connectionCallbacks, chatCallbacks, databaseManager);
                handler.processMessage(protocol);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read failures are ignored here; recovery is left to the heartbeat task.
     */
    @Override
    public void onReadDataFail(SocketConnection connection) {

    }

    @Override
    public void onCloseSuccess(SocketConnection connection) {
        // Events from a connection that a later init has replaced are ignored, so they can't clear
        // the callbacks of the new session.
        if (connection != this.connection){
            return;
        }
        for (CMChatConnectionCallback callback : snapshotConnectionCallbacks()){
            callback.onCloseSuccess();
        }
        // After a close, every registration is dropped, so listeners have to register again after
        // the next init.
        synchronized (this) {
            if (connectionCallbacks != null){
                connectionCallbacks.clear();
            }
            if (chatCallbacks != null){
                chatCallbacks.clear();
            }
        }
    }

    @Override
    public void onCloseFail(SocketConnection connection) {
        if (connection != this.connection){
            return;
        }
        // Same stale-connection check as onCloseSuccess; registrations are kept when closing
        // fails.
        for (CMChatConnectionCallback callback : snapshotConnectionCallbacks()){
            callback.onCloseFail(CMChatError.CONNECTION_CLOSE_ERROR.getErrorCode(), CMChatError.CONNECTION_CLOSE_ERROR.getErrorMsg());
        }
    }

    /**
     * Ignored; the heartbeat task reconnects once getIsConnectionClosed reports true.
     */
    @Override
    public void onConnectionClosed(SocketConnection connection) {

    }

    @Override
    public void onPacketHeaderError(SocketConnection connection) {
        // Malformed packets are reported only to the test callback; nothing else reacts to them.
        if (testCallback != null){
            testCallback.onReceiveWrongData(CMChatError.WRONG_PACKET_HEADER.getErrorCode(), CMChatError.WRONG_PACKET_HEADER.getErrorMsg());
        }
    }

    @Override
    public void onPacketCheckSumError(SocketConnection connection) {
        if (testCallback != null){
            testCallback.onReceiveWrongData(CMChatError.WRONG_PACKET_CHECK_SUM.getErrorCode(), CMChatError.WRONG_PACKET_CHECK_SUM.getErrorMsg());
        }
    }

    @Override
    public void onPacketDataError(SocketConnection connection, byte[] data) {
        if (testCallback != null){
            testCallback.onReceiveWrongData(CMChatError.WRONG_PACKET_DATA.getErrorCode(), CMChatError.WRONG_PACKET_DATA.getErrorMsg());
        }
    }
    //endregion

    public interface CMChatConnectionCallback{
        /**
         * Called after the connection succeeds and the welcome request has been written.
         */
        void onInitSuccess();
        /**
         * Receives CONNECTION_ERROR when connecting fails and PARAMETER_ERROR when the login
         * payload can't be built.
         */
        void onInitFail(int errorCode, String errorMsg);
        /**
         * Delivered just before all connection and chat callbacks are cleared.
         */
        void onCloseSuccess();
        void onCloseFail(int errorCode, String errorMsg);
        void onLoginSuccess();
    }

    public interface CMChatCallback{
        void onRecvMsg(CMMessage message);
        void onRecvUnreceivedMsg(List<CMConversation> singleConversations, List<CMConversation> groupConversations);
        void onUpdateGroups(List<CMGroup> groups);
        /**
         * In this class it is called on the handler's thread with messages whose sending failed,
         * whether from sendMessageFail or from the periodic status refresh.
         */
        void onMsgSendResult(CMMessage message);
    }

    public interface CMChatUploadImageCallback{
        /**
         * Width and height are the uploaded bitmap's pixel size.
         */
        void onUploadImageSuccess(String imageUrl, double width, double height);
        void onProgress(int byteCount, int totalSize);
        void onUploadImageFail(int errorCode, String errorMessage);
    }

    public interface CMChatUploadVoiceCallback{
        /**
         * voiceSize is whatever value the upload success handler passes.
         */
        void onUploadVoiceSuccess(String voiceUrl, double voiceSize);
        void onProgress(int byteCount, int totalSize);
        void onUploadVoiceFail(int errorCode, String errorMessage);
    }

    public interface CMChatTestCallback{
        /**
         * Receives each inbound packet decoded as a string, before any parsing.
         */
        void onReceiveData(String str);
        void onReceiveWrongData(int errorCode, String errorMessage);
        void onWriteDataSuccess();
        void onWriteDataFail(int errorCode, String errorMessage);
    }

    public interface AddDeleteBlackCallback{
        void onSuccess();
        void onFail();
    }

    /**
     * Runs on the Timer's own thread every minute: it reconnects when the connection reports
     * closed and otherwise sends a heartbeat request, so it also serves as the reconnection loop.
     */
    private class ConnectionTask extends TimerTask {

        @Override
        public void run() {
            if (connection.getIsConnectionClosed()){
                connection.connect();
            }else {
                Protocol protocol = new Protocol(Protocol.ProtocolId.PROTOCOL_ID_HEART_BEAT_REQ, Protocol.ProtocolType.PROTOCOL_TYPE_REQ);
                connection.writeData(protocol.toString().getBytes());
            }
        }
    }

    /**
     * Runs every 30 seconds on the Timer thread; each message the database returns from its status
     * refresh is posted to the handler as a failed send, without the save step that
     * sendMessageFail does.
     */
    private class RefreshMessageStatusTask extends TimerTask {

        @Override
        public void run() {
            List<CMMessage> cmMessages = databaseManager.refreshMessagesStatus();
            for (CMMessage message : cmMessages) {
                Message handlerMessage = handler.obtainMessage();
                handlerMessage.what = TAG_SEND_MESSAGE_FAILED;
                handlerMessage.obj = message;
                handler.sendMessage(handlerMessage);
            }
        }
    }
}
