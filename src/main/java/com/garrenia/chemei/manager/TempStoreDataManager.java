/*
 * Caches basic user profiles in a local SQLite table and refreshes them from a remote user-info
 * service. Reads go through loadUser and loadUsers, which turn rows into User objects via
 * getUserFromCursor. Writes go through saveUsers, which inserts or updates rows built by
 * getValues. loadUserWithCallback reports cached users to registered listeners at once, then asks
 * the service for ids that are missing or older than five minutes. The service answers through
 * onServiceSuccess, which stores the fresh users and notifies the listeners again, while one
 * shared instance is made by CreateInstance and fetched by Instance.
 */
package com.garrenia.chemei.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrenia.chemei.core.model.Location;
import com.garrenia.chemei.core.model.Media;
import com.garrenia.chemei.core.model.User;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.me.service.UserInfoService;
import com.garrenia.chemei.me.service.impl.UserInfoServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the database helper and the callback of its own UserInfoService, so the service's
 * replies flow back into this object.
 */
public class TempStoreDataManager extends SQLiteOpenHelper implements BaseService.ServiceCallback{

	/**
	 * Stays null until CreateInstance runs, so Instance() returns null before then.
	 */
	private static TempStoreDataManager instance;
	public static final String DB_NAME = "TempStoreData.db";
	public static final int DB_VERSION = 1;
	private final int FIRST_VERSION = 1;
	
	private final String TAG = "TempStoreData";
	
	/**
	 * Age limit for cached rows, compared against LAST_UPDATE_TIME: 5 * 60 * 1000 = 300000 ms, or
	 * five minutes.
	 */
	private final int USER_INFO_OVER_TIME = 5 * 60 * 1000;
	
	private UserInfoService userInfoService;
	
	private final String TABLE_NAME_USER_BASE_INFO = "USER_BASE_INFO";
	private final String USER_BASE_INFO_COLUMN_USER_ID = "USER_ID";
	private final String USER_BASE_INFO_COLUMN_GENDER = "GENDER";
	private final String USER_BASE_INFO_COLUMN_NICKNAME = "NICKNAME";
	private final String USER_BASE_INFO_COLUMN_SMALL_ICON = "SMALL_ICON";
	private final String USER_BASE_INFO_COLUMN_ICON = "ICON";
	private final String USER_BASE_INFO_COLUMN_BIRTHDAY = "BIRTHDAY";
	private final String USER_BASE_INFO_COLUMN_PROVINCE = "PROVINCE";
	private final String USER_BASE_INFO_COLUMN_CITY = "CITY";
	private final String USER_BASE_INFO_COLUMN_LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
	private final String USER_BASE_INFO_COLUMN_TODAY_HEAT = "TODAY_HEAT";
	private final String USER_BASE_INFO_COLUMN_LEVEL = "LEVEL";
	private final String USER_BASE_INFO_COLUMN_PHOTO_VERIFY_STATE = "PH0TO_VERIFY_STATE";
	private final String USER_BASE_INFO_COLUMN_NOW_EXPOSE_CS_ID = "NOW_EXPOSE_CS_ID";
	private final String USER_BASE_INFO_COLUMN_NOW_EXPOSE_CM_ID = "NOW_EXPOSE_CM_ID";
	private final String USER_BASE_INFO_COLUMN_USER_TYPE = "USER_TYPE";
	private final String USER_BASE_INFO_COLUMN_STR_DATA = "STR_DATA";
	private final String USER_BASE_INFO_COLUMN_FANS_NUM = "FANS_NUM";
	private final String USER_BASE_INFO_COLUMN_VERIFY_PIC_SMALL = "VERIFY_PIC_SMALL";
	private final String USER_BASE_INFO_COLUMN_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	/**
	 * USER_ID has no primary key or unique constraint, so saveUsers keeps one row per user by
	 * checking for an existing row before inserting.
	 */
	private String CREATE_TABLE_USER_BASE_INFO_SQL = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME_USER_BASE_INFO+"("
					+ USER_BASE_INFO_COLUMN_USER_ID+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_GENDER+" INTEGER"
					+ "," + USER_BASE_INFO_COLUMN_NICKNAME+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_SMALL_ICON+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_ICON+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_BIRTHDAY+" INTEGER"
					+ "," + USER_BASE_INFO_COLUMN_PROVINCE+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_CITY+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_LAST_LOGIN_TIME+" BIGINT"
					+ "," + USER_BASE_INFO_COLUMN_TODAY_HEAT+" INTEGER"
					+ "," + USER_BASE_INFO_COLUMN_LEVEL+" INTEGER"
					+ "," + USER_BASE_INFO_COLUMN_PHOTO_VERIFY_STATE+" INTEGER"
					+ "," + USER_BASE_INFO_COLUMN_NOW_EXPOSE_CS_ID+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_NOW_EXPOSE_CM_ID+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_USER_TYPE+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_STR_DATA+" TEXT"
					+ "," + USER_BASE_INFO_COLUMN_FANS_NUM+" INTEGER"
					+ "," + USER_BASE_INFO_COLUMN_VERIFY_PIC_SMALL + " TEXT"
					+ "," + USER_BASE_INFO_COLUMN_LAST_UPDATE_TIME +" BIGINT"
					+ ")";
	
