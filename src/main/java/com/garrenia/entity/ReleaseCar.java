/*
 * Holds one published car photo record, filled by ParseData from a flat JSON object whose "id" key
 * becomes photoId. Apart from ParseData every method is a getter or setter. ParseData never sets
 * createtime, so it stays null unless a caller sets it.
 */
package com.garrenia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseCar implements Serializable{

	private String carid;
	private String createtime;
	private String usercarid;
	private String photoverifystate;
	private String describe;
	private String distance;
	private String praisenum;
	private String imageaddsmall;
	private String imageaddbig;
	private String userid;
	private String photoId;
	
	

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getImageaddbig() {
		return imageaddbig;
	}

	public void setImageaddbig(String imageaddbig) {
		this.imageaddbig = imageaddbig;
	}

	public String getImageaddsmall() {
		return imageaddsmall;
	}

	public void setImageaddsmall(String imageaddsmall) {
		this.imageaddsmall = imageaddsmall;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getPhotoverifystate() {
		return photoverifystate;
	}

	public void setPhotoverifystate(String photoverifystate) {
		this.photoverifystate = photoverifystate;
	}

	public String getUsercarid() {
		return usercarid;
	}

	public void setUsercarid(String usercarid) {
		this.usercarid = usercarid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}
	
	/**
	 * Reads each key with getString, so a missing key throws JSONException, which is only printed.
	 * Fields read before that key are updated and the rest keep their previous values.
	 */
	public void ParseData(JSONObject data){
		
		try {
			// The record id goes to photoId, while carid comes from its own "carid" key.
			this.setPhotoId(data.getString("id"));
			this.setUserid(data.getString("userid"));
			this.setImageaddbig(data.getString("imageaddbig"));
			this.setImageaddsmall(data.getString("imageaddsmall"));
			this.setPraisenum(data.getString("praisenum"));
			this.setDescribe(data.getString("describe"));
			this.setPhotoverifystate(data.getString("photoverifystate"));
			this.setUsercarid(data.getString("usercarid"));
			this.setCarid(data.getString("carid"));
			// distance is optional: when the key is absent the field is left unchanged (null on a
			// new object) and no exception is raised.
			if(data.has("distance")){
			this.setDistance(data.getString("distance"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
