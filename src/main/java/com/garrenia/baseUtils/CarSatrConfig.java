/*
 * Loads car_star.txt through OpenLocalConfig.openSourseTxt, asking for the type, score, options
 * and desc fields, and keeps the list it returns.
 */
package com.garrenia.baseUtils;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class CarSatrConfig {
	public static CarSatrConfig car_star = null;
	public List<Map<String, String>> brandMaps;
	
	public static CarSatrConfig getinstance(){
		if (car_star == null) {
			car_star = new CarSatrConfig();
		}
		return car_star;
	}
	
	/**
	 * Reads the file again on every call.
	 */
	public List<Map<String, String>> GetCarbrandsConfig(Context mcontext) {
		brandMaps = OpenLocalConfig.openSourseTxt(mcontext, Configuration.CAR_STAR,
				new String[]{"type","score","options","desc"});
		return brandMaps;
	}

}