	private Context context;
	
	/**
	 * Upgrade statements kept in version order. Entry i moves the schema from version i+1 to i+2,
	 * which onUpgrade relies on when it starts at index oldVersion - 1.
	 */
	private List<String> alterSQLs = new ArrayList<String>();
	

	public static TempStoreDataManager Instance(){
		return instance;
	}
	
	/**
	 * Builds the instance only on the first call; later calls keep the instance built with the
	 * first Context.
	 */
	public static void CreateInstance(Context context){
		if(instance == null){
			instance = new TempStoreDataManager(context, DB_NAME, null, DB_VERSION);
		}
	}
	
	public TempStoreDataManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Passing this as the callback routes getBaseInfo results to onServiceSuccess and
		// onServiceFail below.
		userInfoService = new UserInfoServiceImpl(this);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created.
		db.execSQL(CREATE_TABLE_USER_BASE_INFO_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade version: " + oldVersion + " --> " + newVersion);
        // run every alter statement added after the old version
        for(int i = oldVersion - 1; i < alterSQLs.size(); i++){
        	db.execSQL(alterSQLs.get(i));
        }
	}
	
	/************************load users***************/
	
	private List<UserInfoCallback> userInfoCallbackList = new ArrayList<UserInfoCallback>();
	
	public interface UserInfoCallback{
		public void onLoadUsers(List<User> users);
	}
	
	public void addUserInfoCallback(UserInfoCallback userInfoCallback){
		// Drops at most one null entry before adding. The new listener is appended even if it is
		// already present.
		userInfoCallbackList.remove(null);
		userInfoCallbackList.add(userInfoCallback);
	}
	
	public void removeUserInfoCallback(UserInfoCallback userInfoCallback){
		userInfoCallbackList.remove(userInfoCallback);
	}
	
	private void callUserInfoCallback(List<User> users){
		for(UserInfoCallback c:userInfoCallbackList){
			if(c != null)
				c.onLoadUsers(users);
		}
	}
	
	/**
	 * Returns null only for a null id. An id with no row yields an empty new User rather than
	 * null, so a caller cannot detect a cache miss by checking for null.
	 */
	public User loadUser(String userId){
		User user = null;
		if(userId != null){
			user = new User();
			SQLiteDatabase db = this.getReadableDatabase();
			String selection = USER_BASE_INFO_COLUMN_USER_ID+"=?";
			Cursor cursor = db.query(TABLE_NAME_USER_BASE_INFO,
					null, selection, new String[]{userId}, null, null, null);
			// Only the first matching row is read.
			if(cursor.moveToNext()){
				user = getUserFromCursor(cursor);
			}
			cursor.close();
		}
		return user;
	}
	
