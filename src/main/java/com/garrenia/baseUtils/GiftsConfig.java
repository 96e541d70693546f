/*
 * Lazily creates one shared GiftsConfig whose GetGiftsConfig loads gifts.txt through
 * OpenLocalConfig into the static giftMap, reading the fields ID, giftType, Goods, GoodsIcon and
 * GoodsPrice. GetGiftMap returns null until GetGiftsConfig has run, and a later load replaces the
 * map for all callers.
 */
package com.garrenia.baseUtils;

import android.content.Context;

import com.garrenia.chemei.CarBeautyApplication;

import java.util.Map;

import org.json.JSONObject;

public class GiftsConfig {
	public static GiftsConfig giftConfig = null; // 单实例
	public static Map<String, JSONObject> giftMap; // 实例化一个礼物配置表
	public Context mcontext;
	public GiftsConfig() {
		mcontext = CarBeautyApplication.getInstance();
	}
	
	/**
	 * 单例
	 * 
	 * @return
	 */
	public static GiftsConfig getinstance() {
		if (null == giftConfig) {
			giftConfig = new GiftsConfig();
		}
		return giftConfig;
	}
	public void GetGiftsConfig(){
		 
		giftMap = OpenLocalConfig.openLocalTxt(mcontext, "gifts.txt", new String[]{"ID","giftType","Goods","GoodsIcon","GoodsPrice"});
	}
	//暴露出去使用时获得实例map
	public static Map<String, JSONObject> GetGiftMap(){
		return giftMap;
	}
}
