/*
 * Runs an HTTP GET through HttpClientHelper.doGet on a background thread, then hands the response
 * string to the stored callback on the UI thread.
 */
package com.garrenia.helper;

import android.os.AsyncTask;

/**
 * 用于Get形式获取后台数据
 */
public class ApiGetService extends AsyncTask<String, Integer, String>{
	private StaticData.OnCallApiForResponse onChannelVote;
	public ApiGetService(StaticData.OnCallApiForResponse onChannelVote){
		this.onChannelVote = onChannelVote;
	}
	@Override
	protected String doInBackground(String... parms) {
		// Only the first execute argument is used, as the URL.
		return HttpClientHelper.doGet(parms[0]);
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		onChannelVote.getResponse(result);
	}
}
