/*
 * Holds one reward record as plain strings, each field read and written through a matching getter
 * and setter with no parsing, checks or defaults, so every value is null until set.
 */
package com.garrenia.entity;

/**
 * One reward given to a post: the amount and time of the reward, and the profile of the user who
 * gave it. Every field is kept as the server's string; createTime and birthday are raw timestamps.
 */
public class AwardUser {

	/**
	 * Kept as text; anything that adds or compares amounts must parse it first and cope with null
	 * or a non-numeric value.
	 */
	private String money;
	private String createTime;
	/**
	 * The fields from userId onward describe the giving user, while money and createTime describe
	 * the reward itself.
	 */
	private String userId;
	private String gender;
	private String nickName;
	private String smallIcon;
	/**
	 * icon and smallIcon are set separately; nothing here derives one from the other.
	 */
	private String icon;
	private String birthday;
	private String province;
	private String city;
	private String lastlogintime;
	/**
	 * todayHeat, level, fansNum and the verify states are strings too, so comparing them as text
	 * does not follow numeric order: "10" sorts before "9".
	 */
	private String todayHeat;
	private String level;
	private String photoVerifyState;
	private String nowExposeCar;
	private String carVerifyState;
	private String userType;
	private String strData;
	private String fansNum;
	/**
	 * verifyPicSmall has no full-size counterpart in this class, unlike icon and smallIcon.
	 */
	private String verifyPicSmall;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getTodayHeat() {
		return todayHeat;
	}

	public void setTodayHeat(String todayHeat) {
		this.todayHeat = todayHeat;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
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

	public String getCarVerifyState() {
		return carVerifyState;
	}

	public void setCarVerifyState(String carVerifyState) {
		this.carVerifyState = carVerifyState;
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

	public String getVerifyPicSmall() {
		return verifyPicSmall;
	}

	public void setVerifyPicSmall(String verifyPicSmall) {
		this.verifyPicSmall = verifyPicSmall;
	}
}
