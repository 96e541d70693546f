/*
 * Stores the chat client's conversations, messages, groups and pending red-packet records in one
 * SQLite database, and maps rows to and from CMConversation, CMMessage, CMGroup and CMTempRedPack
 * objects. Schema creation and stepwise upgrades run through the SQLiteOpenHelper callbacks,
 * driven by the ordered alterSQLs list built in the constructor. Each public method gets the
 * helper's database, builds a selection from the column-name fields, and converts rows with the
 * private getValues and get...FromCursor pairs, so a column added on one side must be added on the
 * other. Most public methods are synchronized on this instance, and the conversation readers call
 * getMessages while already holding that lock and an open transaction.
 */
package com.garrenia.cmchat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrenia.chat.model.RedPacketNumberType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each data method gets its handle from the inherited getReadableDatabase or getWritableDatabase,
 * so the file is opened on first use and is created or upgraded at that moment.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Conversation rows have no primary key; updateConversation and getConversation match on
     * TARGET_ID together with TYPE, so that pair acts as the key, but the schema does not stop
     * insertConversation from adding a second row with the same pair.
     */
    private final String TABLE_NAME_CONVERSATION = "CONVERSATION";
    private final String CONVERSATION_COLUMN_TARGET_ID = "TARGET_ID";
    private final String CONVERSATION_COLUMN_UNREAD_MESSAGE_COUNT = "UNREAD_MESSAGE_COUNT";
    private final String CONVERSATION_COLUMN_TYPE = "TYPE";
    /**
     * IS_DELETE holds 0 or 1 because ContentValues binds a Boolean as an integer, which is why
     * readers filter with "=0" and parse the column with getInt != 0.
     */
    private final String CONVERSATION_COLUMN_IS_DELETED = "IS_DELETE";

    /**
     * Built only by onCreate; no entry in alterSQLs touches this table, so its columns are the
     * same at every schema version.
     */
    private final String CREATE_TABLE_CONVERSATION_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CONVERSATION + "(" +
            CONVERSATION_COLUMN_TARGET_ID + " TEXT," +
            CONVERSATION_COLUMN_UNREAD_MESSAGE_COUNT + " INTEGER," +
            CONVERSATION_COLUMN_TYPE + " INTEGER," +
            CONVERSATION_COLUMN_IS_DELETED + " BOOLEAN)";

    /**
     * Message rows are keyed by the autoincrement ID, which becomes the CMMessage local messageId;
     * SERVER_ID and MESSAGE_UUID are alternative lookups used by the server-ID and uuid readers
     * and by the duplicate check in insertMessages.
     */
    private final String TABLE_NAME_MESSAGE = "MESSAGE";
    private final String MESSAGE_COLUMN_ID = "ID";
    private final String MESSAGE_COLUMN_SERVER_ID = "SERVER_ID";
    private final String MESSAGE_COLUMN_USER_ID = "USER_ID";
    /**
     * GROUP_ID is written as an empty string, never NULL, for messages without a group (see
     * getValues), which lets the one-to-one selections test GROUP_ID='' to keep them apart from
     * group messages sharing a USER_ID.
     */
    private final String MESSAGE_COLUMN_GROUP_ID = "GROUP_ID";
    private final String MESSAGE_COLUMN_DIRECT = "DIRECT";
    private final String MESSAGE_COLUMN_TYPE = "TYPE";
    private final String MESSAGE_COLUMN_STATUS = "STATUS";
    private final String MESSAGE_COLUMN_IS_READ = "IS_READ";
    private final String MESSAGE_COLUMN_CONTENT = "CONTENT";
    /**
     * TIME holds epoch milliseconds from Date.getTime, so DESC ordering in getMessages puts the
     * newest first and refreshMessagesStatus can subtract it directly from the current time.
     */
    private final String MESSAGE_COLUMN_TIME = "TIME";
    private final String MESSAGE_COLUMN_UUID = "MESSAGE_UUID";

    /**
     * Current message schema for a new database, already including MESSAGE_UUID; databases created
     * at version 1 gain that column through ALTER_TABLE_MESSAGE_SQL instead.
     */
    private String CREATE_TABLE_MESSAGE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_MESSAGE + "(" +
            MESSAGE_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            MESSAGE_COLUMN_SERVER_ID + " TEXT," +
            MESSAGE_COLUMN_USER_ID + " TEXT," +
            MESSAGE_COLUMN_GROUP_ID + " TEXT," +
            MESSAGE_COLUMN_DIRECT + " INTEGER," +
            MESSAGE_COLUMN_TYPE + " INTEGER," +
            MESSAGE_COLUMN_STATUS + " STATUS," +
            MESSAGE_COLUMN_IS_READ + " BOOLEAN," +
            MESSAGE_COLUMN_CONTENT + " CONTENT," +
            MESSAGE_COLUMN_TIME + " INTEGER," +
            MESSAGE_COLUMN_UUID + " TEXT)";

    private final String TABLE_NAME_GROUP = "GROUP_INFO";
    private final String GROUP_COLUMN_ID = "ID";
    private final String GROUP_COLUMN_GROUP_ID = "GROUP_ID";
    private final String GROUP_COLUMN_NAME = "GROUP_NAME";
    private final String GROUP_COLUMN_ICON = "GROUP_ICON";
    private final String GROUP_COLUMN_CREATOR = "GROUP_CREATOR";
    private final String GROUP_COLUMN_SILENCE = "GROUP_SILENCE";
    private final String GROUP_COLUMN_USERS = "GROUP_USERS";
    /**
     * Current group schema including GROUP_SILENCE; an upgraded database reaches the same columns
     * by ALTER_V3 creating the table without it and ALTER_TABLE_GROUP_SQL_V4 adding it.
     */
    private String CREATE_TABLE_GROUP_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_GROUP + "(" +
            GROUP_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            GROUP_COLUMN_GROUP_ID + " TEXT," +
            GROUP_COLUMN_NAME + " TEXT," +
            GROUP_COLUMN_ICON + " TEXT," +
            GROUP_COLUMN_CREATOR + " TEXT," +
            GROUP_COLUMN_SILENCE + " INTEGER," +
            GROUP_COLUMN_USERS + " TEXT)";

    /**
     * Holds red packets created locally; updateTempRedPack removes a row once its payment status
     * is anything other than NOT_PAYED.
     */
    private final String TABLE_NAME_TEMP_REDPACK = "TEMP_REDPACK";
    private final String TEMP_REDPACK_COLUMN_REDPACK_ID = "REDPACK_ID";
    private final String TEMP_REDPACK_COLUMN_DEST_TYPE = "DEST_TYPE";
    private final String TEMP_REDPACK_COLUMN_DEST_ID = "DEST_ID";
    private final String TEMP_REDPACK_COLUMN_TYPE = "TYPE";
    private final String TEMP_REDPACK_COLUMN_MESSAGE = "MESSAGE";
    private final String TEMP_REDPACK_COLUMN_MONEY = "MONEY";
    private final String TEMP_REDPACK_COLUMN_NUM_TYPE = "NUM_TYPE";
    private final String TEMP_REDPACK_COLUMN_NUM = "NUM";
    private final String TEMP_REDPACK_COLUMN_PAY_STATUS = "PAY_STATUS";
    private final String TEMP_REDPACK_COLUMN_CREATE_TIME = "CREATE_TIME";
    private final String TEMP_REDPACK_COLUMN_SEND_COUNT = "SEND_COUNT";

    /**
     * The same statement serves onCreate and the last upgrade step; IF NOT EXISTS makes it do
     * nothing when the table is already present.
     */
    private String CREATE_TABLE_TEMP_REDPACK_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TEMP_REDPACK + "(" +
            TEMP_REDPACK_COLUMN_REDPACK_ID + " TEXT," +
            TEMP_REDPACK_COLUMN_DEST_TYPE + " INTEGER," +
            TEMP_REDPACK_COLUMN_DEST_ID + " TEXT," +
            TEMP_REDPACK_COLUMN_TYPE + " INTEGER," +
            TEMP_REDPACK_COLUMN_MESSAGE + " TEXT," +
            TEMP_REDPACK_COLUMN_MONEY + " FLOAT," +
            TEMP_REDPACK_COLUMN_NUM_TYPE + " INTEGER," +
            TEMP_REDPACK_COLUMN_NUM + " INTEGER," +
            TEMP_REDPACK_COLUMN_PAY_STATUS + " INTEGER," +
            TEMP_REDPACK_COLUMN_CREATE_TIME + " INTEGER," +
            TEMP_REDPACK_COLUMN_SEND_COUNT + " INTEGER)";

    /**
     * SQLite fills the added MESSAGE_UUID column with NULL for rows already stored, which
     * getMessageFromCursor maps to an empty string.
     */
    private String ALTER_TABLE_MESSAGE_SQL = "ALTER TABLE " + TABLE_NAME_MESSAGE + " ADD " + MESSAGE_COLUMN_UUID + " TEXT";
    private String ALTER_V3 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_GROUP + "(" +
            GROUP_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            GROUP_COLUMN_GROUP_ID + " TEXT," +
            GROUP_COLUMN_NAME + " TEXT," +
            GROUP_COLUMN_ICON + " TEXT," +
            GROUP_COLUMN_CREATOR + " TEXT," +
            GROUP_COLUMN_USERS + " TEXT)";
    private String ALTER_TABLE_GROUP_SQL_V4 = "ALTER TABLE " + TABLE_NAME_GROUP + " ADD " + GROUP_COLUMN_SILENCE + " INTEGER";

    private final int FIRST_VERSION = 1;

    /**
     * Upgrade steps in version order: the entry at index i moves the schema from version i+1 to
     * i+2, so a new schema change is appended at the end together with a higher version number
     * passed to the constructor.
     */
    private List<String> alterSQLs;

    public DatabaseManager(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        // super only records the name and version; the database is opened later by the first
        // getReadableDatabase or getWritableDatabase call, which then runs onCreate or onUpgrade.
        super(context, name, factory, version);

        // The order of these adds is the upgrade order and must not change. Example: a database at
        // version 3 starts at index 2, running ALTER_TABLE_GROUP_SQL_V4 and then
        // CREATE_TABLE_TEMP_REDPACK_SQL.
        alterSQLs = new ArrayList<>();
        alterSQLs.add(ALTER_TABLE_MESSAGE_SQL);
        alterSQLs.add(ALTER_V3); // 升级DB到V3
        alterSQLs.add(ALTER_TABLE_GROUP_SQL_V4); // 升级DB到V4
        alterSQLs.add(CREATE_TABLE_TEMP_REDPACK_SQL); //升级DB到V5
    }

    /**
     * Runs only when the stored version is 0, as for a new file, and builds the newest schema
     * directly, so none of the alterSQLs steps run for such a database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CONVERSATION_SQL);
        db.execSQL(CREATE_TABLE_MESSAGE_SQL);
        db.execSQL(CREATE_TABLE_GROUP_SQL);
        db.execSQL(CREATE_TABLE_TEMP_REDPACK_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("CMChat", "--DatabaseManager version-- " + oldVersion + " " + newVersion);
        // Starts at the step for oldVersion and runs every remaining entry up to the end of the
        // list, whatever newVersion is; oldVersion 1 gives i = 0 and runs all four. The helper
        // wraps this callback in its own transaction, so a failing statement rolls back every step
        // and the stored version is not raised.
        for (int i = oldVersion-1; i < alterSQLs.size(); i++) {
            db.execSQL(alterSQLs.get(i));
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("CMChat", "downgrade database");
    }

    /**
     * Returns the rows whose IS_DELETE is zero, each carrying its ten newest messages. The
     * transaction getMessages opens nests inside this one. Exceptions are printed and swallowed,
     * so a failure returns whatever rows were read before it.
     */
    public synchronized List<CMConversation> getAllConversations() {
        List<CMConversation> conversations = new ArrayList<CMConversation>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            String selection = CONVERSATION_COLUMN_IS_DELETED + "=0";
            Cursor cursor = db.query(TABLE_NAME_CONVERSATION, null, selection, null, null, null, null);
            while (cursor.moveToNext()) {
                CMConversation conversation = getConversationFromCursor(cursor);
                if (conversation != null) {
                    conversations.add(conversation);
                    List<CMMessage> messages = getMessages(conversation.getTargetId(), conversation.getType(), 0, 10);
                    conversation.setMessages(messages);
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return conversations;
    }

    /**
     * Like getAllConversations but filtered by TYPE alone, so rows marked deleted are returned as
     * well; each still gets its ten newest messages through a nested getMessages call, and an
     * exception leaves the list holding the rows read before it.
     */
    public synchronized List<CMConversation> getUniqueConversations(CMConversation.ConversationType type) {
        List<CMConversation> conversations = new ArrayList<CMConversation>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            String selection = CONVERSATION_COLUMN_TYPE+"=?";
            // The type value is turned into a string because selection arguments are bound as
            // text; the INTEGER affinity of TYPE makes SQLite compare it numerically.
            Cursor cursor = db.query(TABLE_NAME_CONVERSATION, null, selection, new String[]{type.getVal() + ""}, null, null, null);
            while (cursor.moveToNext()) {
                CMConversation conversation = getConversationFromCursor(cursor);
                if (conversation != null) {
                    conversations.add(conversation);
                    List<CMMessage> messages = getMessages(conversation.getTargetId(), conversation.getType(), 0, 10);
                    conversation.setMessages(messages);
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return conversations;
    }

    /**
     * Returns undeleted conversations of one type, skipping rows whose TARGET_ID is null or empty,
     * each loaded with its ten newest messages; an exception is printed and the rows gathered so
     * far are returned.
     */
    public synchronized List<CMConversation> getConversations(CMConversation.ConversationType type) {
        List<CMConversation> conversations = new ArrayList<CMConversation>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            String selection = CONVERSATION_COLUMN_IS_DELETED + "=? and " + CONVERSATION_COLUMN_TYPE + "=?";
            Cursor cursor = db.query(TABLE_NAME_CONVERSATION, null, selection, new String[]{"0", type.getVal() + ""}, null, null, null);
            while (cursor.moveToNext()) {
                CMConversation conversation = getConversationFromCursor(cursor);
                if (conversation != null && conversation.getTargetId() != null && !conversation.getTargetId().isEmpty()) {
                    conversations.add(conversation);
                    List<CMMessage> messages = getMessages(conversation.getTargetId(), conversation.getType(), 0, 10);
                    conversation.setMessages(messages);
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return conversations;
    }

    /**
     * For SINGLE the target is matched against USER_ID among rows with an empty GROUP_ID; for
     * every other type it is matched against GROUP_ID. Rows come newest first, and the two ints
     * form SQLite's "skip,count" LIMIT, so index is how many rows to skip and offset how many to
     * return.
     */
    public synchronized List<CMMessage> getMessages(String targetId, CMConversation.ConversationType type, int index, int offset) {
        List<CMMessage> messages = new ArrayList<CMMessage>();
        String selection;
        if (type == CMConversation.ConversationType.SINGLE) {
            selection = MESSAGE_COLUMN_USER_ID + "=? and " + MESSAGE_COLUMN_GROUP_ID + "=''";
        } else {
            selection = MESSAGE_COLUMN_GROUP_ID + "=?";
        }
		
		// Example: index 20 and offset 10 give "20,10", the 21st to 30th newest messages; index 0
		// and offset 10, as the conversation readers pass, give the ten newest.
		String limit = index +","+offset;
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            // An exception here is printed and swallowed, so callers receive whatever was read
            // before it, possibly an empty list.
            Cursor cursor = db.query(TABLE_NAME_MESSAGE, null, selection, new String[]{targetId}, null, null, MESSAGE_COLUMN_TIME + " DESC", limit);
            while (cursor.moveToNext()) {
                CMMessage message = getMessageFromCursor(cursor);
                messages.add(message);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return messages;
    }

    /**
     * Returns every message whose STATUS equals the given status value, in table order with no
     * limit; an exception ends the scan and returns the messages read so far.
     */
    public List<CMMessage> getProgressMessages(CMMessage.CMMessageStatus status) {
        List<CMMessage> messages = new ArrayList<CMMessage>();
        String selection = MESSAGE_COLUMN_STATUS + "=?";

        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.query(TABLE_NAME_MESSAGE, null, selection, new String[]{String.valueOf(status.getVal())}, null, null, null, null);
            while (cursor.moveToNext()) {
                CMMessage message = getMessageFromCursor(cursor);
                messages.add(message);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return messages;
    }

    /**
     * Scans all INPROGRESS messages and writes FAIL back by local ID for each one past the cutoff,
     * inside one transaction; the returned list holds only the changed messages, already carrying
     * FAIL, so callers can refresh them without reading again.
     */
    public synchronized List<CMMessage> refreshMessagesStatus() {
        String selection = MESSAGE_COLUMN_STATUS + "=?";
        List<CMMessage> cmMessages = new ArrayList<CMMessage>();

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.query(TABLE_NAME_MESSAGE, null, selection, new String[]{String.valueOf(CMMessage.CMMessageStatus.INPROGRESS.getVal())}, null, null, null, null);
            while (cursor.moveToNext()) {
                CMMessage message = getMessageFromCursor(cursor);
                Date date = new Date();
                // messages still in progress after 30 seconds are marked as failed
                if (date.getTime() - message.getTime().getTime() > 30 * 1000) {
                    message.setStatus(CMMessage.CMMessageStatus.FAIL);
                    ContentValues values = getValues(message);
                    if (values != null) {
                        String sql = MESSAGE_COLUMN_ID + "=?";
                        // The whole row is rewritten from getValues, not only STATUS, so every
                        // field of the in-memory message is stored again.
                        db.update(TABLE_NAME_MESSAGE, values, sql, new String[]{message.getMessageId() + ""});
                    }
                    cmMessages.add(message);
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return cmMessages;
    }

    /**
     * Loads the conversation matching both target ID and type, whatever its deleted flag, with its
     * ten newest messages; with duplicate rows only the first returned is used, and null means no
     * match or a failure while reading.
     */
    public synchronized CMConversation getConversation(String targetId, CMConversation.ConversationType type) {
        CMConversation conversation = null;
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            String selection = CONVERSATION_COLUMN_TARGET_ID + "=? and " + CONVERSATION_COLUMN_TYPE + "=?";
            Cursor cursor = db.query(TABLE_NAME_CONVERSATION, null, selection, new String[]{targetId, type.getVal() + ""}, null, null, null);
            if (cursor.moveToNext()) {
                conversation = getConversationFromCursor(cursor);
                if (conversation != null) {
                    List<CMMessage> messages = getMessages(conversation.getTargetId(), conversation.getType(), 0, 10);
                    conversation.setMessages(messages);
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return conversation;
    }

    /**
     * Looks up by the autoincrement ID that insertMessage writes back to the message; returns null
     * when no row has it or reading throws.
     */
    public synchronized CMMessage getSingleMessage(long messageId) {
        CMMessage message = null;
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            String selection = MESSAGE_COLUMN_ID + "=?";
            Cursor cursor = db.query(TABLE_NAME_MESSAGE, null, selection, new String[]{messageId + ""}, null, null, null);
            if (cursor.moveToNext()) {
                message = getMessageFromCursor(cursor);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return message;
    }

    /**
     * A null or empty uuid returns null before touching the database, because messages saved
     * without a uuid hold an empty string and would otherwise all match.
     */
    public synchronized  CMMessage getSingleMessageByUUID(String uuid) {
        CMMessage message = null;
        if (uuid == null || uuid.isEmpty()) {
            return message;
        }
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            String selection = MESSAGE_COLUMN_UUID + "=?";
            Cursor cursor = db.query(TABLE_NAME_MESSAGE, null, selection, new String[]{uuid}, null, null, null);
            if (cursor.moveToNext()) {
                message = getMessageFromCursor(cursor);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return message;
    }

    /**
     * Null or empty input returns null rather than an empty list; insertMessages checks for that
     * null to choose its unfiltered insert branch.
     */
    public synchronized List<CMMessage> getMessagesByUUIDS(List<String> uuids) {
        List<CMMessage> messages = null;
        if (uuids == null || uuids.size() == 0) {
            return messages;
        }
        // one placeholder per uuid
        StringBuilder sb = new StringBuilder();
        // Example: three uuids produce "?,?,?", so each uuid is bound as its own parameter rather
        // than spliced into the SQL text.
        sb.append("?");
        for (int i = 1; i < uuids.size(); i++) {
            sb.append(",?");
        }

        messages = new ArrayList<CMMessage>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            String sql = "SELECT * FROM "+TABLE_NAME_MESSAGE+" WHERE "+MESSAGE_COLUMN_UUID+" IN ("+sb.toString()+");";
            // toArray yields the uuids in list order, one value for each placeholder built above.
            Cursor cursor = db.rawQuery(sql, uuids.toArray(new String[0]));
            while (cursor.moveToNext()) {
                messages.add(getMessageFromCursor(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return messages;
    }

    /**
     * Same pattern keyed on SERVER_ID: null or empty input returns null at once, and when several
     * rows share the ID only the first is returned.
     */
    public synchronized CMMessage getSingleMessageByServerMsgId(String serverMsgId) {
        CMMessage message = null;
        if (serverMsgId == null || serverMsgId.isEmpty()) {
            return message;
        }
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            String selection = MESSAGE_COLUMN_SERVER_ID + "=?";
            Cursor cursor = db.query(TABLE_NAME_MESSAGE, null, selection, new String[]{serverMsgId}, null, null, null);
            if (cursor.moveToNext()) {
                message = getMessageFromCursor(cursor);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return message;
    }

    /**
     * Plain insert with no existence check, so calling it twice for the same target and type
     * leaves two rows, of which getConversation reads only the first.
     */
    public synchronized void insertConversation(CMConversation conversation) {
        if (conversation != null) {
            ContentValues values = getValues(conversation);
            if (values != null) {
                SQLiteDatabase db = getWritableDatabase();
                db.insert(TABLE_NAME_CONVERSATION, null, values);
            }
        }
    }

    /**
     * Inserts the whole list in one transaction; an exception thrown while building or inserting a
     * row rolls back every row of the batch and is printed, not rethrown. SQLiteDatabase.insert
     * itself reports SQL errors by returning -1 instead of throwing, so such a row is simply
     * absent.
     */
    public synchronized void insertConversations(List<CMConversation> conversations) {
        if (conversations != null) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (CMConversation conversation : conversations) {
                    ContentValues values = getValues(conversation);
                    if (values != null) {
                        db.insert(TABLE_NAME_CONVERSATION, null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Inserts one message and writes the new row's autoincrement ID back into the message object,
     * which updateMessage and deleteMessage later use as their key.
     */
    public synchronized void insertMessage(CMMessage message) {
        if (message != null) {
            boolean exist = false;
            ContentValues values = getValues(message);
            if (values != null) {
                SQLiteDatabase db = getWritableDatabase();
                if (!exist) {
                    db.insert(TABLE_NAME_MESSAGE, null, values);
                }

                // last_insert_rowid() gives the rowid of the most recent insert on this
                // connection, the ID just assigned; the FROM clause makes it repeat once per table
                // row, so only the first row is read, and with no row at all messageId stays 0.
                String sql = "select last_insert_rowid() from " + TABLE_NAME_MESSAGE;
                Cursor cursor = db.rawQuery(sql, null);
                long messageId = 0;
                if (cursor.moveToNext()) {
                    messageId = cursor.getLong(0);
                }
                cursor.close();
                message.setMessageId(messageId);
            }
        }
    }

    public synchronized List<CMMessage> getRedMessages(String targetId, String type, String time) {
        List<CMMessage> messages = new ArrayList<CMMessage>();
        String selection = MESSAGE_COLUMN_USER_ID + "=? and " + MESSAGE_COLUMN_TYPE + "= ? and " + MESSAGE_COLUMN_TIME + "=?";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME_MESSAGE, null, selection, new String[]{targetId, type, time}, null, null, "null DESC", null);
        if (cursor.moveToNext()) {
            CMMessage message = new CMMessage();
            messages.add(message);
        }
        cursor.close();

        return messages;

    }

    /**
     * Inserts a batch while skipping messages whose uuid is already stored. The stored uuids are
     * read before this transaction begins, so the check covers only rows present at the start: two
     * entries in one list with the same uuid are both inserted. Messages with a null or empty uuid
     * never match and are always inserted, and new row IDs are not written back to the objects.
     */
    public synchronized void insertMessages(List<CMMessage> messages) {
        if (messages != null) {
            List<String> uuids = new ArrayList<String>();
            for (int i = 0; i < messages.size(); i++) {
                String uuid = messages.get(i).getUuid();
                if (uuid != null && !uuid.isEmpty()) {
                    uuids.add(uuid);
                }
            }

            // Called while holding this object's lock; getMessagesByUUIDS is synchronized on the
            // same monitor, and Java monitors are reentrant, so the call does not block.
            List<CMMessage> existMessages = getMessagesByUUIDS(uuids);
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                // Null here means no message in the list had a non-empty uuid, so every message
                // goes through the unfiltered branch below.
                if (existMessages != null) {
                    List<String> existUUIDs = new ArrayList<String>();
                    for (CMMessage message : existMessages) {
                        existUUIDs.add(message.getUuid());
                    }

                    for (CMMessage message : messages) {
                        ContentValues values = getValues(message);
                        if (values != null && !existUUIDs.contains(message.getUuid())) {
                            db.insert(TABLE_NAME_MESSAGE, null, values);
                        }
                    }
                } else {
                    for (CMMessage message : messages) {
                        ContentValues values = getValues(message);
                        if (values != null) {
                            db.insert(TABLE_NAME_MESSAGE, null, values);
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Rewrites every column of the row matched by target ID and type; when no row matches, nothing
     * is written and no row is created.
     */
    public synchronized void updateConversation(CMConversation conversation) {
        if (conversation != null) {
            ContentValues values = getValues(conversation);
            if (values != null) {
                SQLiteDatabase db = getWritableDatabase();
                String sql = CONVERSATION_COLUMN_TARGET_ID + "=? and " + CONVERSATION_COLUMN_TYPE + "=?";
                db.update(TABLE_NAME_CONVERSATION, values, sql, new String[]{conversation.getTargetId(), conversation.getType().getVal() + ""});
            }
        }
    }

    /**
     * Applies updateConversation's matching to each entry inside one transaction, which is rolled
     * back and printed if anything throws.
     */
    public synchronized void updateConversations(List<CMConversation> conversations) {
        if (conversations != null) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                String sql = CONVERSATION_COLUMN_TARGET_ID + "=? and " + CONVERSATION_COLUMN_TYPE + "=?";
                for (CMConversation conversation : conversations) {
                    ContentValues values = getValues(conversation);
                    if (values != null) {
                        db.update(TABLE_NAME_CONVERSATION, values, sql, new String[]{conversation.getTargetId(), conversation.getType().getVal() + ""});
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Rewrites all columns except ID of the row with the message's local ID; that ID has to come
     * from insertMessage or a cursor read, otherwise no row matches.
     */
    public synchronized void updateMessage(CMMessage message) {
        if (message != null) {
            ContentValues values = getValues(message);
            if (values != null) {
                SQLiteDatabase db = getWritableDatabase();
                String sql = MESSAGE_COLUMN_ID + "=?";
                db.update(TABLE_NAME_MESSAGE, values, sql, new String[]{message.getMessageId() + ""});
            }
        }
    }

    /**
     * Sets IS_READ on the messages of one conversation, using the same SINGLE and group selections
     * as getMessages but leaving rows with TYPE 3 untouched; a null target does nothing.
     */
    public synchronized void updateMessages(String targetId, CMConversation.ConversationType type, boolean isRead) {
        if (targetId != null) {
            ContentValues values = new ContentValues();
            values.put(MESSAGE_COLUMN_IS_READ, isRead);
            String sql;
            if (type == CMConversation.ConversationType.SINGLE) {
                sql = MESSAGE_COLUMN_USER_ID + "=? and " + MESSAGE_COLUMN_GROUP_ID + "='' and " + MESSAGE_COLUMN_TYPE + "!=3";
            } else {
                sql = MESSAGE_COLUMN_GROUP_ID + "=? and " + MESSAGE_COLUMN_TYPE + "!=3";
            }
            SQLiteDatabase db = getWritableDatabase();
            db.update(TABLE_NAME_MESSAGE, values, sql, new String[]{targetId});
        }
    }

    /**
     * Counts unread messages with the same selection as the IS_READ update above, so right after
     * updateMessages(target, type, true) it returns 0 for that conversation; a null target returns
     * 0 without a query.
     */
    public synchronized int getMessageUnreadCount(String targetId, CMConversation.ConversationType type) {
        int count = 0;
        if (targetId != null) {
            String sql;
            if (type == CMConversation.ConversationType.SINGLE) {
                sql = "select count(*) from "+TABLE_NAME_MESSAGE+" where "+MESSAGE_COLUMN_USER_ID+"=? and "+MESSAGE_COLUMN_GROUP_ID+"='' and "+MESSAGE_COLUMN_IS_READ+"=0 and "+MESSAGE_COLUMN_TYPE+" !=3";
            } else {
                sql = "select count(*) from "+TABLE_NAME_MESSAGE+" where "+MESSAGE_COLUMN_GROUP_ID+"=? and "+MESSAGE_COLUMN_IS_READ+"=0 and "+MESSAGE_COLUMN_TYPE+" !=3";
            }
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[]{targetId});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Batch form of updateMessage: each row is rewritten by local ID inside one transaction,
     * rolled back and printed if anything throws.
     */
    public synchronized void updateMessages(List<CMMessage> messages) {
        if (messages != null) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                String sql = MESSAGE_COLUMN_ID + "=?";
                for (CMMessage message : messages) {
                    ContentValues values = getValues(message);
                    if (values != null) {
                        db.update(TABLE_NAME_MESSAGE, values, sql, new String[]{message.getMessageId() + ""});
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Deletes by local autoincrement ID; an ID with no row deletes nothing.
     */
    public synchronized void deleteMessage(long messageId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = MESSAGE_COLUMN_ID + "=?";
        db.delete(TABLE_NAME_MESSAGE, sql, new String[]{messageId + ""});
    }

    /**
     * Deletes every stored message of the conversation using the same target selection as
     * getMessages, with no TYPE exclusion; the conversation row itself is kept.
     */
    public synchronized void deleteAllMessages(CMConversation conversation) {
        if (conversation != null) {
            SQLiteDatabase db = getWritableDatabase();
            String sql;
            if (conversation.getType() == CMConversation.ConversationType.SINGLE) {
                sql = MESSAGE_COLUMN_USER_ID + "=? and " + MESSAGE_COLUMN_GROUP_ID + "=''";
            } else {
                sql = MESSAGE_COLUMN_GROUP_ID + "=?";
            }
            db.delete(TABLE_NAME_MESSAGE, sql, new String[]{conversation.getTargetId()});
        }
    }

    /**
     * Reads every group row in table order, with no transaction and no catch, so a failure
     * propagates to the caller.
     */
    public synchronized List<CMGroup> loadAllGroups() {
        List<CMGroup> groups = new ArrayList<CMGroup>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME_GROUP, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            CMGroup group = getGroupFromCursor(cursor);
            groups.add(group);
        }
        cursor.close();
        return groups;
    }

    /**
     * The ids are copied into an array because query binds selection arguments from a String[],
     * and the placeholder list is built to match, e.g. two ids give "in (?,?)". Groups come back
     * in table order, not in groupIds order, and unknown ids are simply absent.
     */
    public synchronized List<CMGroup> loadGroups(List<String> groupIds) {
        List<CMGroup> groups = new ArrayList<CMGroup>();
        if (groupIds == null || groupIds.size() == 0) {
            return groups;
        }

        String[] groupIdsArray = new String[groupIds.size()];
        for (int i = 0; i < groupIds.size(); i++) {
            groupIdsArray[i] = groupIds.get(i);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("?");
        for (int i = 1; i < groupIdsArray.length; i++) {
            sb.append(",?");
        }

        String selection = GROUP_COLUMN_GROUP_ID + " in (" + sb.toString() + ")";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME_GROUP, null, selection, groupIdsArray, null, null, null, null);
        while (cursor.moveToNext()) {
            CMGroup group = getGroupFromCursor(cursor);
            groups.add(group);
        }
        cursor.close();
        return groups;
    }

    /**
     * Upserts each group by GROUP_ID: an existing row is updated in place, otherwise a new one is
     * inserted, all inside one transaction that is rolled back and printed if anything throws.
     */
    public synchronized void saveGroups(List<CMGroup> groups) {
        if (groups != null) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (CMGroup group : groups) {
                    ContentValues values = getValues(group);

                    String selection = GROUP_COLUMN_GROUP_ID + "=?";
                    // A separate lookup per group decides between update and insert; its cursor is
                    // closed on both branches before the next group.
                    Cursor cursor = db.query(TABLE_NAME_GROUP, null, selection, new String[]{group.getGroupId()}, null, null, null, null);
                    if (cursor.moveToNext()) {
                        String sql = GROUP_COLUMN_GROUP_ID + "=?";
                        db.update(TABLE_NAME_GROUP, values, sql, new String[]{group.getGroupId()});
                    } else {
                        if (values != null) {
                            db.insert(TABLE_NAME_GROUP, null, values);
                        }
                    }
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Updates existing group rows by GROUP_ID only; unlike saveGroups it never inserts, so groups
     * not yet stored are left out without notice.
     */
    public synchronized void updateGroups(List<CMGroup> groups) {
        if (groups != null) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (CMGroup group : groups) {
                    ContentValues values = getValues(group);
                    if (values != null) {
                        String sql = GROUP_COLUMN_GROUP_ID + "=?";
                        db.update(TABLE_NAME_GROUP, values, sql, new String[]{group.getGroupId()});
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * A null id returns null without querying; otherwise the first row with that GROUP_ID is
     * converted, or null if none exists.
     */
    public synchronized CMGroup loadGroup(String groupId) {
        CMGroup group = null;
        if (groupId != null) {
            SQLiteDatabase db = getReadableDatabase();

            String selection = GROUP_COLUMN_GROUP_ID + "=?";
            Cursor cursor = db.query(TABLE_NAME_GROUP, null, selection, new String[]{groupId}, null, null, null);
            if (cursor.moveToNext()) {
                group = getGroupFromCursor(cursor);
            }
            cursor.close();
        }
        return group;
    }

    /**
     * Replaces only the GROUP_USERS text of one stored group; the string is kept as given, and
     * getGroupFromCursor later parses it as a JSON array, falling back to an empty array if it is
     * not valid JSON.
     */
    public synchronized void saveGroupUserList(String groupId, String groupUserList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(GROUP_COLUMN_USERS, groupUserList);

            String sql = GROUP_COLUMN_GROUP_ID + "=?";
            db.update(TABLE_NAME_GROUP, values, sql, new String[]{groupId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets only GROUP_SILENCE on the matching row; if the group is not stored yet, nothing
     * changes.
     */
    public synchronized void updateGroupSilence(String groupId, int silence) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(GROUP_COLUMN_SILENCE, silence);

            String sql = GROUP_COLUMN_GROUP_ID + "=?";
            db.update(TABLE_NAME_GROUP, values, sql, new String[]{groupId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds the full conversation row; the same values serve insert and update, so an update also
     * rewrites TARGET_ID and TYPE with the values it was matched on. getType is dereferenced, so
     * the type must be set before saving.
     */
    private ContentValues getValues(CMConversation conversation) {
        if (conversation == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(CONVERSATION_COLUMN_TARGET_ID, conversation.getTargetId());
        values.put(CONVERSATION_COLUMN_TYPE, conversation.getType().getVal());
        values.put(CONVERSATION_COLUMN_UNREAD_MESSAGE_COUNT, conversation.getUnreadMessageCount());
        values.put(CONVERSATION_COLUMN_IS_DELETED, conversation.isDeleted());
        return values;
    }

    /**
     * A null group id becomes an empty string so one-to-one messages satisfy the GROUP_ID=''
     * selections, and a null uuid becomes empty too. ID is left out so the database assigns it on
     * insert and keeps it on update; direct, type, status, content and time are dereferenced, so
     * each must be set before saving.
     */
    private ContentValues getValues(CMMessage message) {
        if (message == null) {
            return null;
        }

        String groupId = "";
        if (message.getGroupId() != null) {
            groupId = message.getGroupId();
        }
        ContentValues values = new ContentValues();
        values.put(MESSAGE_COLUMN_SERVER_ID, message.getServerMessageId());
        values.put(MESSAGE_COLUMN_USER_ID, message.getTargetId());
        values.put(MESSAGE_COLUMN_GROUP_ID, groupId);
        values.put(MESSAGE_COLUMN_DIRECT, message.getDirect().getVal());
        values.put(MESSAGE_COLUMN_TYPE, message.getType().getVal());
        values.put(MESSAGE_COLUMN_STATUS, message.getStatus().getVal());
        values.put(MESSAGE_COLUMN_IS_READ, message.isRead());
        // The body is stored as its toString text and rebuilt by MessageUtil.getMessageBody from
        // the message type when read, so that text and the parser must agree for every type.
        values.put(MESSAGE_COLUMN_CONTENT, message.getContent().toString());
        values.put(MESSAGE_COLUMN_TIME, message.getTime().getTime());
        values.put(MESSAGE_COLUMN_UUID, message.getUuid() != null ? message.getUuid() : "");
        return values;
    }

    private ContentValues getValues(CMGroup group) {
        if (group == null) {
            return null;
        }

        // Null users are stored as "[]", the same text getGroupFromCursor substitutes for a NULL
        // column, so the reader sees a JSON array in both cases.
        String s = "[]";
        if (group.getGroupUsers() != null) {
            s = group.getGroupUsers().toString();
        }

        ContentValues values = new ContentValues();
        values.put(GROUP_COLUMN_GROUP_ID, group.getGroupId());
        values.put(GROUP_COLUMN_NAME, group.getGroupName());
        values.put(GROUP_COLUMN_ICON, group.getGroupIcon());
        values.put(GROUP_COLUMN_CREATOR, group.getGroupCreator());
        values.put(GROUP_COLUMN_SILENCE, group.getSilence());
        values.put(GROUP_COLUMN_USERS, s);
        return values;
    }

    /**
     * Columns are found by name through getColumnIndex, so their order in the table does not
     * matter; the cursor must already sit on a row. Returns null only for a null cursor.
     */
    private CMConversation getConversationFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        CMConversation conversation = new CMConversation();
        conversation.setTargetId(cursor.getString(cursor.getColumnIndex(CONVERSATION_COLUMN_TARGET_ID)));
        int type = cursor.getInt(cursor.getColumnIndex(CONVERSATION_COLUMN_TYPE));
        conversation.setType(MessageUtil.intToConversationType(type));
        conversation.setUnreadMessageCount(cursor.getInt(cursor.getColumnIndex(CONVERSATION_COLUMN_UNREAD_MESSAGE_COUNT)));
        conversation.setIsDeleted(cursor.getInt(cursor.getColumnIndex(CONVERSATION_COLUMN_IS_DELETED)) != 0);
        return conversation;
    }

    /**
     * The type is read before CONTENT because MessageUtil.getMessageBody chooses the body parser
     * from it; TIME is turned back into a Date from epoch milliseconds and IS_READ from its 0 or 1
     * integer.
     */
    private CMMessage getMessageFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        CMMessage message = new CMMessage();
        message.setMessageId(cursor.getLong(cursor.getColumnIndex(MESSAGE_COLUMN_ID)));
        message.setServerMessageId(cursor.getString(cursor.getColumnIndex(MESSAGE_COLUMN_SERVER_ID)));
        message.setTargetId(cursor.getString(cursor.getColumnIndex(MESSAGE_COLUMN_USER_ID)));
        message.setGroupId(cursor.getString(cursor.getColumnIndex(MESSAGE_COLUMN_GROUP_ID)));
        int type = cursor.getInt(cursor.getColumnIndex(MESSAGE_COLUMN_TYPE));
        message.setType(MessageUtil.intToMessageType(type));
        int direct = cursor.getInt(cursor.getColumnIndex(MESSAGE_COLUMN_DIRECT));
        message.setDirect(MessageUtil.intToMessageDirect(direct));
        int status = cursor.getInt(cursor.getColumnIndex(MESSAGE_COLUMN_STATUS));
        message.setStatus(MessageUtil.intToMessageStatus(status));
        int isReadVal = cursor.getInt(cursor.getColumnIndex(MESSAGE_COLUMN_IS_READ));
        message.setIsRead(isReadVal != 0);
        long timestamp = cursor.getLong(cursor.getColumnIndex(MESSAGE_COLUMN_TIME));
        message.setTime(new Date(timestamp));
        String uuid = cursor.getString(cursor.getColumnIndex(MESSAGE_COLUMN_UUID));
        // Rows stored before the ALTER added MESSAGE_UUID hold NULL; mapping it to an empty string
        // matches what getValues writes for a missing uuid.
        if (uuid == null) {
            uuid = "";
        }
        message.setUuid(uuid);
        String contentStr = cursor.getString(cursor.getColumnIndex(MESSAGE_COLUMN_CONTENT));
        CMMessageBody messageBody = MessageUtil.getMessageBody(message.getType(), contentStr);
        message.setContent(messageBody);
        return message;
    }

    /**
     * A NULL GROUP_USERS is read as an empty array, and text that fails to parse is printed and
     * replaced by an empty array, so the returned group is given a non-null JSONArray on every
     * path.
     */
    private CMGroup getGroupFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        CMGroup group = new CMGroup();
        group.setGroupId(cursor.getString(cursor.getColumnIndex(GROUP_COLUMN_GROUP_ID)));
        group.setGroupName(cursor.getString(cursor.getColumnIndex(GROUP_COLUMN_NAME)));
        group.setGroupIcon(cursor.getString(cursor.getColumnIndex(GROUP_COLUMN_ICON)));
        group.setGroupCreator(cursor.getString(cursor.getColumnIndex(GROUP_COLUMN_CREATOR)));
        group.setSilence(cursor.getInt(cursor.getColumnIndex(GROUP_COLUMN_SILENCE)));

        String users = cursor.getString(cursor.getColumnIndex(GROUP_COLUMN_USERS));
        if(users == null){
            users = "[]";
        }
        try {
            JSONArray userIds =  new JSONArray(users);
            group.setGroupUsers(userIds);
        } catch (JSONException e) {
            e.printStackTrace();
            group.setGroupUsers(new JSONArray());
        }
        return group;
    }

    /**
     * Plain insert with no check on REDPACK_ID, so saving the same red packet twice leaves two
     * rows, and getTempRedPackById then returns only the first.
     */
    public synchronized void insertTempRedPack(CMTempRedPack tempRedPack) {
        if (tempRedPack != null) {
            ContentValues values = generateTempRedPackDBValues(tempRedPack);
            if (values != null) {
                SQLiteDatabase db = getWritableDatabase();
                db.insert(TABLE_NAME_TEMP_REDPACK, null, values);
            }
        }
    }

    /**
     * Reads the public fields directly; destType, type, numType and paymentStatus are dereferenced
     * for getVal, so each must be set. MONEY goes into a FLOAT column, which SQLite stores as a
     * real, and is read back with getDouble.
     */
    private ContentValues generateTempRedPackDBValues(CMTempRedPack tempRedPack) {
        if (tempRedPack == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(TEMP_REDPACK_COLUMN_REDPACK_ID, tempRedPack.redPacketId);
        values.put(TEMP_REDPACK_COLUMN_DEST_TYPE, tempRedPack.destType.getVal());
        values.put(TEMP_REDPACK_COLUMN_DEST_ID, tempRedPack.destId);
        values.put(TEMP_REDPACK_COLUMN_TYPE, tempRedPack.type.getVal());
        values.put(TEMP_REDPACK_COLUMN_MESSAGE, tempRedPack.message);
        values.put(TEMP_REDPACK_COLUMN_MONEY, tempRedPack.money);
        values.put(TEMP_REDPACK_COLUMN_NUM_TYPE, tempRedPack.numType.getVal());
        values.put(TEMP_REDPACK_COLUMN_NUM, tempRedPack.num);
        values.put(TEMP_REDPACK_COLUMN_PAY_STATUS, tempRedPack.paymentStatus.getVal());
        values.put(TEMP_REDPACK_COLUMN_CREATE_TIME, tempRedPack.createTime);
        values.put(TEMP_REDPACK_COLUMN_SEND_COUNT, tempRedPack.sendCount);

        return values;
    }

    /**
     * Inverse of generateTempRedPackDBValues: each enum column is turned back through that enum's
     * static valueOf(int), and the remaining columns are copied as strings, ints, a long and a
     * double.
     */
    private CMTempRedPack getTempRedPackFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        CMTempRedPack tempRedPack = new CMTempRedPack();
        tempRedPack.redPacketId = cursor.getString(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_REDPACK_ID));
        tempRedPack.destType = CMConversation.ConversationType.valueOf(cursor.getInt(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_DEST_TYPE)));
        tempRedPack.destId = cursor.getString(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_DEST_ID));
        tempRedPack.type = CMRedPackMessageBody.RedPacketType.valueOf(cursor.getInt(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_TYPE)));
        tempRedPack.message = cursor.getString(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_MESSAGE));
        tempRedPack.money = cursor.getDouble(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_MONEY));
        tempRedPack.numType = RedPacketNumberType.valueOf(cursor.getInt(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_NUM_TYPE)));
        tempRedPack.num = cursor.getInt(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_NUM));
        tempRedPack.paymentStatus = CMRedPackMessageBody.RedPacketPaymentStatus.valueOf(cursor.getInt(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_PAY_STATUS)));
        tempRedPack.createTime = cursor.getLong(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_CREATE_TIME));
        tempRedPack.sendCount = cursor.getInt(cursor.getColumnIndex(TEMP_REDPACK_COLUMN_SEND_COUNT));

        return tempRedPack;
    }

    /**
     * Returns every temporary red-packet row in table order; an exception ends the scan and
     * returns the rows read so far.
     */
    public synchronized List<CMTempRedPack> getTempRedPacks() {
        List<CMTempRedPack> tempRedPacks = new ArrayList<CMTempRedPack>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.query(TABLE_NAME_TEMP_REDPACK, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                CMTempRedPack tempRedPack = getTempRedPackFromCursor(cursor);
                if (tempRedPack != null) {
                    tempRedPacks.add(tempRedPack);
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return tempRedPacks;
    }

    /**
     * Returns the first row with the given REDPACK_ID, or null when none matches or reading
     * throws.
     */
    public synchronized CMTempRedPack getTempRedPackById(String redPackId) {
        CMTempRedPack tempRedPack = null;
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            String selection = TEMP_REDPACK_COLUMN_REDPACK_ID + "=?";
            Cursor cursor = db.query(TABLE_NAME_TEMP_REDPACK, null, selection, new String[]{redPackId}, null, null, null);
            if (cursor.moveToNext()) {
                tempRedPack = getTempRedPackFromCursor(cursor);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return tempRedPack;
    }

    /**
     * Writes no status column: any status other than NOT_PAYED deletes the red packet's row, and
     * NOT_PAYED leaves the table unchanged. Appending an empty string turns a null id into the
     * text "null" before binding.
     */
    public synchronized void updateTempRedPack(String redPackId, CMRedPackMessageBody.RedPacketPaymentStatus paymentStatus) {
        if (paymentStatus != CMRedPackMessageBody.RedPacketPaymentStatus.NOT_PAYED) {

            SQLiteDatabase db = getWritableDatabase();
            String sql = TEMP_REDPACK_COLUMN_REDPACK_ID + "=?";
            db.delete(TABLE_NAME_TEMP_REDPACK, sql, new String[]{redPackId + ""});
        }
    }
}
