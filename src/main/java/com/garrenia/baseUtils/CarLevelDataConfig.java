/*
 * Builds a lookup of car brands, series and models from a JSON tree stored in carleveldata.txt on
 * external storage. initCarLevelData reads the whole file into one string and hands it to
 * parseDataToMap. parseDataToMap walks each brand, its series and each series' models, and files
 * every object under its own id in one of three static maps. The maps are shared by every
 * instance, so the getters see whatever the last successful load stored, or empty maps if no load
 * has succeeded.
 */
package com.garrenia.baseUtils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.entity.CarBrandInfo;
import com.garrenia.entity.CarModelInfo;
import com.garrenia.entity.CarSeriesInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarLevelDataConfig {
	/**
	 * Created lazily by getinstance; later calls return the same object.
	 */
	public static CarLevelDataConfig carLevelDataConfig = null;
	public Context mcontext;
	/**
	 * Keyed by cbId. All three maps are static and are swapped out whole by parseDataToMap, not
	 * filled in place.
	 */
	public static Map<String, CarBrandInfo>brandMaps;
	public static Map<String, CarSeriesInfo> seriesMaps;
	public static Map<String, CarModelInfo> modelMaps;


	public static CarLevelDataConfig getinstance(){
		if (carLevelDataConfig == null) {
			carLevelDataConfig = new CarLevelDataConfig();
		}
		return carLevelDataConfig;
	}
	
	public CarLevelDataConfig(){
		mcontext = CarBeautyApplication.getInstance();
	}
	
	public void initCarLevelData() {
		// Resolves to the external storage root plus photograph/config/carleveldata.txt. If the
		// file is absent, FileInputStream throws FileNotFoundException, which is logged and leaves
		// the maps as they were.
		String infoUrl = Environment.getExternalStorageDirectory().getPath() + File.separator + "photograph/config/carleveldata.txt";
		InputStream instream;
		String result = "";
		StringBuffer resultBuffer = new StringBuffer();
        File file = new File(infoUrl);
		if(file.isDirectory())
		{
			Log.d("TestFile","The File doesn't not exist.");
		}
		else
		{
			try {
				instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// 分行读取
					while ((line = buffreader.readLine()) != null) {
						// Line breaks are dropped as lines are joined, which JSON tolerates
						// between tokens.
						resultBuffer.append(line);
					}
					instream.close();
					result = resultBuffer.toString();
					// Reached only once the whole file is read; an IOException part way through
					// skips parsing and keeps the old maps.
					parseDataToMap(result);
				}

			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
	}
	
	private void parseDataToMap(String data){
		// All three maps are replaced before parsing; the earlier maps are kept aside and put back
		// if the parse then fails.
		Map<String, CarBrandInfo> oldBrandMaps = brandMaps;
		Map<String, CarSeriesInfo> oldSeriesMaps = seriesMaps;
		Map<String, CarModelInfo> oldModelMaps = modelMaps;
		brandMaps = new HashMap<String ,CarBrandInfo> ();
		seriesMaps = new HashMap<String ,CarSeriesInfo> ();
		modelMaps = new HashMap<String ,CarModelInfo> ();
		try {
			
			JSONArray dataJsonArray = new JSONArray(data);
			// Example: one brand with two series of three models each gives one brand entry, two
			// series entries and six model entries.
			for(int i = 0;i<dataJsonArray.length();i++){
				JSONObject brandJsonObj = dataJsonArray.getJSONObject(i);
				CarBrandInfo carBrandInfo = new CarBrandInfo();
				// A missing key anywhere throws JSONException and stops the parse, and the
				// earlier maps are put back.
				carBrandInfo.setIcon(brandJsonObj.getString("icon"));
				carBrandInfo.setBandName(brandJsonObj.getString("bandName"));
				carBrandInfo.setCbId(brandJsonObj.getString("cbId"));
				// A repeated cbId replaces the earlier brand, so the last one in the file wins;
				// series and models behave the same way for csId and cmId.
				brandMaps.put(brandJsonObj.getString("cbId"), carBrandInfo);
				
				JSONArray  seriesArray= brandJsonObj.getJSONArray("carSeries");
				for(int j = 0;j<seriesArray.length();j++){
					JSONObject seriesJsonObj = seriesArray.getJSONObject(j);
					CarSeriesInfo carSeriesInfo = new CarSeriesInfo();
					// The series' cbId comes from its own object, not from the enclosing brand,
					// and csId keys span all brands, so equal csIds under different brands
					// collide.
					carSeriesInfo.setCbId(seriesJsonObj.getString("cbId"));
					carSeriesInfo.setCsId(seriesJsonObj.getString("csId"));
					carSeriesInfo.setCsName(seriesJsonObj.getString("csName"));
					carSeriesInfo.setMinPrice(seriesJsonObj.getString("minPrice"));
					carSeriesInfo.setMaxPrice(seriesJsonObj.getString("maxPrice"));
					seriesMaps.put(seriesJsonObj.getString("csId"),carSeriesInfo);
					
					JSONArray modelsArray = seriesJsonObj.getJSONArray("carModels");
					for(int k =0;k<modelsArray.length();k++){
						JSONObject modelJsonObj = modelsArray.getJSONObject(k);
						CarModelInfo carModelInfo = new CarModelInfo();
						carModelInfo.setCbId(modelJsonObj.getString("cbId"));
						carModelInfo.setCsId(modelJsonObj.getString("csId"));
						carModelInfo.setCmId(modelJsonObj.getString("cmId"));
						carModelInfo.setCmName(modelJsonObj.getString("cmName"));
						carModelInfo.setFormalPrice(modelJsonObj.getString("formalPrice"));
						modelMaps.put(modelJsonObj.getString("cmId"),carModelInfo);
		             }
			      }
		  }
			
		} catch (JSONException e) {
			brandMaps = oldBrandMaps;
			seriesMaps = oldSeriesMaps;
			modelMaps = oldModelMaps;
			e.printStackTrace();
		}
	}

	
	/**
	 * Never returns null: before any load, or after a first load fails and restores the null maps,
	 * a fresh empty map is stored and returned. The other two getters work the same way.
	 */
	public Map<String, CarBrandInfo> getBrandMaps(){
	     if(brandMaps==null){
	    	 brandMaps = new HashMap<String ,CarBrandInfo> ();
	     }
	     return brandMaps;
	}
	
	public Map<String, CarSeriesInfo> getSeriesMaps(){
		if(seriesMaps==null){
			seriesMaps = new HashMap<String ,CarSeriesInfo> ();
		}
		return seriesMaps;
	}
	
	
	
	public Map<String, CarModelInfo> getModelMaps(){
		if(modelMaps==null){
			modelMaps= new HashMap<String ,CarModelInfo> ();
		}
		return modelMaps;
	}
	

}
