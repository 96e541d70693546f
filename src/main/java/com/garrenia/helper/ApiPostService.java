/*
 * Posts to a backend API off the UI thread through StaticData.callAPI, using key and value arrays
 * given at construction. The result string goes to the callback on the UI thread.
 */
package com.garrenia.helper;

import android.os.AsyncTask;

/**
 * 用于Post形式访问后台Web API
 */
public class ApiPostService extends AsyncTask<String, Integer, String> {
	private String[] key;
	private String[] values;
	private StaticData.OnCallApiForResponse onChannelVote;
	public ApiPostService(String[] key, String[] values,StaticData.OnCallApiForResponse onChannelVote){
		this.key = key;
		this.values = values;
		this.onChannelVote = onChannelVote;
	}
	@Override
	protected String doInBackground(String... parms) {
		// Only parms[0] is used. The stored key and values arrays are passed along unchanged with
		// each call.
		return StaticData.callAPI(parms[0],key,values);
	}
	@Override
	protected void onPostExecute(String result) {
		onChannelVote.getResponse(result);
	}
}
