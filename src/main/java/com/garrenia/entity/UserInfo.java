/*
 * Holds a user profile parsed from JSON and is Serializable, so it can be stored or passed as a
 * whole. ParseData reads every key into locals before calling any setter, so a missing required
 * key throws before anything is assigned and the object keeps its previous values. gender,
 * todayHeat, photoVerifyState and distance start as "0". city and province are set only through
 * their setters.
 */
package com.garrenia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable{

	private String userId;
	private String userType;
	private String strData;
	/**
	 * Starts as "0", the same value ParseData stores when the JSON gender is missing or null.
	 */
	private String gender="0";
	private String nickName;
	private String smallIcon;
	private String icon;
	private String birthday;
	private String todayHeat="0";
	private String verifystate;
	private String fansNum;
	private String lastlogintime;
	private String photoVerifyState="0";
	private String nowExposeCar;
	private String carVerifyState;
	private String province;
	private String city;
	private String carId;
	private String level;
	/**
	 * Starts as "0", which is also the value ParseData stores when the JSON has no distance key.
	 */
	private String distance="0";
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}


	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}


	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getStrData() {
		return strData;
	}

	public void setStrData(String strData) {
		this.strData = strData;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public String getNowExposeCar() {
		return nowExposeCar;
	}

	public void setNowExposeCar(String nowExposeCar) {
		this.nowExposeCar = nowExposeCar;
	}

	public String getCarVerifyState() {
		return carVerifyState;
	}

	public void setCarVerifyState(String carVerifyState) {
		this.carVerifyState = carVerifyState;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getVerifystate() {
		return verifystate;
	}

	public void setVerifystate(String verifystate) {
		this.verifystate = verifystate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}


	public String getPhotoVerifyState() {
		return photoVerifyState;
	}

	public void setPhotoVerifyState(String photoVerifyState) {
		this.photoVerifyState = photoVerifyState;
	}

	public String getTodayHeat() {
		return todayHeat;
	}

	public void setTodayHeat(String todayHeat) {
		this.todayHeat = todayHeat;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}
	public void ParseData(JSONObject jsonOBJ) {
		// A null object returns at once and changes nothing.
		if(jsonOBJ == null)
			return;
	
		try {
			// Required keys are read first. getString throws JSONException for any absent one, and
			// the catch only prints it.
			String userId = jsonOBJ.getString("userId");
			
			String smallIcon = jsonOBJ.getString("smallIcon");
			String icon = jsonOBJ.getString("icon");
			String birthday = jsonOBJ.getString("birthday");
			String photoVerifyState = jsonOBJ.getString("photoVerifyState");
			String lastlogintime = jsonOBJ.getString("lastlogintime");
			String todayHeat = jsonOBJ.getString("todayHeat");
			// carId and nowExposeCar both come from the "nowExposeCar" key, so after a successful
			// parse the two fields always hold the same value.
			String carId = jsonOBJ.getString("nowExposeCar");
			
			String userType = jsonOBJ.getString("userType");
			String strData = jsonOBJ.getString("strData");
			String level=jsonOBJ.getString("level");
			String nickName = jsonOBJ.getString("nickName");		
			String fansNum = jsonOBJ.getString("fansNum");
			String gender = "0";
			// isNull is true both for an absent key and for a JSON null, so either case gives "0".
			if(!jsonOBJ.isNull("gender")){
				gender = jsonOBJ.getString("gender");
			}			
			String nowExposeCar = jsonOBJ.getString("nowExposeCar");
			String carVerifyState = jsonOBJ.getString("carVerifyState");
			String distance = "0";
			// When distance is absent this stores "0", replacing any distance set before the call
			// instead of keeping it.
			if(jsonOBJ.has("distance")){
				distance = jsonOBJ.getString("distance");
			}
			// The setters run only after every read above has succeeded.
			this.setUserId(userId);
			
			this.setGender(gender);
			this.setSmallIcon(smallIcon);
			this.setIcon(icon);
			this.setBirthday(birthday);
			this.setPhotoVerifyState(photoVerifyState);
			this.setVerifystate(verifystate);
			this.setLastlogintime(lastlogintime);
			this.setTodayHeat(todayHeat);
			this.setCarId(carId);
			
			this.setNowExposeCar(nowExposeCar);
			this.setCarVerifyState(carVerifyState);
			this.setUserType(userType);
			this.setStrData(strData);
			this.setLevel(level);
			this.setNickName(nickName);		
			this.setFansNum(fansNum);			
			this.setDistance(distance);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
