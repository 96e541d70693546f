/*
 * Carries one comment article as a mutable bean: strings for ids, text, voice data, counters and
 * time, plus two media lists, a list of entries and a profile object. Setters store the given
 * reference as is, so a list passed in stays shared with the caller, and later changes to it show
 * here. No constructor fills any field, so each starts as null until set.
 */
package com.garrenia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One car comment article. Serializable, because it is passed to the edit screen in an Intent;
 * the image lists, the entries and userInfo are serialized with it. type is "2" when the article
 * holds a single video (kept in photoVideoEntityList) and "1" otherwise (images in articleImages).
 * cmId, grade and userInfo are only set for the article detail.
 */
public class CommentArticleInfo implements Serializable {

	/**
	 * With no serialVersionUID declared, Java derives one from the class shape. Adding, removing
	 * or retyping a field therefore changes it, and an object serialized before such a change can
	 * no longer be read back.
	 */
	private String articleId;
	private String commentId;
	private String userId;
	private String carId;
	private String title;
	private String desc;
	/**
	 * voice and voiceTime are kept apart as plain strings; setting one neither changes nor checks
	 * the other.
	 */
	private String voice;
	private String voiceTime;
	private String articleWordsNum;
	private String nice;
	private String bad;
	private String createTime;
	/**
	 * type is a String, so a check against the values in the class comment has to compare text,
	 * for example "2".equals(type), which also copes with a null type.
	 */
	private String type;
	/**
	 * Both lists hold the same element type, and either may be null if never set, so check for
	 * null before iterating.
	 */
	private List<PhotoVideoEntity> articleImages;
	private List<PhotoVideoEntity> photoVideoEntityList;
	private List<ArticleEntry> articleEntries;
	private String cmId;
	private String grade;
	/**
	 * userInfo is held by reference, so changes made to that object elsewhere are seen through
	 * this article.
	 */
	private UserInfo userInfo;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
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

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getArticleWordsNum() {
		return articleWordsNum;
	}

	public void setArticleWordsNum(String articleWordsNum) {
		this.articleWordsNum = articleWordsNum;
	}

	public String getNice() {
		return nice;
	}

	public void setNice(String nice) {
		this.nice = nice;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<PhotoVideoEntity> getArticleImages() {
		return articleImages;
	}

	public void setArticleImages(List<PhotoVideoEntity> articleImages) {
		this.articleImages = articleImages;
	}

	public List<PhotoVideoEntity> getPhotoVideoEntityList() {
		return photoVideoEntityList;
	}

	public void setPhotoVideoEntityList(List<PhotoVideoEntity> photoVideoEntityList) {
		this.photoVideoEntityList = photoVideoEntityList;
	}

	public List<ArticleEntry> getArticleEntries() {
		return articleEntries;
	}

	public void setArticleEntries(List<ArticleEntry> articleEntries) {
		this.articleEntries = articleEntries;
	}

	public String getCmId() {
		return cmId;
	}

	public void setCmId(String cmId) {
		this.cmId = cmId;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
