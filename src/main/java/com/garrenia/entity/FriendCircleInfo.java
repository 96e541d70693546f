/*
 * Holds the post fields of a forum post as mutable Strings, each with a getter and setter that
 * store and return the value unchanged; every field starts null.
 */
package com.garrenia.entity;

/**
 * The post part of a forum post's detail. Counts and times are kept as the server's strings.
 */
public class FriendCircleInfo {

	/**
	 * id, userid and forumCataId are kept as text, so comparing two of them needs equals, not ==.
	 */
	private String id;
	private String userid;
	private String forumCataId;
	private String title;
	private String describe;
	/**
	 * praisenum and wordsNum are strings; using them as numbers needs parsing, which throws on
	 * null.
	 */
	private String praisenum;
	private String wordsNum;
	/**
	 * recommend, highlight and stick are strings rather than booleans, so a flag check has to
	 * compare text and cope with null.
	 */
	private String recommend;
	private String highlight;
	private String stick;
	/**
	 * createtime and updatetime are stored as given, with no formatting or ordering applied
	 * between them.
	 */
	private String createtime;
	private String updatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getForumCataId() {
		return forumCataId;
	}

	public void setForumCataId(String forumCataId) {
		this.forumCataId = forumCataId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	public String getWordsNum() {
		return wordsNum;
	}

	public void setWordsNum(String wordsNum) {
		this.wordsNum = wordsNum;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getHighlight() {
		return highlight;
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

	public String getStick() {
		return stick;
	}

	public void setStick(String stick) {
		this.stick = stick;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
