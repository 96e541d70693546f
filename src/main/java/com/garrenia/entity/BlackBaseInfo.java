/*
 * Holds eight String values and can fill them from a JSON object through ParseData. The rest is
 * plain getters and setters, plus a toString that prints the fields from userId through
 * nowExposeCar.
 */
package com.garrenia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackBaseInfo {

	private String userId;
	private String nickName;
	private String smallIcon;
	private String birthday;
	private String gender;
	private String photoVerifyState;
	private String nowExposeCar;
    private String userType;

	/**
	 * Reads userId, userType, nickName, smallIcon, birthday, gender, photoVerifyState and
	 * nowExposeCar in that order with getString, which throws JSONException when a key is absent.
	 * The exception is caught and printed, not rethrown, so the caller gets no signal. Fields set
	 * before the failing key keep their new values and the rest are untouched. For example, if
	 * gender is missing, the first five are set and the last three keep their previous values.
	 */
	public void ParseData(JSONObject data) {
		try {
			setUserId(data.getString("userId"));
            setUserType(data.getString("userType"));
			setNickName(data.getString("nickName"));
			setSmallIcon(data.getString("smallIcon"));
			setBirthday(data.getString("birthday"));
			setGender(data.getString("gender"));
			setPhotoVerifyState(data.getString("photoVerifyState"));
			setNowExposeCar(data.getString("nowExposeCar"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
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

	@Override
	public String toString() {
		return "BlackBaseInfo{" +
				"userId='" + userId + '\'' +
				", nickName='" + nickName + '\'' +
				", smallIcon='" + smallIcon + '\'' +
				", birthday='" + birthday + '\'' +
				", gender='" + gender + '\'' +
				", photoVerifyState='" + photoVerifyState + '\'' +
				", nowExposeCar='" + nowExposeCar + '\'' +
				'}';
	}

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
