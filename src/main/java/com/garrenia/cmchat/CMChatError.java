/*
 * Lists chat failures, each pairing a numeric code from 1 to 9 with a user-facing message.
 */
package com.garrenia.cmchat;

public enum CMChatError {
	CONNECTION_ERROR(1, "无法连接到服务器"),
	PARAMETER_ERROR(2, "参数错误"),
	WRITE_DATA_ERROR(3, "发送信息失败"),
	WRONG_PACKET_HEADER(4, "wrong packet header"),
	WRONG_PACKET_CHECK_SUM(5, "wrong packet check sum"),
	WRONG_PACKET_DATA(6, "wrong packet data"),
	CONNECTION_CLOSE_ERROR(7, "无法关闭连接"),
	FILE_NOT_EXISTS(8, "无法读取文件数据"),
	UPLOAD_FILE_FAIL(9, "无法上传文件");	// 上传到服务器失败
	
	private int errorCode;
	private String errorMsg;
	
	private CMChatError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Enum constants are single shared instances, so these setters change the code or message for
	 * every user of that constant.
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
