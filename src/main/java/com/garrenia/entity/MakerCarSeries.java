/*
 * Holds one series row with its maker name and a list of images, through plain getters and
 * setters; every field is null until set.
 */
package com.garrenia.entity;

import java.util.List;

/**
 * One car series listed under its maker, with its price range and cover images.
 */
public class MakerCarSeries {

	private String makerName;
	private String cbId;
	private String csId;
	private String csName;
	/**
	 * level and both prices are strings, so comparing prices needs parsing, and minPrice and
	 * maxPrice are not checked against each other.
	 */
	private String level;
	private String minPrice;
	private String maxPrice;
	/**
	 * The image list is kept by reference and may be null, so check for null before iterating it.
	 */
	private List<InternetImage> images;

	public String getMakerName() {
		return makerName;
	}

	public void setMakerName(String makerName) {
		this.makerName = makerName;
	}

	public String getCbId() {
		return cbId;
	}

	public void setCbId(String cbId) {
		this.cbId = cbId;
	}

	public String getCsId() {
		return csId;
	}

	public void setCsId(String csId) {
		this.csId = csId;
	}

	public String getCsName() {
		return csName;
	}

	public void setCsName(String csName) {
		this.csName = csName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public List<InternetImage> getImages() {
		return images;
	}

	public void setImages(List<InternetImage> images) {
		this.images = images;
	}
}
