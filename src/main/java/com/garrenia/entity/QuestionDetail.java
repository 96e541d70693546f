/*
 * Holds one question's detail as plain fields, with no parsing or checks. Each setter stores its
 * argument as given and each getter returns it, so whichever code fills this object decides every
 * value.
 */
package com.garrenia.entity;

import java.util.List;

/**
 * The detail of one question: its text, the number of answers, the asker and its images.
 * createTime is the raw server timestamp.
 */
public class QuestionDetail {

	private String id;
	/**
	 * userId and userInfo are set separately, and nothing here keeps them pointing at the same
	 * user.
	 */
	private String userId;
	private String title;
	private String desc;
	private int answerNum;
	private String createTime;
	private UserInfo userInfo;
	/**
	 * Stays null until setImageList runs. The list is kept by reference, so later changes to it
	 * show through getImageList.
	 */
	private List<InternetImage> imageList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getAnswerNum() {
		return answerNum;
	}

	public void setAnswerNum(int answerNum) {
		this.answerNum = answerNum;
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
