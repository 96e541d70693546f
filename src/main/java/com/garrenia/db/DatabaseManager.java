/*
 * Opens the app's SQLite file and passes table creation and upgrades to every registered DAO.
 * initializeDAO runs inside the constructor, and onCreate or onUpgrade only run once a DAO first
 * opens the database, so every DAO is registered by then.
 */
package com.garrenia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager extends SQLiteOpenHelper {
	private AtomicInteger mOpenCounter = new AtomicInteger();
	/**
	 * Static, so all managers share one map, and registering a name again replaces the earlier
	 * DAO.
	 */
	protected static Map<String, BaseDAO> mDaoList = new HashMap<String, BaseDAO>();
	private SQLiteDatabase mDatabase;

	public DatabaseManager(Context context) throws Exception {
		super(context, DBConfig.DATABASE_NAME + DBConfig.DB_TYPE + ".db", null,
				DBConfig.DATABASE_VERSION);
		Log.v("", "constructor");
		initializeDAO();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getDAO(String daoName){
		Log.v("DBDB", "----------------------dao list " + DatabaseManager.mDaoList.toString());
		// Unchecked cast: an unknown name returns null, and a wrong T fails where the caller
		// assigns it.
		return (T) mDaoList.get(daoName);
	}
	
	protected void initializeDAO() throws Exception{
		throw new Exception("need to be override");
	}
	
	protected void registerDAO(String daoName, BaseDAO dao) {
		Log.v("DBDB", "register dao");
		dao.setManager(this);
		mDaoList.put(daoName, dao);		
	}

	public synchronized SQLiteDatabase openDatabase() {
		// Only the first of nested opens creates the connection, and the count falling to 0 closes
		// it. For example, open, open, close keeps it open until the second close.
		if(mOpenCounter.incrementAndGet() == 1) {
            mDatabase = this.getWritableDatabase();
        }
		return mDatabase;		
	}
	
	public synchronized void closeDatabase() {
		if(mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("DBDB", "on create..." + mDaoList.toString());
		// HashMap order is unspecified, so no table may rely on another being created first.
		for (BaseDAO dao : mDaoList.values()) {
			Log.v("DBDB", "   do create");
			dao.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (BaseDAO dao : mDaoList.values()) {
			dao.onUpgrade(db, oldVersion, newVersion);
		}
	}
}
