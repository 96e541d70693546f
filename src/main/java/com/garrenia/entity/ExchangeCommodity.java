/*
 * Holds one exchangeable item, filled from JSON by ParseData. The JSON keys map to differently
 * named fields: content to commodityIntroduction, changeCoin to goldnum, images to commodityIcon,
 * and title to commodityName.
 */
package com.garrenia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeCommodity {

	private String id;
	private String commodityName;
	private String commodityIcon;
	private String commodityIntroduction;
	private String goldnum;
	private String realname;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCommodityIcon() {
		return commodityIcon;
	}

	public void setCommodityIcon(String commodityIcon) {
		this.commodityIcon = commodityIcon;
	}

	public String getGoldnum() {
		return goldnum;
	}

	public void setGoldnum(String goldnum) {
		this.goldnum = goldnum;
	}

	public String getCommodityIntroduction() {
		return commodityIntroduction;
	}

	public void setCommodityIntroduction(String commodityIntroduction) {
		this.commodityIntroduction = commodityIntroduction;
	}

	/**
	 * id, content, changeCoin, images and title are required. realname is read only if present;
	 * otherwise that field keeps its old value. All required reads happen before any setter, so a
	 * missing key throws JSONException, which is printed and swallowed, leaving the object
	 * unchanged. A null argument changes nothing.
	 */
	public void ParseData(JSONObject jsonOBJ) {

		try {
			if (jsonOBJ != null) {
				String id = jsonOBJ.getString("id");
				String content = jsonOBJ.getString("content");
				String changeCoin = jsonOBJ.getString("changeCoin");
				String images = jsonOBJ.getString("images");
				String title = jsonOBJ.getString("title");
				if(jsonOBJ.has("realname")){
					String realname = jsonOBJ.getString("realname");
					setRealname(realname);
				}
				setId(id);
				setCommodityIcon(images);
				setCommodityIntroduction(content);
				setCommodityName(title);
				setGoldnum(changeCoin);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
