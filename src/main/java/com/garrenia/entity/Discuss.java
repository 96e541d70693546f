/*
 * Models one discussion with mutable fields and plain accessors. The counts are ints, so an unset
 * count reads as 0, while unset strings, images and userInfo read as null.
 */
package com.garrenia.entity;

import java.util.List;

/**
 * One discussion under a topic. commentsNum and praiseNum are counts; createTime is the raw
 * server timestamp. userInfo is not set when the discuss comes from the dynamic feed.
 */
public class Discuss {

	private String discussId;
	private String belongToTopicId;
	private String topicName;
	private String discussDesc;
	/**
	 * images is stored by reference, so the caller's list and this one are the same object.
	 */
	private List<FriendCircleImage> images;
	/**
	 * The counts are plain ints with no bounds check, so a negative value is stored as given.
	 */
	private int commentsNum;
	private int praiseNum;
	private String createTime;
	/**
	 * The field is named isStick, so its getter is isStick() and its setter setIsStick(); it is
	 * false until set.
	 */
	private boolean isStick;
	private UserInfo userInfo;

	public String getDiscussId() {
		return discussId;
	}

	public void setDiscussId(String discussId) {
		this.discussId = discussId;
	}

	public String getBelongToTopicId() {
		return belongToTopicId;
	}

	public void setBelongToTopicId(String belongToTopicId) {
		this.belongToTopicId = belongToTopicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getDiscussDesc() {
		return discussDesc;
	}

	public void setDiscussDesc(String discussDesc) {
		this.discussDesc = discussDesc;
	}

	public List<FriendCircleImage> getImages() {
		return images;
	}

	public void setImages(List<FriendCircleImage> images) {
		this.images = images;
	}

	public int getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isStick() {
		return isStick;
	}

	public void setIsStick(boolean isStick) {
		this.isStick = isStick;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
