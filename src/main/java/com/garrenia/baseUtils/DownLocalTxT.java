/*
 * Background task that downloads the "url" path of each map from baseUrl into photograph/config/
 * on external storage and stops at the first failure. On success it then, on the UI thread, saves
 * each map's "cfg" key with its "md5" value into the "app_Config" preferences through SPUtil. It
 * always reports the overall result to the callback, which must be set with setReturnTrueOrFalse
 * before execute. Each file is written to a ".tmp" sibling first and renamed onto its final name
 * only after the whole body has been read.
 */
package com.garrenia.baseUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.garrenia.helper.IReturnTrueOrFalse;
import com.garrenia.helper.SDkSavaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class DownLocalTxT extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private IReturnTrueOrFalse returnTrueOrFalse;
	private String baseUrl;
	private List<Map<String, String>> list;

	public void setReturnTrueOrFalse(IReturnTrueOrFalse returnTrueOrFalse) {
		this.returnTrueOrFalse = returnTrueOrFalse;
	}

	public DownLocalTxT(Context context, String baseUrl,
			List<Map<String, String>> list) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.list = list;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// An empty list leaves this true, so the preferences loop is skipped and the callback
		// receives true.
		Boolean result = true;
		for (int i = 0; i < list.size(); i++) {
			if (!loadFile(list.get(i).get("url"))) {
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			for (int i = 0; i < list.size(); i++) {
				SPUtil.getsharedPreferencesInfo(context, "app_Config", null,
						new String[] { list.get(i).get("cfg") },
						new String[] { list.get(i).get("md5") });
			}
		}
		// Called on every outcome; if no callback was set, this line throws.
		returnTrueOrFalse.returnBoolean(result);
	}

	public boolean loadFile(String imgURL) {
		boolean mark = false;
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		File tmpFile = null;
		try {
			String des = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "photograph/config/";
			File desFile = new File(des);

			if (!desFile.exists()) {
				desFile.mkdirs();
			}

			// A path without "/" downloads nothing and returns false, which aborts the whole batch
			// in doInBackground.
			if (imgURL.contains("/")) {
				// The file name is everything after the last "/": the path "cfg/gifts.txt" is
				// fetched from baseUrl + "cfg/gifts.txt" and saved as photograph/config/gifts.txt.
				String name = imgURL.substring(imgURL.lastIndexOf("/") + 1,
						imgURL.length());
				String newName = des + name;

				File localFile = new File(newName);
				tmpFile = new File(newName + ".tmp");
				String url = baseUrl + imgURL;
				fos = new FileOutputStream(tmpFile);
				URL myurl = new URL(url);
				conn = (HttpURLConnection) myurl
						.openConnection();
				// A stalled connect or read fails after 5 seconds with an IOException, which marks
				// this file as failed.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.connect();
				is = conn.getInputStream();

				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}

				fos.close();
				fos = null;
				is.close();
				is = null;

				// The old copy is deleted first because renameTo can fail when the target already
				// exists.
				if (localFile.exists()) {
					localFile.delete();
				}
				mark = tmpFile.renameTo(localFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			SDkSavaHelper.close(fos);
			SDkSavaHelper.close(is);
			if (conn != null) {
				conn.disconnect();
			}
			// Any failure, including a failed rename, deletes the partial ".tmp" file.
			if (!mark && tmpFile != null) {
				tmpFile.delete();
			}
		}

		return mark;

	}
}
