package com.garrenia.entity;

import java.io.Serializable;

/**
 * One performance item that can be picked for a car comment, with whether it is picked.
 * Serializable, because ArticleCacheObj keeps a list of them.
 */
public class CommentItemInfo implements Serializable {

	private String titleName;
	private boolean selected;

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
