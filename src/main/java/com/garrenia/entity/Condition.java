/*
 * Bundles every search filter as a nullable String with a bare getter and setter, so the object
 * can be filled piece by piece and passed on as is. No setter validates or trims its value, and
 * none checks one filter against another. As it is Serializable with no serialVersionUID, its
 * serialized form changes whenever a field is added, removed or retyped.
 */
package com.garrenia.entity;

import java.io.Serializable;

/**
 * The filters of a people or post search, kept as the strings they are sent with. Serializable,
 * because the search screen returns it in an Intent. index and num are the paging values and must
 * hold integers.
 */
public class Condition implements Serializable {

	/**
	 * Turning these into numbers needs parsing. "2" and "20" give 2 and 20, while null or text
	 * such as "abc" makes Integer.parseInt throw NumberFormatException.
	 */
	private String index;
	private String num;
	private String gender;
	private String findtype;
	/**
	 * lat and lng are text, so their precision is whatever string was set; nothing here converts
	 * them or checks a coordinate range.
	 */
	private String lat;
	private String lng;
	private String photoVerifyState;
	private String carVerifyState;
	/**
	 * Each range is kept as two separate ends, startHeight/endHeight and sbirthday/ebirthday, and
	 * nothing checks that the start is not after the end.
	 */
	private String startHeight;
	private String endHeight;
	private String sbirthday;
	private String ebirthday;
	private String province;
	private String cityName;
	private String content;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFindtype() {
		return findtype;
	}

	public void setFindtype(String findtype) {
		this.findtype = findtype;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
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

	public String getStartHeight() {
		return startHeight;
	}

	public void setStartHeight(String startHeight) {
		this.startHeight = startHeight;
	}

	public String getEndHeight() {
		return endHeight;
	}

	public void setEndHeight(String endHeight) {
		this.endHeight = endHeight;
	}

	public String getSbirthday() {
		return sbirthday;
	}

	public void setSbirthday(String sbirthday) {
		this.sbirthday = sbirthday;
	}

	public String getEbirthday() {
		return ebirthday;
	}

	public void setEbirthday(String ebirthday) {
		this.ebirthday = ebirthday;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
