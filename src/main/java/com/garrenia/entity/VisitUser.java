package com.garrenia.entity;

import com.garrenia.helper.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One visit to the user's page together with the profile of the visitor. All fields are strings
 * and are filled by praseData.
 */
public class VisitUser {

	private String readstatu;
	private String createtime;
	private String userId;
	private String userType;
	private String gender;
	private String nickName;
	private String smallIcon;
	private String birthday;
	private String labels;
	private String photoVerifyState;
	private String nowExposeCar;
	private String level;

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

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public String getNowExposeCar() {
		return nowExposeCar;
	}

	public void setNowExposeCar(String nowExposeCar) {
		this.nowExposeCar = nowExposeCar;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Needs a "visitinfo" object (readstatu, createtime) and a "fuserinfo" object with the
	 * visitor's profile. createtime is stored in DateUtil.getDateToString's form and birthday as
	 * the age DateUtil.getAge gives. labels is optional and becomes "" when absent. A missing
	 * required key stops the parse and the exception is only printed.
	 */
	public void praseData(JSONObject data) {
		try {
			JSONObject visitInfoOBj = data.getJSONObject("visitinfo");
			this.setReadstatu(visitInfoOBj.getString("readstatu"));
			this.setCreatetime(DateUtil.getDateToString(visitInfoOBj.getString("createtime")));

			JSONObject user = data.getJSONObject("fuserinfo");
			this.setUserId(user.getString("userId"));
			this.setUserType(user.getString("userType"));
			this.setGender(user.getString("gender"));
			this.setNickName(user.getString("nickName"));
			this.setSmallIcon(user.getString("smallIcon"));
			this.setBirthday(DateUtil.getAge(user.getString("birthday")));
			this.setPhotoVerifyState(user.getString("photoVerifyState"));
			this.setNowExposeCar(user.getString("nowExposeCar"));
			this.setLevel(user.getString("level"));
			String labels = "";
			if (user.has("labels")) {
				labels = user.getString("labels");
			}
			this.setLabels(labels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
