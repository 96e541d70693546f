package com.garrenia.chemei.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration class. It holds shared configuration values.
 */
public class Configuration {
	
	// Constants
	public static final int AMOUNT_PER_PAGE = 20; // NO. of items in a page
	public static final int AMOUNT_GRIDVIEW = 21;
	
	public static final int MAXIMUM_PHOTO_UPLOAD = 9;
	
	/**
	 * While this is false, geoLat and geoLng still hold their default 0 rather than a real
	 * location.
	 */
	public static boolean gotGeo = false;
	
	// Location
	public static double geoLat = 0;
	public static double geoLng = 0;
	
	// 是否进入多删状态
	public static boolean deleteState = false;
	public static boolean albumDeleteState = false;
	
	/**
	 * This is a shared mutable map, and its contents outlive any single screen.
	 */
	public static Map<String,List<Map<String, String>>> starMap=new HashMap<String, List<Map<String, String>>>();
	
}
