/*
 * Loads carseries.txt through OpenLocalConfig.openLocalTxt with the csID, cbID and carSeries
 * fields into a static map shared by all instances, which GetCarSeriesMap then returns without
 * reading again.
 */
package com.garrenia.baseUtils;

import android.content.Context;

import com.garrenia.chemei.CarBeautyApplication;

import java.util.Map;

import org.json.JSONObject;

public class CarseriesConfig {
	
	public Context mcontext;
	public static Map<String, JSONObject> carSeriesMap;
	public static CarseriesConfig carSeriesConfig = null;
	
	public static CarseriesConfig getinstance(){
		if (carSeriesConfig == null) {
			carSeriesConfig = new CarseriesConfig();
		}
		return carSeriesConfig;
	}
	
	public CarseriesConfig(){
		mcontext = CarBeautyApplication.getInstance();
	}
	
	public Map<String, JSONObject> GetCarseriesConfig() {
		carSeriesMap = OpenLocalConfig.openLocalTxt(mcontext, Configuration.CARSERIES_TXT,
				new String[]{"csID","cbID","carSeries"});
		return carSeriesMap;
	}
	
	/**
	 * Does no loading of its own; call GetCarseriesConfig first.
	 */
	public Map<String, JSONObject> GetCarSeriesMap() {
		return carSeriesMap;
	}
}
