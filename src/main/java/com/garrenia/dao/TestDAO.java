/*
 * Keeps id and name pairs in HM_TEST, with insert, update by id and lookup by id. Each one opens
 * and closes the shared counted database around a single statement.
 */
package com.garrenia.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrenia.db.BaseDAO;

public class TestDAO extends BaseDAO{

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("", "create table");
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS HM_TEST(");
        sql.append("id integer primary key autoincrement,");
        sql.append("name varchar(32)");
        sql.append(");");
        db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
	/**
	 * 新增一些数据。
	 * @param name 
	 */
	public int addItem(String name) {
		SQLiteDatabase db= open();

		ContentValues values = new ContentValues();
		values.put("name", name);
		// name may be null since the column allows it; the result is the row id, or -1 on failure,
		// cast to int.
		long id = db.insert("HM_TEST", null, values);
		close();
		return (int)id;
	}

	/**
	 * 更新
	 * @param id 主键。
	 * @param name 设置的新的值。
	 */
	public void updateItemName(Integer id, String name) {
		SQLiteDatabase db = open();
		String sql = "UPDATE HM_TEST SET name=? WHERE id=?";
		Object[] bindArgs = { name, id };
		// An id that matches no row updates nothing and raises no error.
		db.execSQL(sql, bindArgs);
		close();
	}
	
	/**
	 * 根据主键获取名称，没有记录时返回空字符串。
	 * @param id 主键。
	 */
	public String getItemName(Integer id) {
		SQLiteDatabase db = open();
		String name = "";
		// The id is written into the SQL text. A null id gives id=null, which matches no row, so
		// the empty default is returned.
		String sql = "SELECT * FROM HM_TEST WHERE id=" + id; 
		        Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// Only the first row is read; break ends the loop.
			while (cursor.moveToNext()) {
				name= getStringColumn(cursor, "name");
				break;
			}
		}
		cursor.close();
		close();
		return name;
	}

}
