/*
 * Holds one system message in public fields filled by praseData from a JSON object.
 */
package com.garrenia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageInfo {

	public String content;
	public String createtime;
	public String id;
	public String image;
	public String readstatu;
	public String title;
	public String type;
	public String urladdress;
	public String userid;


	/**
	 * get throws JSONException for a missing key, which stops the copy at that field. toString
	 * turns non-string values into text, so a numeric id of 7 is stored as "7".
	 */
	public void praseData(JSONObject json) {

		try {
			this.id = json.get("id").toString();
			this.userid = json.get("userid").toString();
			this.title = json.get("title").toString();
			this.image = json.get("image").toString();
			this.content = json.get("content").toString();
			this.urladdress = json.get("urladdress").toString();

			this.type = json.get("type").toString();
			this.readstatu = json.get("readstatu").toString();
			this.createtime = json.get("createtime").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
