/*
 * Plain holder of one car series record's string fields; toString lists every field except icon.
 */
package com.garrenia.car;

public class Carseries {

	public String cAllID;

	public String cDetailID;

	public String csName;

	public String title;
	
	public String icon;

	@Override
	public String toString() {
		return "Carseries [cDetailID=" + cDetailID + ", cAllID=" + cAllID
				+ ", csName=" + csName + ", title=" + title + "]";
	}
	
	
}
