/*
 * Carries a show-image list and a separate count. setShowImagesNum stores "0" for null or the text
 * "null", and nothing ties the count to the list size.
 */
package com.garrenia.entity;

import java.io.Serializable;
import java.util.List;

public class CarSeriesShowImages implements Serializable {


	
	private List<InternetImage> showImages;
	private String showImagesNum;
	public List<InternetImage> getShowImages() {
		return showImages;
	}
	public void setShowImages(List<InternetImage> showImages) {
		this.showImages = showImages;
	}
	public String getShowImagesNum() {
		return showImagesNum;
	}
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
