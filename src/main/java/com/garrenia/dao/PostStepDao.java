/*
 * Records step actions per post in POST_STEP as a post id plus a step type. onCreate builds the
 * table and onUpgrade changes nothing. Each data method opens the shared counted database, runs
 * one statement and closes it.
 */
package com.garrenia.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrenia.db.BaseDAO;
import com.garrenia.entity.StepEntity;

import java.util.ArrayList;
import java.util.List;

public class PostStepDao extends BaseDAO{

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS POST_STEP(");
		sql.append("id integer primary key autoincrement,");
		sql.append("postid text not null,");
		sql.append("steptype text not null");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
	/**
	 * 保存踩记录，videoid为空时不保存
	 * 
	 * @param videoid
	 * @param praiseType
	 * @return 新行的id，未保存时为0
	 */
	public int saveStep(String videoid, String praiseType) {
		int id = 0;
		// A null or empty videoid returns 0 and never opens the database. postid is not unique, so
		// repeated saves for one post add duplicate rows.
		if(!TextUtils.isEmpty(videoid)){
			SQLiteDatabase db = open();
			ContentValues values = new ContentValues();
			values.put("postid", videoid);
			values.put("steptype",  praiseType);
			// insert returns -1 on failure, for example when a null praiseType breaks the steptype
			// not null rule.
			id = (int) db.insert("POST_STEP", null, values);
			close();
		}
		return id;
	}
	
	/**
	 * 获取所有存入数据库的值
	 */
	public List<StepEntity> getAllStepVideoid(){
		List<StepEntity> listStepVideoid = new ArrayList<StepEntity>();
		SQLiteDatabase db = open();
		// Each row becomes a StepEntity of post id and step type; no rows gives an empty list.
		Cursor cursor = db.query("POST_STEP", null, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor.getColumnIndex("postid"));
				String steptype = cursor.getString(cursor.getColumnIndex("steptype"));
				StepEntity stepEntity = new StepEntity(id, steptype);
				listStepVideoid.add(stepEntity);
			} while(cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		close();
		return listStepVideoid;
	}
	
}
