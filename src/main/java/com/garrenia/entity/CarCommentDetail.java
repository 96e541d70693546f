/*
 * Carries one reply as plain strings, set and read through getters and setters that store values
 * unchanged, so unset fields stay null.
 */
package com.garrenia.entity;

/**
 * One reply under a car comment, with the replier's profile fields. tUserNickName is the nickname
 * of the user replied to and stays null when the reply has no target.
 */
public class CarCommentDetail {

	private String id;
	private String usercarcomid;
	private String carid;
	private String fuserid;
	/**
	 * Nothing here ties tuserid to tUserNickName, so either may be set without the other.
	 */
	private String tuserid;
	/**
	 * createtime is all lowercase here, unlike createTime in the other entity classes, and its
	 * accessors follow that spelling.
	 */
	private String createtime;
	private String words;
	private String gender;
	private String nickName;
	private String smallIcon;
	private String icon;
	private String tUserNickName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsercarcomid() {
		return usercarcomid;
	}

	public void setUsercarcomid(String usercarcomid) {
		this.usercarcomid = usercarcomid;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getFuserid() {
		return fuserid;
	}

	public void setFuserid(String fuserid) {
		this.fuserid = fuserid;
	}

	public String getTuserid() {
		return tuserid;
	}

	public void setTuserid(String tuserid) {
		this.tuserid = tuserid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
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

	/**
	 * The lowercase t after get and set makes bean introspection name the property tUserNickName,
	 * matching the field.
	 */
	public String gettUserNickName() {
		return tUserNickName;
	}

	public void settUserNickName(String tUserNickName) {
		this.tUserNickName = tUserNickName;
	}
}
