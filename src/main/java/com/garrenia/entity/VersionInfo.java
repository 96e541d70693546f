/*
 * Holds one version record in public fields, filled by parseData from nine required JSON keys and
 * printed by toString.
 */
package com.garrenia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {
	public String id;
	public String version;
	public String clientType;
	public String clientName;
	public String updateContent;
	public String isForceUpdate;
	public String isHideFunction;
	public String updatePath;
	public String appComments;
	
	/**
	 * getString throws JSONException at the first missing key. Fields before that key keep their
	 * new values, the rest keep their old ones, and the error is only printed.
	 */
	public void parseData(JSONObject json){
		try {
			id = json.getString("id");
			version = json.getString("version");
			clientType = json.getString("clientType");
			clientName = json.getString("clientName");
			updateContent = json.getString("updateContent");
			isForceUpdate = json.getString("isForceUpdate");
			isHideFunction = json.getString("isHideFunction");
			updatePath = json.getString("updatePath");
			appComments = json.getString("appComments");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// Each field is quoted, so a field that was never set prints as 'null'.
		return "VersionInfo{" +
				"id='" + id + '\'' +
				", version='" + version + '\'' +
				", clientType='" + clientType + '\'' +
				", clientName='" + clientName + '\'' +
				", updateContent='" + updateContent + '\'' +
				", isForceUpdate='" + isForceUpdate + '\'' +
				", isHideFunction='" + isHideFunction + '\'' +
				", updatePath='" + updatePath + '\'' +
				", appComments='" + appComments + '\'' +
				'}';
	}
}
