/*
 * Holds a summary of one group conversation: the group id, the unread count, the last sender's id
 * and the last message text, with plain getters and setters.
 */
package com.garrenia.cmchat;

public class CMCGroupChat {

	private String groupId;
	/**
	 * The unread count is kept as a String, not a number.
	 */
	private String unreadMsgNum;
	private String lastChatUserId;
	private String lastChatContent;
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getUnreadMsgNum() {
		return unreadMsgNum;
	}
	public void setUnreadMsgNum(String string) {
		this.unreadMsgNum = string;
	}
	public String getLastChatUserId() {
		return lastChatUserId;
	}
	public void setLastChatUserId(String lastChatUserId) {
		this.lastChatUserId = lastChatUserId;
	}
	public String getLastChatContent() {
		return lastChatContent;
	}
	public void setLastChatContent(String lastChatContent) {
		this.lastChatContent = lastChatContent;
	}
}
