/*
 * Keeps video ids in VIDEO_ZAN, one per row. It has a save method and a read-all method, each
 * opening and closing the shared counted database around one statement and logging the ids it
 * handles.
 */
package com.garrenia.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.garrenia.db.BaseDAO;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoDao extends BaseDAO{

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS VIDEO_ZAN(");
		sql.append("id integer primary key autoincrement,");
		sql.append("videoid text not null");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
	/**
	 * 保存视频点赞记录，videoid为空时不保存
	 * 
	 * @param videoid
	 * @return 新行的id，未保存时为0
	 */
	public int saveZan(String videoid) {
		int id = 0;
		// A null or empty videoid skips the insert and returns 0. Otherwise the result is the row
		// id, or -1 if insert fails.
		if(!TextUtils.isEmpty(videoid)){
			SQLiteDatabase db = open();
			ContentValues values = new ContentValues();
			values.put("videoid", videoid);
			id = (int) db.insert("VIDEO_ZAN", null, values);
			Log.d("HAIMI", "id------------->" + id);
			close();
		}
		return id;
	}
	
	/**
	 * 获取所有存入数据库的值
	 */
	public List<String> getAllZanVideoid(){
		List<String> listZanVideoid = new ArrayList<String>();
		SQLiteDatabase db = open();
		// Every row is read with no filter, so ids saved more than once come back more than once.
		Cursor cursor = db.query("VIDEO_ZAN", null, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor.getColumnIndex("videoid"));
				Log.d("HAIMI", "1111111111" + id);
				listZanVideoid.add(id);
			} while(cursor.moveToNext());
		}
		// The cursor is closed before close() so the database reference is released last.
		if (cursor != null) {
			cursor.close();
		}
		close();
		
		return listZanVideoid;
	}
	
}