	public List<User> loadUsers(List<String> userIds){
		List<User> users = new ArrayList<User>();
		if(userIds != null && userIds.size() != 0){
			String[] userIdsArray=new String[userIds.size()];
			for(int i = 0; i < userIds.size(); i++){
				userIdsArray[i] = userIds.get(i);
			}
			StringBuilder sb = new StringBuilder();
			// Builds one placeholder per id, so ids are bound as arguments. For example, 3 ids
			// give USER_ID in (?,?,?).
			sb.append("?");
			for(int i = 1; i < userIdsArray.length; i++){
				sb.append(",?");
			}
			String selection = USER_BASE_INFO_COLUMN_USER_ID+" in ("+sb.toString()+")";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME_USER_BASE_INFO, 
					null, selection, userIdsArray, null, null, null, null);
			// Rows come back in database order, not input order. Ids without a row are absent, so
			// the result may be shorter than the input.
			while(cursor.moveToNext()){
				User user = getUserFromCursor(cursor);
				users.add(user);
			}
			cursor.close();
		}
		return users;
	}
	
	/**
	 * Can notify listeners twice: once right away with cached rows, and again when the service
	 * returns refreshed users.
	 */
	public void loadUserWithCallback(List<String> userIds){
		List<User> localUsers = loadUsers(userIds);
		if(localUsers.size() > 0)
			callUserInfoCallback(localUsers);
		Map<String, User> loadedUsers = new HashMap<String, User>();
		for(User u:localUsers){
			loadedUsers.put(u.getUserId(), u);
		}
		Date now = new Date();
		List<String> needLoadUserIds = new ArrayList<String>();
		for(String userId:userIds){
			if(!loadedUsers.containsKey(userId))
				needLoadUserIds.add(userId);
			else{
				User u = loadedUsers.get(userId);
				// A row saved 400000 ms ago exceeds 300000 ms and is fetched again. One saved
				// 100000 ms ago is served from cache only.
				if(now.getTime() - u.getLastUpdateTime() > USER_INFO_OVER_TIME){
					needLoadUserIds.add(userId);
				}
			}
		}
		// Called even when the list is empty; results come back through the callback methods
		// below.
		userInfoService.getBaseInfo(needLoadUserIds);
	}
	
	public void saveUsers(List<User> users){
		if(users != null){
			// All users are written in one transaction. Any exception skips
			// setTransactionSuccessful, so endTransaction rolls back every row of the batch.
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try{
				for(User user:users){
					ContentValues values = getValues(user);
					String selection = USER_BASE_INFO_COLUMN_USER_ID+"=?";
					// Query-then-write upsert: an existing USER_ID row is updated in place, and
					// otherwise a new row is inserted.
					Cursor cursor = db.query(TABLE_NAME_USER_BASE_INFO, null, 
							selection, new String[]{user.getUserId()}, null, null, null, null);
					if(cursor.moveToNext()){
						String sql = USER_BASE_INFO_COLUMN_USER_ID+"=?";
						db.update(TABLE_NAME_USER_BASE_INFO, values, sql, new String[]{user.getUserId()});
					}
					else if(values != null){
						db.insert(TABLE_NAME_USER_BASE_INFO, null, values);
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				db.endTransaction();
			}
		}
	}

	@Override
	public void onServiceSuccess(BaseService.ServiceType serviceType, Object data) {
		// Only list payloads are handled, cast to List<User> without a check. They are stored
		// first so the cache is current, then passed to listeners.
		if(data instanceof List<?>){
			@SuppressWarnings("unchecked")
			List<User> users = (List<User>)data;
			saveUsers(users);
			callUserInfoCallback(users);
		}
	}

	@Override
	public void onServiceFail(BaseService.ServiceType serviceType, int errorCode,
			String errorMsg, Object data) {
		// Failures are only logged; listeners are not notified.
		Log.d(TAG, "load basic user info get error "+errorCode+" "+errorMsg);
	}

	@Override
	public void onServiceComplete() {
		
	}
	private User getUserFromCursor(Cursor cursor){
		User user = null;
		if(cursor != null){
			user = new User();
			user.setUserId(cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_USER_ID)));
			// Stored value 1 maps to Male, and every other value maps to Female.
			if(cursor.getInt(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_GENDER))==1)
				user.setGender(User.Gender.Male);
			else
				user.setGender(User.Gender.Female);
			user.setNickName(cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_NICKNAME)));
			Media icon = new Media();
			icon.setThumbnailUrl(cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_SMALL_ICON)));
			icon.setMediaUrl(cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_ICON)));
			user.setIcon(icon);
			long birthday = cursor.getLong(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_BIRTHDAY));
			// Birthday is kept as epoch milliseconds in an INTEGER column and rebuilt into a Date
			// here.
			user.setBirthday(new Date(birthday));
			Location location = new Location();
			location.setProvince(cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_PROVINCE)));
			location.setCity(cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_CITY)));
			user.setLocation(location);
			user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_LAST_LOGIN_TIME)));
			user.setTodayHeat(cursor.getInt(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_TODAY_HEAT)));
			user.setLevel(cursor.getInt(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_LEVEL)));
			user.setPhotoVerifyState(cursor.getInt(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_PHOTO_VERIFY_STATE)));
			user.setCarBrandId(cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_NOW_EXPOSE_CS_ID)));
			user.setNowExposeCMId(cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_NOW_EXPOSE_CM_ID)));
			user.setUserType(cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_USER_TYPE)));
			String strData = cursor.getString(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_STR_DATA));
			// Starts as an empty JSON object, so text that fails to parse still leaves the user
			// with a non-null value.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = new JSONObject(strData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			user.setStrData(jsonObject);
			user.setFansNum(cursor.getInt(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_FANS_NUM)));
			user.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex(USER_BASE_INFO_COLUMN_LAST_UPDATE_TIME)));
		}
		return user;
	}
	/**
	 * Returns null for a null user; otherwise maps every column, nesting icon URLs and location
	 * fields back out of their objects.
	 */
	private ContentValues getValues(User user){
		ContentValues values = null;
		if(user != null){
			values = new ContentValues();
			values.put(USER_BASE_INFO_COLUMN_USER_ID,user.getUserId());
			values.put(USER_BASE_INFO_COLUMN_NICKNAME, user.getNickName());
			// Gender is stored as its numeric value, which getUserFromCursor reads back as Male
			// only when it is 1.
			values.put(USER_BASE_INFO_COLUMN_GENDER, user.getGender().getValue());
			values.put(USER_BASE_INFO_COLUMN_SMALL_ICON, user.getIcon().getThumbnailUrl());
			values.put(USER_BASE_INFO_COLUMN_ICON, user.getIcon().getMediaUrl());
			values.put(USER_BASE_INFO_COLUMN_BIRTHDAY, user.getBirthday().getTime());
			values.put(USER_BASE_INFO_COLUMN_PROVINCE, user.getLocation().getProvince());
			values.put(USER_BASE_INFO_COLUMN_CITY, user.getLocation().getCity());
			values.put(USER_BASE_INFO_COLUMN_LAST_LOGIN_TIME, user.getLastLoginTime());
			values.put(USER_BASE_INFO_COLUMN_TODAY_HEAT, user.getTodayHeat());
			values.put(USER_BASE_INFO_COLUMN_LEVEL, user.getLevel());
			values.put(USER_BASE_INFO_COLUMN_PHOTO_VERIFY_STATE, user.getPhotoVerifyState());
			values.put(USER_BASE_INFO_COLUMN_NOW_EXPOSE_CS_ID, user.getCarBrandId());
			values.put(USER_BASE_INFO_COLUMN_NOW_EXPOSE_CM_ID, user.getNowExposeCMId());
			values.put(USER_BASE_INFO_COLUMN_USER_TYPE, user.getUserType());
			// JSON extras are stored as text and reparsed by getUserFromCursor.
			values.put(USER_BASE_INFO_COLUMN_STR_DATA, user.getStrData().toString());
			values.put(USER_BASE_INFO_COLUMN_FANS_NUM,user.getFansNum());
			// Stamps the current time rather than a value from the user, so every save restarts
			// the five-minute freshness window checked in loadUserWithCallback.
			values.put(USER_BASE_INFO_COLUMN_LAST_UPDATE_TIME, new Date().getTime());
		}
		return values;
	}
}
