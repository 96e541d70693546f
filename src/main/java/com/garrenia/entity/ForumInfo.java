/*
 * Holds one category record as five strings, including totalNum, which is kept as text rather than
 * a number. The fields have package access, so classes in this package can set them directly.
 */
package com.garrenia.entity;

public class ForumInfo {

	String id;
	String catagoryName;
	String catagoryIcon;
	String describe;
	String totalNum;

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getCatagoryName() {
		return catagoryName;
	}

	public void setCatagoryName(String catagoryName) {
		this.catagoryName = catagoryName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatagoryIcon() {
		return catagoryIcon;
	}

	public void setCatagoryIcon(String catagoryIcon) {
		this.catagoryIcon = catagoryIcon;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

}
