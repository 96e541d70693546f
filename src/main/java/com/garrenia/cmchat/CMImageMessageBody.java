/*
 * Holds the body of an image chat message: a local file path plus URLs and sizes for a big and a
 * small image. It can be built empty, from a JSONObject or from a JSON string. Each constructor
 * runs init before parsing, so any field that is not read keeps its default. toString writes the
 * same seven keys that setByJson reads, so new CMImageMessageBody(body.toString()) rebuilds the
 * body. The inherited word is always set to the image placeholder text.
 */
package com.garrenia.cmchat;

import org.json.JSONException;
import org.json.JSONObject;

public class CMImageMessageBody extends CMMessageBody {

	/**
	 * Stored in the inherited word field of every image body.
	 */
	private final static String WORD_CONTENT = "[图片]";
	
	private final static String KEY_LOCAL_IMAGE_PATH = "localPath";
	
	private final static String KEY_BIG_IMAGE_URL = "bigImageUrl";
	private final static String KEY_BIG_IMAGE_WIDTH = "bigImageWidth";
	private final static String KEY_BIG_IMAGE_HEIGHT = "bigImageHeight";
	
	private final static String KEY_SMALL_IMAGE_URL = "smallImageUrl";
	private final static String KEY_SMALL_IMAGE_WIDTH = "smallImageWidth";
	private final static String KEY_SMALL_IMAGE_HEIGHT = "smallImageHeight";
	
	private String localPath;
	
	private String bigImageUrl;
	private double bigImageWidth;
	private double bigImageHeight;
	
	private String smallImageUrl;
	private double smallImageWidth;
	private double smallImageHeight;
	
	public CMImageMessageBody() {
		super();
		init();
	}
	
	public CMImageMessageBody(JSONObject bodyJson) {
		super();
		init();
		setByJson(bodyJson);
	}
	
	public CMImageMessageBody(String bodyJson) {
		super();
		init();
		// An unparsable string only prints a trace, and the body keeps its init defaults.
		try {
			JSONObject bodyJsonObj = new JSONObject(bodyJson);
			setByJson(bodyJsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Defaults are empty strings and zero sizes. Because init runs before setByJson, these
	 * defaults survive for any key that parsing never reaches.
	 */
	private void init() {
		word = WORD_CONTENT;
		localPath = "";
		
		bigImageUrl = "";
		bigImageWidth = 0;
		bigImageHeight = 0;
		
		smallImageUrl = "";
		smallImageWidth = 0;
		smallImageHeight = 0;
	}
	
	/**
	 * Reading stops at the first missing key: if smallImageUrl is absent, the big-image fields are
	 * set, while the small-image fields and localPath keep their defaults.
	 */
	private void setByJson(JSONObject bodyJson) {
		try {
			bigImageUrl = bodyJson.getString(KEY_BIG_IMAGE_URL);
			bigImageWidth = bodyJson.getDouble(KEY_BIG_IMAGE_WIDTH);
			bigImageHeight = bodyJson.getDouble(KEY_BIG_IMAGE_HEIGHT);
			
			smallImageUrl = bodyJson.getString(KEY_SMALL_IMAGE_URL);
			smallImageWidth = bodyJson.getDouble(KEY_SMALL_IMAGE_WIDTH);
			smallImageHeight = bodyJson.getDouble(KEY_SMALL_IMAGE_HEIGHT);
			
			localPath = bodyJson.getString(KEY_LOCAL_IMAGE_PATH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getWordContent() {
		return WORD_CONTENT;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public double getBigImageWidth() {
		return bigImageWidth;
	}

	public void setBigImageWidth(double bigImageWidth) {
		this.bigImageWidth = bigImageWidth;
	}

	public double getBigImageHeight() {
		return bigImageHeight;
	}

	public void setBigImageHeight(double bigImageHeight) {
		this.bigImageHeight = bigImageHeight;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public double getSmallImageWidth() {
		return smallImageWidth;
	}

	public void setSmallImageWidth(double smallImageWidth) {
		this.smallImageWidth = smallImageWidth;
	}

	public double getSmallImageHeight() {
		return smallImageHeight;
	}

	public void setSmallImageHeight(double smallImageHeight) {
		this.smallImageHeight = smallImageHeight;
	}
	
	@Override
	public String toString() {
		JSONObject bodyJson = new JSONObject();
		try {
			bodyJson.put(KEY_BIG_IMAGE_URL, bigImageUrl);
			bodyJson.put(KEY_BIG_IMAGE_WIDTH, bigImageWidth);
			bodyJson.put(KEY_BIG_IMAGE_HEIGHT, bigImageHeight);
			
			bodyJson.put(KEY_SMALL_IMAGE_URL, smallImageUrl);
			bodyJson.put(KEY_SMALL_IMAGE_WIDTH, smallImageWidth);
			bodyJson.put(KEY_SMALL_IMAGE_HEIGHT, smallImageHeight);
			
			bodyJson.put(KEY_LOCAL_IMAGE_PATH, localPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bodyJson.toString();
	}
}
