package com.garrenia.entity;

/**
 * One parameter of a car model: its name and its already decoded content.
 */
public class CarDetailParam {

	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
