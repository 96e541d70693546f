/*
 * Keeps one news item in mutable String fields with matching getters and setters. No constructor
 * sets a field, none is checked, and each reads as null until set. Being Serializable, every field
 * value must be serializable too, which holds here since each field is a String.
 */
package com.garrenia.entity;

import java.io.Serializable;

/**
 * One news item. Serializable, because news lists are cached with SPUtil. createTime is already in
 * DateUtil's display form; counts are kept as the server's strings. categoryId, editor, source and
 * desc stay null when the server leaves them out.
 */
public class Information implements Serializable {

	private String newsId;
	/**
	 * userId, cbId, csId and carId are independent strings; setting one neither fills nor checks
	 * the others.
	 */
	private String userId;
	private String cbId;
	private String csId;
	private String carId;
	/**
	 * type is plain text, and nothing here limits it to a fixed set of values.
	 */
	private String type;
	private String categoryId;
	private String title;
	private String desc;
	private String smallImage;
	/**
	 * contentUrl is stored as given, with no check that it is a well-formed URL.
	 */
	private String contentUrl;
	private String editor;
	private String source;
	/**
	 * pageView, nice, bad and wordsNum are strings, so sorting by them compares text: "9" sorts
	 * after "10" unless each is parsed first.
	 */
	private String pageView;
	private String nice;
	private String bad;
	private String wordsNum;
	/**
	 * createTime holds display text rather than a timestamp, so ordering items by it compares
	 * strings, not instants.
	 */
	private String createTime;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCbId() {
		return cbId;
	}

	public void setCbId(String cbId) {
		this.cbId = cbId;
	}

	public String getCsId() {
		return csId;
	}

	public void setCsId(String csId) {
		this.csId = csId;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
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

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPageView() {
		return pageView;
	}

	public void setPageView(String pageView) {
		this.pageView = pageView;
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

	public String getWordsNum() {
		return wordsNum;
	}

	public void setWordsNum(String wordsNum) {
		this.wordsNum = wordsNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
