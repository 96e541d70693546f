package com.garrenia.entity;

import java.util.List;

/**
 * One group of car model parameters. childCount is the number of parameters in detailPrams.
 */
public class CarParamItem {

	private String name;
	private int childCount;
	private List<CarDetailParam> detailPrams;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public List<CarDetailParam> getDetailPrams() {
		return detailPrams;
	}

	public void setDetailPrams(List<CarDetailParam> detailPrams) {
		this.detailPrams = detailPrams;
	}
}
