/*
 * Holds one car series as strings, plus its list of show images. The four count fields (general
 * news, video news, comments, show images) go through setters that turn a missing value into "0",
 * so once set they never hold null or the word "null". Every other field is stored exactly as
 * passed. Serializing an instance also serializes showImages, so InternetImage must be
 * Serializable for a non-empty list.
 */
package com.garrenia.entity;

import java.io.Serializable;
import java.util.List;

public class CarSeriesDetail implements Serializable{
	private String csId;// 車系id
	private String cbId;// 品牌id
	private String csName;
	private String minPrice;
	private String maxPrice;
	private String maker;
	private String level;
	private String generalNewsTotal;
	private String videoNewsTotal;
	private String carCommentTotal;
	private String showImagesNum;
	private List<InternetImage> showImages;

	public String getCsId() {
		return csId;
	}

	public void setCsId(String csId) {
		this.csId = csId;
	}

	public String getCbId() {
		return cbId;
	}

	public void setCbId(String cbId) {
		this.cbId = cbId;
	}

	public String getCsName() {
		return csName;
	}

	public void setCsName(String csName) {
		this.csName = csName;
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

	public String getMaker() {
		return maker;
	}

	public void setMaker(String maker) {
		this.maker = maker;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getGeneralNewsTotal() {
		return generalNewsTotal;
	}

	/**
	 * A null argument or the exact text "null" is stored as "0". The check is case-sensitive, so
	 * "NULL" is kept as given. Examples: "null" becomes "0", and "15" stays "15".
	 */
	public void setGeneralNewsTotal(String generalNewsTotal) {
		if(generalNewsTotal == null || generalNewsTotal.equals("null"))
		{
			this.generalNewsTotal = "0";
		}
		else
		{
			this.generalNewsTotal = generalNewsTotal;
		}
	}

	public String getVideoNewsTotal() {
		return videoNewsTotal;
	}

	public void setVideoNewsTotal(String videoNewsTotal) {
		
		// Same rule as setGeneralNewsTotal: null or "null" is stored as "0".
		if(videoNewsTotal == null || videoNewsTotal.equals("null"))
		{
			this.videoNewsTotal = "0";
		}
		else
		{
			this.videoNewsTotal = videoNewsTotal;
		}
		
	}

	public String getCarCommentTotal() {
		return carCommentTotal;
	}

	public void setCarCommentTotal(String carCommentTotal) {
		// Same rule as setGeneralNewsTotal: null or "null" is stored as "0".
		if(carCommentTotal == null || carCommentTotal.equals("null"))
		{
			this.carCommentTotal = "0";
		}
		else
		{
			this.carCommentTotal = carCommentTotal;
		}
	}

	public List<InternetImage> getShowImages() {
		return showImages;
	}

	public void setShowImages(List<InternetImage> showImages) {
		this.showImages = showImages;
	}

	public String getShowImagesNum() {
		return showImagesNum;
	}

	/**
	 * Applies the same null and "null" rule as the other counts. The count is never derived from
	 * showImages, because the two are set independently.
	 */
	public void setShowImagesNum(String showImagesNum) {
		if(showImagesNum == null || showImagesNum.equals("null"))
		{
			this.showImagesNum = "0";
		}
		else
		{
			this.showImagesNum = showImagesNum;
		}
	}

	

}
