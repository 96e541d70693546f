/*
 * Loads carbrands.txt through OpenLocalConfig.openLocalTxt with the cbID, brand and brandIcon
 * fields into a static map shared by all instances, which GetCarBrandMap then returns without
 * reading again.
 */
package com.garrenia.baseUtils;

import android.content.Context;

import com.garrenia.chemei.CarBeautyApplication;

import java.util.Map;

import org.json.JSONObject;

public class CarbrandsConfig {
	public static CarbrandsConfig carbrandsConfig = null;
	public Context mcontext;
	
	public static Map<String, JSONObject> brandMaps;
	
	public static CarbrandsConfig getinstance(){
		if (carbrandsConfig == null) {
			carbrandsConfig = new CarbrandsConfig();
		}
		return carbrandsConfig;
	}
	
	public CarbrandsConfig(){
		mcontext = CarBeautyApplication.getInstance();
	}
	
	public Map<String, JSONObject> GetCarbrandsConfig() {
		brandMaps = OpenLocalConfig.openLocalTxt(mcontext, Configuration.CARBRANDS_TXT,
				new String[]{"cbID","brand","brandIcon"});
		return brandMaps;
	}

	/**
	 * Does no loading of its own; call GetCarbrandsConfig first.
	 */
	public Map<String, JSONObject> GetCarBrandMap() {
		return brandMaps;
	}

}
