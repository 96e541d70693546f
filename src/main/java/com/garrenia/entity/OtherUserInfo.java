package com.garrenia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full profile of another user as shown on that user's page. strData, numData, location and
 * gifts keep the JSON text the server sends (an object with "vars", an object with "vars", an
 * object with province and city, and an array of gift records). isFans tells whether the viewer
 * follows this user and black whether the viewer has put this user on the blacklist.
 */
public class OtherUserInfo implements Serializable {

	private String userId;
	private String userType;
	private String gender;
	private String nickName;
	private String smallIcon;
	private String icon;
	private String birthday;
	private String vipLevel;
	private String photoVerifyState;
	private String verifyPic;
	private String todayHeat;
	private String carid;
	private String fansNum;
	private String attentionNum;
	private String strData;
	private String numData;
	private String location;
	private String gifts;
	private boolean isFans;
	private boolean black;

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

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getPhotoVerifyState() {
		return photoVerifyState;
	}

	public void setPhotoVerifyState(String photoVerifyState) {
		this.photoVerifyState = photoVerifyState;
	}

	public String getVerifyPic() {
		return verifyPic;
	}

	public void setVerifyPic(String verifyPic) {
		this.verifyPic = verifyPic;
	}

	public String getTodayHeat() {
		return todayHeat;
	}

	public void setTodayHeat(String todayHeat) {
		this.todayHeat = todayHeat;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public String getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}

	public String getStrData() {
		return strData;
	}

	public void setStrData(String strData) {
		this.strData = strData;
	}

	public String getNumData() {
		return numData;
	}

	public void setNumData(String numData) {
		this.numData = numData;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getGifts() {
		return gifts;
	}

	public void setGifts(String gifts) {
		this.gifts = gifts;
	}

	public boolean isFans() {
		return isFans;
	}

	public boolean isBlack() {
		return black;
	}

	public void setBlack(boolean black) {
		this.black = black;
	}

	/**
	 * Reads the profile object. userId, userType, gender, nickName, smallIcon, icon and level
	 * (kept as vipLevel) are required; a missing one stops the parse and the exception is only
	 * printed. The other keys are read only when present, so a field whose key is absent keeps
	 * its previous value: birthday, photoVerifyState, verifyPic, todayHeat, nowExposeCar (kept as
	 * carid), fansNum, attentionNum, strData, numData, location, gifts, isFans and isBlack.
	 */
	public void ParseData(JSONObject data) {
		try {
			setUserId(data.getString("userId"));
			setUserType(data.getString("userType"));
			setGender(data.getString("gender"));
			setNickName(data.getString("nickName"));
			setSmallIcon(data.getString("smallIcon"));
			setIcon(data.getString("icon"));
			setVipLevel(data.getString("level"));
			if (data.has("birthday")) {
				setBirthday(data.getString("birthday"));
			}
			if (data.has("photoVerifyState")) {
				setPhotoVerifyState(data.getString("photoVerifyState"));
			}
			if (data.has("verifyPic")) {
				setVerifyPic(data.getString("verifyPic"));
			}
			if (data.has("todayHeat")) {
				setTodayHeat(data.getString("todayHeat"));
			}
			if (data.has("nowExposeCar")) {
				setCarid(data.getString("nowExposeCar"));
			}
			if (data.has("fansNum")) {
				setFansNum(data.getString("fansNum"));
			}
			if (data.has("attentionNum")) {
				setAttentionNum(data.getString("attentionNum"));
			}
			// getString gives the text of a nested object or array, which is what the callers
			// parse again.
			if (data.has("strData")) {
				setStrData(data.getString("strData"));
			}
			if (data.has("numData")) {
				setNumData(data.getString("numData"));
			}
			if (data.has("location")) {
				setLocation(data.getString("location"));
			}
			if (data.has("gifts")) {
				setGifts(data.getString("gifts"));
			}
			if (data.has("isFans")) {
				isFans = data.getBoolean("isFans");
			}
			if (data.has("isBlack")) {
				setBlack(data.getBoolean("isBlack"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
