package com.garrenia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One photo of the photo search, with the state of the user who posted it. Serializable, because
 * the list is cached with SPUtil. createtime is the raw server timestamp in seconds and distance is
 * in metres.
 */
public class ReleasePhoto implements Serializable {

	private String photoId;
	private String imageaddsmall;
	private String imageaddbig;
	private String createtime;
	private String photoverifystate;
	private String gender;
	private String carVerifyState;
	private String todayHeat;
	private String distance;

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getImageaddsmall() {
		return imageaddsmall;
	}

	public void setImageaddsmall(String imageaddsmall) {
		this.imageaddsmall = imageaddsmall;
	}

	public String getImageaddbig() {
		return imageaddbig;
	}

	public void setImageaddbig(String imageaddbig) {
		this.imageaddbig = imageaddbig;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPhotoverifystate() {
		return photoverifystate;
	}

	public void setPhotoverifystate(String photoverifystate) {
		this.photoverifystate = photoverifystate;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCarVerifyState() {
		return carVerifyState;
	}

	public void setCarVerifyState(String carVerifyState) {
		this.carVerifyState = carVerifyState;
	}

	public String getTodayHeat() {
		return todayHeat;
	}

	public void setTodayHeat(String todayHeat) {
		this.todayHeat = todayHeat;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Reads id (kept as photoId), imageaddsmall, imageaddbig, createtime, photoverifystate,
	 * gender, carVerifyState and todayHeat. distance is only sent for a nearby search; when it is
	 * absent the previous value stays. A missing required key stops the parse and the exception is
	 * only printed.
	 */
	public void ParseData(JSONObject data) {
		try {
			setPhotoId(data.getString("id"));
			setImageaddsmall(data.getString("imageaddsmall"));
			setImageaddbig(data.getString("imageaddbig"));
			setCreatetime(data.getString("createtime"));
			setPhotoverifystate(data.getString("photoverifystate"));
			setGender(data.getString("gender"));
			setCarVerifyState(data.getString("carVerifyState"));
			setTodayHeat(data.getString("todayHeat"));
			if (data.has("distance")) {
				setDistance(data.getString("distance"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
