package com.garrenia.entity;

/**
 * One question in a list. answerNum is the number of answers; the reply fields hold the user's
 * own answer and stay unset (null, or 0 for replyAgreeNum) in the general question list.
 */
public class QAndA {

	private String id;
	private String title;
	private int answerNum;
	private String createTime;
	private String replyId;
	private String replyUserId;
	private String replyWords;
	private int replyAgreeNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyWords() {
		return replyWords;
	}

	public void setReplyWords(String replyWords) {
		this.replyWords = replyWords;
	}

	public int getReplyAgreeNum() {
		return replyAgreeNum;
	}

	public void setReplyAgreeNum(int replyAgreeNum) {
		this.replyAgreeNum = replyAgreeNum;
	}
}
