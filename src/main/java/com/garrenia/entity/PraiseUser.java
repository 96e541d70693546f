/*
 * Holds one praise or reply notice together with a user profile, filled in by praseData from a
 * JSON object that has a "commentrecord" part and a "fuserinfo" part. The record fields are read
 * first, then a display label is chosen from the record's type code, and then the profile fields
 * are read. Every other method is a plain getter or setter, so praseData is the only place values
 * are converted: createtime goes through DateUtil.getDateToString and birthday through
 * DateUtil.getAge.
 */
package com.garrenia.entity;

import com.garrenia.helper.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseUser {
	
	/**
	 * Filled from the record's "id" key.
	 */
	private String priaseID;
	private String fuserid;
	private String tuserid;
	private String typeid;
	private String imageurl;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	private String type;
	private String readstatu;
	private String createtime;
	
	private String userId;
	private String userType;
	private String gender;
	private String nickName;
	private String smallIcon;
	private String icon;
	private String birthday;
	private String todayHeat;
	/**
	 * Not read from JSON: praseData sets it from the record's type code, and leaves it as it was
	 * for a code that has no label.
	 */
	private String labels;
	private String photoVerifyState;
	private String carVerifyState;
	private String nowExposeCar;
	private String level;

	public String getTuserid() {
		return tuserid;
	}

	public void setTuserid(String tuserid) {
		this.tuserid = tuserid;
	}

	public String getFuserid() {
		return fuserid;
	}

	public void setFuserid(String fuserid) {
		this.fuserid = fuserid;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPriaseID() {
		return priaseID;
	}

	public void setPriaseID(String priaseID) {
		this.priaseID = priaseID;
	}

	public String getReadstatu() {
		return readstatu;
	}

	public void setReadstatu(String readstatu) {
		this.readstatu = readstatu;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public String getTodayHeat() {
		return todayHeat;
	}

	public void setTodayHeat(String todayHeat) {
		this.todayHeat = todayHeat;
	}


	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public String getPhotoVerifyState() {
		return photoVerifyState;
	}

	public void setPhotoVerifyState(String photoVerifyState) {
		this.photoVerifyState = photoVerifyState;
	}

	public String getCarVerifyState() {
		return carVerifyState;
	}

	public void setCarVerifyState(String carVerifyState) {
		this.carVerifyState = carVerifyState;
	}

	public String getNowExposeCar() {
		return nowExposeCar;
	}

	public void setNowExposeCar(String nowExposeCar) {
		this.nowExposeCar = nowExposeCar;
	}

	/**
	 * Reads with getString, which throws JSONException for a missing key. Setters run between the
	 * reads, so a missing key leaves the fields before it updated and the fields after it
	 * unchanged, and the exception is only printed.
	 */
	public void praseData(JSONObject data) {
		try {
			JSONObject visitiInfoOBj=data.getJSONObject("commentrecord");
			
			this.setPriaseID(visitiInfoOBj.getString("id"));
			this.setFuserid(visitiInfoOBj.getString("fuserid"));
			this.setTuserid(visitiInfoOBj.getString("tuserid"));
			this.setTypeid(visitiInfoOBj.getString("typeid"));
			this.setType(visitiInfoOBj.getString("type"));
			this.setImageurl(visitiInfoOBj.getString("imageurl"));
			this.setReadstatu(visitiInfoOBj.getString("readstatu"));
			// Stored in the form DateUtil.getDateToString returns, not as the raw value from the
			// JSON.
			String createtime=visitiInfoOBj.getString("createtime");
			createtime=DateUtil.getDateToString(createtime);
			this.setCreatetime(createtime);
			// Read a second time only to pick the label; it is the same value already stored by
			// setType above.
			String type=visitiInfoOBj.getString("type");
			// Codes come in pairs that share their first digit: for example "30" and "31" both
			// give the car photo label. Any other code, such as "60", sets no label.
			if(type.equals("11")||type.equals("10")){
				this.setLabels("您的照片!");
			}else if(type.equals("21")||type.equals("20")){
				this.setLabels("您的视频!");
			}else if(type.equals("31")||type.equals("30")){
				this.setLabels("您的车辆照片!");
			}else if(type.equals("41")||type.equals("40")){
				this.setLabels("您的频道话题!");
			}else if(type.equals("51")||type.equals("50")){
				this.setLabels("在车友圈回复了您");
			}else if(type.equals("81")||type.equals("80")){
				this.setLabels("在车评回复了您");
			}
						
			// The profile comes from the separate "fuserinfo" object next to "commentrecord", so
			// both objects must be present.
			JSONObject user=data.getJSONObject("fuserinfo");
			this.setUserId(user.getString("userId"));
			this.setUserType(user.getString("userType"));
			this.setGender(user.getString("gender"));
			this.setNickName(user.getString("nickName"));
			this.setSmallIcon(user.getString("smallIcon"));
			this.setIcon(user.getString("icon"));
			String birthdayStr=user.getString("birthday");
			// The birthday field ends up holding the result of DateUtil.getAge rather than the raw
			// birthday string.
			birthdayStr = DateUtil.getAge(birthdayStr);
			this.setBirthday(birthdayStr);
			this.setTodayHeat(user.getString("todayHeat"));
			this.setPhotoVerifyState(user.getString("photoVerifyState"));
			this.setCarVerifyState(user.getString("carVerifyState"));
			this.setNowExposeCar(user.getString("nowExposeCar"));
			this.setLevel(user.getString("level"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}


}
