package com.garrenia.car;

/**
 * One brand in the brand list: name, id, icon name and the letter the list is grouped and sorted
 * under ("#" when the name's pinyin does not start with a letter).
 */
public class CarModel {

	private String name;
	private String carId;
	private String icon;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
