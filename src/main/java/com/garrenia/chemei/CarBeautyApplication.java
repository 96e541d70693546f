package com.garrenia.chemei;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.baseUtils.Configuration;
import com.garrenia.chemei.manager.TempStoreDataManager;
import com.garrenia.helper.StaticData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application. Holds the signed-in user's info (as strings, and as the JSON the server sent),
 * the constants of the app's configuration, and sets up the image loader at start.
 */
public class CarBeautyApplication extends Application {

	public static Context applicationContext;
	private static CarBeautyApplication instance;

	/**
	 * Fields of the signed-in user's "userData", each as a string; JSON null becomes "".
	 */
	private static Map<String, String> selfInfo = new HashMap<String, String>();
	private static JSONObject jsonSelfUserData = new JSONObject();

	/**
	 * The app's constants from appconfig/getConstants, filled in by a worker thread once they
	 * arrive after start; empty until then.
	 */
	private Map<String, String> constansMap = new ConcurrentHashMap<String, String>();
	private Bitmap headImage;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		TempStoreDataManager.CreateInstance(this);
		StaticData.getConstants(new StaticData.OnLoadUserInfo() {
			@Override
			public void onUserInfoLoaded(Map<String, String> constants) {
				// null when the request failed; the map then stays as it was.
				if (constants != null) {
					constansMap.putAll(constants);
				}
			}
		});
		// The brand, series and model tree downloaded at an earlier start, then the config files
		// the server has changed since.
		CarLevelDataConfig.getinstance().initCarLevelData();
		Configuration.getinstance().DownloadConfigFile();
		// Registers the receiver of the failed download notification's retry.
		startService(new Intent(this, OrderService.class));
	}

	public static CarBeautyApplication getInstance() {
		return instance;
	}

	public static Context GetContext() {
		return applicationContext;
	}

	public static Map<String, String> getSelfInfo() {
		return selfInfo;
	}

	public static JSONObject getJsonSelfUserData() {
		return jsonSelfUserData;
	}

	/**
	 * Takes a login, relogin or self info answer's data and keeps its "userData". An answer
	 * without userData leaves the cached info as it was.
	 */
	public static void initSelfInfo(JSONObject data) {
		JSONObject userData = data.optJSONObject("userData");
		if (userData == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = userData.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, userData.isNull(key) ? "" : userData.opt(key).toString());
		}
		selfInfo = map;
		jsonSelfUserData = userData;
	}

	/**
	 * Replaces the cached info, keeping the JSON copy in step.
	 */
	public static void setSelfInfo(Map<String, String> info) {
		selfInfo = info;
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : info.entrySet()) {
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jsonSelfUserData = json;
	}

	public static void clearSelfInfo() {
		selfInfo = new HashMap<String, String>();
		jsonSelfUserData = new JSONObject();
	}

	public Map<String, String> getConstansMap() {
		return constansMap;
	}

	public String GetDeviceId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public Bitmap getHeadImage() {
		return headImage;
	}

	public void setHeadImage(Bitmap headImage) {
		this.headImage = headImage;
	}
}
