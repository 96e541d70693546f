/*
 * Holds one row of the comment list as mutable String fields, each with a plain getter and setter
 * that neither checks nor converts the value. No constructor fills anything, so every field reads
 * as null until its setter runs.
 */
package com.garrenia.entity;

/**
 * Summary of one car comment in a user's list: the car, its grade, cover images and counts, all
 * as the server's strings.
 */
public class CarCommentInfo {

	/**
	 * carCommentId, userId, carId and cmId are separate text keys, and nothing here checks one
	 * against another.
	 */
	private String carCommentId;
	private String userId;
	private String carId;
	private String cmId;
	private String grade;
	private String smallImage;
	private String bigImage;
	/**
	 * The three totals are text, so counting with them means parsing first, and Integer.parseInt
	 * throws NumberFormatException on null or non-digit text.
	 */
	private String niceTotal;
	private String badTotal;
	private String commentTotal;

	public String getCarCommentId() {
		return carCommentId;
	}

	public void setCarCommentId(String carCommentId) {
		this.carCommentId = carCommentId;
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

	public String getNiceTotal() {
		return niceTotal;
	}

	public void setNiceTotal(String niceTotal) {
		this.niceTotal = niceTotal;
	}

	public String getBadTotal() {
		return badTotal;
	}

	public void setBadTotal(String badTotal) {
		this.badTotal = badTotal;
	}

	public String getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(String commentTotal) {
		this.commentTotal = commentTotal;
	}
}
