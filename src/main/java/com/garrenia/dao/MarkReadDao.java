/*
 * Stores per-user read marks in MARK_READ, one row per user id, mark id and mark type. The shared
 * manager calls onCreate or onUpgrade to build the table. Each data method opens the
 * reference-counted database, runs one statement and closes it again.
 */
package com.garrenia.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrenia.db.BaseDAO;
import com.garrenia.entity.MarkEntity;

import java.util.ArrayList;
import java.util.List;

public class MarkReadDao extends BaseDAO{

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS MARK_READ(");
		sql.append("id integer primary key autoincrement,");
		sql.append("userid text not null,");
		sql.append("markid text not null,");
		sql.append("marktype text not null");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Databases created at version 1 gain the table here: oldVersion 1 to newVersion 2
			// runs this CREATE. From version 2 on nothing happens, and IF NOT EXISTS makes a rerun
			// harmless.
			if (oldVersion == 1) {
				StringBuilder sql = new StringBuilder();
				sql.append("CREATE TABLE IF NOT EXISTS MARK_READ(");
				sql.append("id integer primary key autoincrement,");
				sql.append("userid text not null,");
				sql.append("markid text not null,");
				sql.append("marktype text not null");
				sql.append(");");
				db.execSQL(sql.toString());
			}
		}
	}
	
	/**
	 * 保存已读标记，markId为空时不保存
	 * 
	 * @param userId
	 * @param markId
	 * @param markType
	 * @return 新行的id，未保存时为0
	 */
	public int saveMark(String userId, String markId, String markType) {
		int id = 0;
		// A null or empty markId returns 0 without opening the database. Nothing is unique, so
		// saving the same mark twice adds two rows.
		if(!TextUtils.isEmpty(markId)){
			SQLiteDatabase db = open();
			ContentValues values = new ContentValues();
			values.put("userid", userId);
			values.put("markid",  markId);
			values.put("marktype",  markType);
			// insert gives the new row id, or -1 on failure, for example when a null userId or
			// markType breaks a not null column.
			id = (int) db.insert("MARK_READ", null, values);
			close();
		}
		return id;
	}
	
	/**
	 * 获取所有存入数据库的值
	 */
	public List<MarkEntity> getAllMarKid(){
		List<MarkEntity> listMarkid = new ArrayList<MarkEntity>();
		SQLiteDatabase db = open();
		// Reads every row for all users and types; an empty table gives an empty list.
		Cursor cursor = db.query("MARK_READ", null, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String userid = cursor.getString(cursor.getColumnIndex("userid"));
				String id = cursor.getString(cursor.getColumnIndex("markid"));
				String markType = cursor.getString(cursor.getColumnIndex("marktype"));
				MarkEntity markentity = new MarkEntity(userid, id,markType);
				listMarkid.add(markentity);
			} while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return listMarkid;
	}
	
	/**
	 * 获取指定用户和类型的所有Id
	 */
	public List<String> getAllMarkId(String userId, String markType) {
		List<String> listMarkid = new ArrayList<String>();
		SQLiteDatabase db = open();
		// Bound arguments filter on both user and type, and only markid is fetched, so duplicate
		// saves show up as repeated ids.
		Cursor cursor = db.query("MARK_READ", new String[] { "markid" }, "userid = ? and marktype = ?", new String[]{userId, markType}, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor
						.getColumnIndex("markid"));
				listMarkid.add(id);
			} while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		
		return listMarkid;
	}
	
}
