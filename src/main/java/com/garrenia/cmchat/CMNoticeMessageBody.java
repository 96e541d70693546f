/*
 * Holds the body of a notice chat message: the notice text and an int type, with word fixed to
 * "[通知]". It can be built empty, from a JSONObject or from a JSON string, and toString writes the
 * same notice and type keys that setByJson reads.
 */
package com.garrenia.cmchat;

import org.json.JSONException;
import org.json.JSONObject;

public class CMNoticeMessageBody extends CMMessageBody {

	private final static String WORD_CONTENT = "[通知]";
	
	private final static String KEY_NOTICE = "notice";
	private final static String KEY_TYPE = "type";
	
	private String notice;
	private int type;
	
	public CMNoticeMessageBody() {
		super();
		init();
	}
	
	public CMNoticeMessageBody(JSONObject bodyJson) {
		super();
		init();
		setByJson(bodyJson);
	}
	
	public CMNoticeMessageBody(String bodyJson) {
		super();
		init();
		try {
			JSONObject bodyJsonObj = new JSONObject(bodyJson);
			setByJson(bodyJsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs before parsing, so a missing key leaves an empty notice or a type of 0.
	 */
	private void init() {
		notice = "";
		type = 0;
		word = WORD_CONTENT;
	}
	
	/**
	 * notice is read first; if type is missing, the parsed notice stays and type remains 0.
	 */
	private void setByJson(JSONObject bodyJson) {
		try {
			notice = bodyJson.getString(KEY_NOTICE);
			type = bodyJson.getInt(KEY_TYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		JSONObject bodyJson = new JSONObject();
		try {
			bodyJson.put(KEY_NOTICE, notice);
			bodyJson.put(KEY_TYPE, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bodyJson.toString();
	}
}
