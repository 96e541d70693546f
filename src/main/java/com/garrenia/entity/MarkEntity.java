package com.garrenia.entity;

/**
 * One row of the read-marks table: which user has read which item of which type. The values are
 * fixed when the row is read.
 */
public class MarkEntity {

	private String userId;
	private String markId;
	private String markType;

	public MarkEntity(String userId, String markId, String markType) {
		this.userId = userId;
		this.markId = markId;
		this.markType = markType;
	}

	public String getUserId() {
		return userId;
	}

	public String getMarkId() {
		return markId;
	}

	public String getMarkType() {
		return markType;
	}
}
