package com.garrenia.entity;

import java.io.Serializable;

/**
 * One entry of an article's content: its type code, the type's display name and the text. It is
 * Serializable because CommentArticleInfo, which holds a list of entries, is passed in an Intent.
 */
public class ArticleEntry implements Serializable {

	private String type;
	private String typeName;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
