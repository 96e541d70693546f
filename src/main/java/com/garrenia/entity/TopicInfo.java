/*
 * Holds one topic as nine string fields with plain getters and setters and no parsing. Nothing
 * here converts the counts or times, so a reader that needs a number must parse the string itself
 * and cope with null or non-numeric text.
 */
package com.garrenia.entity;

/**
 * One discussion topic ("gambit" in the server's keys). Counts and times are kept as the
 * server's strings.
 */
public class TopicInfo {

	/**
	 * Every field is null until its setter runs. A setter stores any string, empty included,
	 * without checks.
	 */
	private String topicId;
	private String categoryId;
	private String name;
	private String desc;
	/**
	 * smallImage and bigImage are independent, so setting one leaves the other as it was.
	 */
	private String smallImage;
	private String bigImage;
	private String pageView;
	private String gambitTotal;
	private String createtime;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public String getPageView() {
		return pageView;
	}

	public void setPageView(String pageView) {
		this.pageView = pageView;
	}

	public String getGambitTotal() {
		return gambitTotal;
	}

	public void setGambitTotal(String gambitTotal) {
		this.gambitTotal = gambitTotal;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
