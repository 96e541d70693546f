package com.garrenia.entity;

import java.util.List;

/**
 * One answer to a question. agreeNum is kept as the server's text, so callers parse it before
 * counting. createTime is the raw server timestamp. imageList is only filled for a single answer's
 * detail.
 */
public class Answer {

	private String id;
	private String words;
	private String agreeNum;
	private String createTime;
	private UserInfo userInfo;
	private List<InternetImage> imageList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getAgreeNum() {
		return agreeNum;
	}

	public void setAgreeNum(String agreeNum) {
		this.agreeNum = agreeNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public List<InternetImage> getImageList() {
		return imageList;
	}

	public void setImageList(List<InternetImage> imageList) {
		this.imageList = imageList;
	}
}
