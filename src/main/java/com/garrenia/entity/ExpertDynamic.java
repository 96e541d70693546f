/*
 * Pairs a dynamicType string with a CommentArticleInfo and an Information. Nothing here checks the
 * type against which of the two is set.
 */
package com.garrenia.entity;

public class ExpertDynamic {

	String dynamicType;
	CommentArticleInfo articleInfo;
	Information newsInfo;

	public String getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(String dynamicType) {
		this.dynamicType = dynamicType;
	}

	public CommentArticleInfo getArticleInfo() {
		return articleInfo;
	}

	public void setArticleInfo(CommentArticleInfo articleInfo) {
		this.articleInfo = articleInfo;
	}

	public Information getNewsInfo() {
		return newsInfo;
	}

	public void setNewsInfo(Information newsInfo) {
		this.newsInfo = newsInfo;
	}

}
