/*
 * Keeps one lazily built database manager for the app. Through the base constructor's call to
 * initializeDAO, it registers four DAOs under string keys so callers can fetch them by name.
 */
package com.garrenia.dao;

import android.content.Context;
import android.util.Log;

import com.garrenia.db.DatabaseManager;

public class CheMeiRenDatabaseManager extends DatabaseManager {

	private static CheMeiRenDatabaseManager instance = null;
	
	public static void createInstance(Context context){
		// Exceptions are only printed, so a failed build leaves instance null and a later call
		// tries again.
		if(instance == null)
		{
			try {
				instance = new CheMeiRenDatabaseManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public CheMeiRenDatabaseManager(Context context) throws Exception {
		super(context);
	}

    @Override
    protected void initializeDAO() {
    	registerDAO("test", new TestDAO());  
    	registerDAO("PostZanDao", new PostZanDao());
    	registerDAO("PostStepDao", new PostStepDao());
    	registerDAO("MarkReadDao", new MarkReadDao());
    	Log.v("DBDB", "init dao list");
    }

}
