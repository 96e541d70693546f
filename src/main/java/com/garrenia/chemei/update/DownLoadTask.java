/*
 * Downloads an update APK in the background and reports it through UpdateNotificationHelper.
 * Execute takes a URL and a directory path; the file is saved as "car.apk" in that directory.
 * Percentage progress feeds the notification, and at the end either a completion notice opens the
 * installer or a failure notice carries the URL and directory for a retry.
 */
package com.garrenia.chemei.update;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载新版本的异步下载类
 */
public class DownLoadTask extends
		AsyncTask<String, Integer, String> {

	private UpdateNotificationHelper updateNotificationHelper;

	/**
	 * Kept so onPostExecute can hand both values to notifyFailed.
	 */
	private String url_str;
	private String apkpath_str;
	public DownLoadTask(Context ctx) {
		this.updateNotificationHelper = new UpdateNotificationHelper(ctx);
	}


	@Override
	protected String doInBackground(String... params) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		String url_in = params[0];
		url_str=url_in;
		String apkpath_in = params[1];
		apkpath_str=apkpath_in;
		// The name is appended directly, so the directory needs a trailing separator:
		// "/sdcard/dl/" gives "/sdcard/dl/car.apk", but "/sdcard/dl" gives "/sdcard/dlcar.apk".
		String apkpath = apkpath_in + "car.apk";
		// An empty URL returns null, which shows the failure notification.
		if (TextUtils.isEmpty(url_in)) {
			return null;
		}
		try {
			File file = new File(apkpath);
			// The previous APK is removed first, so a download that fails before writing leaves no
			// file at this path.
			if (file.exists()) {
				file.delete();
			}
			HttpGet httpGet = new HttpGet(url_in);

			DefaultHttpClient dhc = new DefaultHttpClient();

			HttpResponse httpResponse = dhc.execute(httpGet);

			// Any status other than 200 falls through to return null and is reported as a failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				inputStream = httpResponse.getEntity().getContent();
				outputStream = new FileOutputStream(apkpath);
				byte[] buffer = new byte[8192];

				int byteCount = 0;

				long count = httpResponse.getEntity().getContentLength();

				int nowc = 0;
				int noreaded = 0;
				while ((noreaded = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, noreaded);

					nowc += noreaded;

					// A percentage is published only when its integer value rises. For a
					// 100000-byte body, reading 8192 bytes publishes 8, and 16384 bytes publishes
					// 16.
					if ((int) (nowc * 100L / count) > byteCount) {
						byteCount = (int) (nowc * 100L / count);
						this.publishProgress(byteCount);
					}
					outputStream.flush();
				}
				// The finally block below still closes both streams after this return.
				return apkpath;
			}
		} catch (Exception e) {
			e.printStackTrace();
			apkpath = null;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Runs on the UI thread; values[0] is the latest percentage.
		updateNotificationHelper.notifyDownLoading(values[0]);
	}

	@Override
	protected void onPostExecute(String apkpath) {
		super.onPostExecute(apkpath);
		// A null or empty path means failure and sends the saved URL and directory along.
		if (TextUtils.isEmpty(apkpath)) {
			updateNotificationHelper.notifyFailed(url_str, apkpath_str);
		} else {
			updateNotificationHelper.notifyCommplete(apkpath);
		}
	}
}
