/*
 * Downloads a video URL on an AsyncTask worker into the directory named by the R.string.myvideo
 * resource. It hands the saved file name, or null, to an IUpdateDateResponse on the UI thread. If
 * a file with that name already exists, it is reused without downloading. Calling
 * setCanLoading(false) from another thread stops the copy loop and removes the partial file.
 */
package com.garrenia.chemei.util;

import android.content.Context;
import android.os.AsyncTask;

import com.garrenia.chemei.R;
import com.garrenia.helper.IUpdateDateResponse;
import com.garrenia.helper.SDkSavaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadVideoTask extends AsyncTask<String, Integer, String> {

	private IUpdateDateResponse response;
	private Context context;
	/**
	 * Volatile, so a false written by another thread is seen by the copy loop between reads.
	 */
	private volatile boolean canLoading = true;

	public void setCanLoading(boolean canLoading) {
		this.canLoading = canLoading;
	}

	public LoadVideoTask(IUpdateDateResponse response, Context context) {
		this.response = response;
		this.context = context;

	}

	@Override
	protected String doInBackground(String... params) {

		String videoUrl = params[0];
		File videoFile = null, myVideoFile = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String name = null;
		try {
			myVideoFile = new File(context.getResources().getString(R.string.myvideo));

			if (!myVideoFile.exists()) {
				myVideoFile.mkdirs();
			}
			
			if(!videoUrl.contains("/")){
				response.getUpadteResponse(null);
				return null;
			}
			
			// The file name is whatever follows the last slash, so a URL ending in /v/a.mp4 saves
			// as a.mp4, appended directly to the resource path.
			name = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());
			videoFile = new File(context.getResources().getString(R.string.myvideo) + name);
			if (videoFile.exists()) {
				return name;
			}
			fos = new FileOutputStream(videoFile);
			URL url = new URL(videoUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			byte[] buf = new byte[1024];
			int length;
			 while (canLoading && (length = is.read(buf)) != -1) {
			 fos.write(buf, 0, length);
			 }
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			SDkSavaHelper.close(fos);
			SDkSavaHelper.close(is);
			if (videoFile != null && videoFile.exists()) {
				videoFile.delete();
			}
			 
			return null;
		}
		// 下载被取消时删除未完成的文件
		if (!canLoading && videoFile != null && videoFile.exists()) {
			videoFile.delete();
			name = null;
		}

		return name;
	}

	@Override
	protected void onPostExecute(String s) {
		response.getUpadteResponse(s);
	}

}
