/*
 * Records praise actions per post in POST_ZAN as a post id plus a praise type. onCreate builds the
 * table and onUpgrade changes nothing. Saves and reads each open the shared counted database
 * around one statement.
 */
package com.garrenia.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrenia.db.BaseDAO;
import com.garrenia.entity.PraiseEntity;

import java.util.ArrayList;
import java.util.List;

public class PostZanDao extends BaseDAO{

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS POST_ZAN(");
		sql.append("id integer primary key autoincrement,");
		sql.append("postid text not null,");
		sql.append("praisetype text not null");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
	/**
	 * 保存点赞记录，videoid为空时不保存
	 * 
	 * @param videoid
	 * @param praiseType
	 * @return 新行的id，未保存时为0
	 */
	public int saveZan(String videoid, String praiseType) {
		int id = 0;
		// Null or empty videoid skips the insert and returns 0. Otherwise the result is the new
		// row id, or -1 if insert fails, as with a null praiseType.
		if(!TextUtils.isEmpty(videoid)){
			SQLiteDatabase db = open();
			ContentValues values = new ContentValues();
			values.put("postid", videoid);
			values.put("praisetype",  praiseType);
			id = (int) db.insert("POST_ZAN", null, values);
			close();
		}
		return id;
	}
	
	/**
	 * 获取所有存入数据库的值
	 */
	public List<PraiseEntity> getAllZanVideoid(){
		List<PraiseEntity> listZanVideoid = new ArrayList<PraiseEntity>();
		SQLiteDatabase db = open();
		// Reads all rows unfiltered; each post saved twice appears twice as a PraiseEntity.
		Cursor cursor = db.query("POST_ZAN", null, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor.getColumnIndex("postid"));
				String praiseType = cursor.getString(cursor.getColumnIndex("praisetype"));
				PraiseEntity praiseEntity = new PraiseEntity(id,praiseType);
				listZanVideoid.add(praiseEntity);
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
