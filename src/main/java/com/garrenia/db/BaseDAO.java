/*
 * Base for table DAOs. Subclasses build and upgrade their own tables when the manager calls
 * onCreate and onUpgrade. They borrow the manager's shared connection through open and close,
 * which must be called in pairs to keep its count right.
 */
package com.garrenia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDAO {
	
	protected DatabaseManager mManager;
	
	/**
	 * 初始化时建立表
	 *
	 * @param db SQLiteDatabase
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * 数据库升级的相关操作
	 *
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/**
	 * 返回一个数据库实例
	 */
	public synchronized SQLiteDatabase open() {
		// mManager stays null until setManager runs, which registerDAO does, so an unregistered
		// DAO fails here.
		return mManager.openDatabase();
	}

	/**
	 * 关闭数据库实例
	 */
	public synchronized void close() {
		mManager.closeDatabase();
	}
	
	protected String getStringColumn(Cursor cursor, String name) {
		return cursor.getString(cursor.getColumnIndex(name));
	}

	protected int getIntColumn(Cursor cursor, String name) {
		return cursor.getInt(cursor.getColumnIndex(name));
	}

	protected float getFloatColumn(Cursor cursor, String name) {
		return cursor.getFloat(cursor.getColumnIndex(name));
	}

	public void setManager(DatabaseManager manager){
		mManager = manager;
	}
}
