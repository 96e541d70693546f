/*
 * Runs a download off the main thread: the first execute argument and the constructor's fileUrl
 * are passed, in that order, to HttpClientHelper.DownloadFile, and the task result is always null.
 */
package com.garrenia.chemei.net;

import android.os.AsyncTask;

import com.garrenia.helper.HttpClientHelper;

public class ApiDownloadService extends AsyncTask<String,Void,String> {

    private String fileUrl;

    public ApiDownloadService(String fileUrl){
        this.fileUrl=fileUrl;
    }
    @Override
    protected String doInBackground(String... params) {
        HttpClientHelper.DownloadFile(params[0],fileUrl);
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
