/*
 * Plain data holder with twenty-two String fields, each with a getter and setter and no other
 * logic, validation or parsing. The fields form two blocks: sixteen from fuserid to
 * verifyPicSmall, then tUserId, tUserInfo, words, createTime, tUserNickName and wordsId. Every
 * value, counts and times included, is kept as text and starts as null.
 */
package com.garrenia.entity;

public class ArticleReplyInfo {

	private String fuserid;
	private String gender;
	private String nickName;
	private String smallIcon;
	private String icon;
	private String birthday;
	private String province;
	private String city;
	/**
	 * todayHeat, level and fansNum are Strings like the rest, so any numeric use needs the caller
	 * to parse them; a null or non-numeric value fails at that point, not in this class.
	 */
	private String todayHeat;
	private String level;
	private String photoVerifyState;
	private String nowExposeCar;
	private String carVerifyState;
	private String userType;
	private String fansNum;
	private String verifyPicSmall;

	/**
	 * Accessors for these lowercase-t fields keep the t lowercase after get or set, as in
	 * gettUserId and settUserInfo.
	 */
	private String tUserId;
	private String tUserInfo;
	private String words;
	private String createTime;
    private String tUserNickName;
    private String wordsId;

    /**
     * JavaBeans introspection derives property names from accessor names, so this maps to the
     * property tUserNickName; renaming such methods changes the property names that
     * reflection-based tools see.
     */
    public String gettUserNickName() {
        return tUserNickName;
    }

    public void settUserNickName(String tUserNickName) {
        this.tUserNickName = tUserNickName;
    }

    public String getWordsId() {
        return wordsId;
    }

    public void setWordsId(String wordsId) {
        this.wordsId = wordsId;
    }

    public String getFuserid() {
		return fuserid;
	}

	public void setFuserid(String fuserid) {
		this.fuserid = fuserid;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String gettUserId() {
		return tUserId;
	}

	public void settUserId(String tUserId) {
		this.tUserId = tUserId;
	}

	public String gettUserInfo() {
		return tUserInfo;
	}

	public void settUserInfo(String tUserInfo) {
		this.tUserInfo = tUserInfo;
	}

	/**
	 * words and wordsId are set independently; nothing here keeps them consistent with each other.
	 */
	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
