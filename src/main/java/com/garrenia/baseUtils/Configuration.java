/*
 * Keeps the app's config files current by asking the server which of them have changed.
 * DownloadConfigFile builds a list of file names with md5 values, either fresh with empty md5s or
 * from the list saved under "cfg" in the app_Config preferences, and getConfigFile posts that
 * list. The reply's checkconfig entries go to DownLocalTxT for download, and a successful download
 * reloads CarLevelDataConfig. The list held in allJsonArray is then saved back to the preferences
 * for the next run.
 */
package com.garrenia.baseUtils;

import android.content.SharedPreferences;

import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.IReturnTrueOrFalse;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {
	public static final String BASE_CONFIG_FILE = "/sdcard/photograph/config/";
	/**
	 * These names are the cfg values sent to the server and matched in its reply; CAR_STAR is not
	 * in the first-run list.
	 */
	public static final String CARSERIES_TXT = "carseries.txt";
	public static final String CARBRANDS_TXT = "carbrands.txt";
	public static final String GIFTS_TXT = "gifts.txt";
	public static final String CAR_STAR = "car_star.txt";
	public static final String CARLEVELDATA_TXT = "carleveldata.txt";
	
	private SharedPreferences configSharedPrefe;
	/**
	 * Shared between DownloadConfigFile, which fills it, and the success callback, which saves it;
	 * it holds the list that was sent, not the server's reply.
	 */
	private JSONArray allJsonArray = new JSONArray();
	public static Configuration config = null;
	
	
	public static Configuration getinstance(){
		if (config == null) {
			config = new Configuration();
		}
		return config;
	}
	
	public Configuration(){
		// Mode 0 is Context.MODE_PRIVATE.
		configSharedPrefe = CarBeautyApplication.getInstance().getSharedPreferences("app_Config", 0);
	}
	
	public void DownloadConfigFile() {
		// An empty string means no list has been saved yet, which is the first run.
		String cfgVersion = configSharedPrefe.getString("cfg", "");
		try {
			  // First run lists series, brands, gifts and the brand, series and model tree, each
			  // with an empty md5.
			  if(cfgVersion.equals("")){
				JSONObject carseriesJsonOBJ = new JSONObject();
				carseriesJsonOBJ.put("cfg", CARSERIES_TXT);
				carseriesJsonOBJ.put("md5", "");

				JSONObject brandJsonOBJ = new JSONObject();
				brandJsonOBJ.put("cfg", CARBRANDS_TXT);
				brandJsonOBJ.put("md5", "");

				JSONObject giftsJsonOBJ = new JSONObject();
				giftsJsonOBJ.put("cfg", GIFTS_TXT);
				giftsJsonOBJ.put("md5", "");

				JSONObject carLevelDataJsonOBJ = new JSONObject();
				carLevelDataJsonOBJ.put("cfg", CARLEVELDATA_TXT);
				carLevelDataJsonOBJ.put("md5", "");

				allJsonArray.put(carseriesJsonOBJ);
				allJsonArray.put(brandJsonOBJ);
				allJsonArray.put(giftsJsonOBJ);
				allJsonArray.put(carLevelDataJsonOBJ);
				 
				getConfigFile(allJsonArray);
			} else if (!cfgVersion.equals("")) {
				// A saved list that is not valid JSON throws JSONException, which is printed, and
				// no request is sent.
				allJsonArray = new JSONArray(cfgVersion.toString());
				getConfigFile(allJsonArray);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	public void getConfigFile(JSONArray jsonArray){
		// Sends the list as one JSON string in the single form field cfg to
		// Utils.GET_CONFIGURATION.
		new ApiNewPostService(new String[] { "cfg" },
				new String[] { jsonArray.toString() }, null,
				new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						String cfg;
						 String url;
						 String newMd5;
						try {
							// The reply must hold a checkconfig array whose entries each carry
							// cfg, url and md5; a missing key aborts the loop, and then nothing is
							// downloaded or saved.
							JSONArray jsonArray = jsonObj
									.getJSONArray("checkconfig");
							List<Map<String, String>> changedFiles = new ArrayList<Map<String, String>>();
							for(int i = 0;i<jsonArray.length();i++){
								JSONObject jsonOBJ = (JSONObject) jsonArray.opt(i);
								cfg = jsonOBJ.getString("cfg");
								url = jsonOBJ.getString("url");
								newMd5 = jsonOBJ.getString("md5");
								SaveConfigVersion(cfg,newMd5,url);
								Map<String, String> changedFile = new HashMap<String, String>();
								changedFile.put("cfg", cfg);
								changedFile.put("url", url);
								changedFile.put("md5", newMd5);
								changedFiles.add(changedFile);
							}
							// The changed files are fetched from the files host; the tree is then
							// read again from the new carleveldata.txt.
							DownLocalTxT downLocalTxT = new DownLocalTxT(CarBeautyApplication.getInstance(),
									Utils.CHANGE_ALIYUN_HEAD, changedFiles);
							// The reload runs only when DownLocalTxT reports true.
							downLocalTxT.setReturnTrueOrFalse(new IReturnTrueOrFalse() {
								@Override
								public void returnBoolean(boolean b) {
									if (b) {
										CarLevelDataConfig.getinstance().initCarLevelData();
									}
								}
							});
							downLocalTxT.execute();
							//把配置版本列表存到sharedPreference
							SharedPreferences.Editor editor = configSharedPrefe.edit();
							// Stores the list as sent, so the next DownloadConfigFile call reuses
							// it instead of the first-run list.
							editor.putString("cfg", allJsonArray.toString());
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode) {
					}
				}).execute(Utils.GET_CONFIGURATION);
	}
			
	
	/**
	 * Called once per reply entry; a JSONException while reading a cfg is printed and ends the
	 * scan.
	 */
	public void SaveConfigVersion(String cfg,String newMd5,String url){
		try {
			for (int i = 0; i < allJsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) allJsonArray.opt(i);
				String str_cfg = jsonObj.getString("cfg");
				// a matching entry is found, but nothing is updated
				if (str_cfg.equals(cfg)) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
