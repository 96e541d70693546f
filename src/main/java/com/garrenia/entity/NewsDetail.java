/*
 * Pairs one Information item with one UserInfo; both are null until their setters are called.
 */
package com.garrenia.entity;

public class NewsDetail {

	Information newsInfo;
	UserInfo userInfo;
	
	public Information getNewsInfo() {
		return newsInfo;
	}
	public void setNewsInfo(Information newsInfo) {
		this.newsInfo = newsInfo;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	
}
