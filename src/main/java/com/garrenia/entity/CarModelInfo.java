/*
 * Holds a car model record as strings: cmId, csId, cbId, a name and a formal price. The fields
 * have package access, so other classes in this package can set them without the setters.
 */
package com.garrenia.entity;

public class CarModelInfo {

	String cmId;
	String csId;
	String cbId;
	String cmName;
	String formalPrice;

	public String getCmId() {
		return cmId;
	}

	public void setCmId(String cmId) {
		this.cmId = cmId;
	}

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

	public String getCmName() {
		return cmName;
	}

	public void setCmName(String cmName) {
		this.cmName = cmName;
	}

	public String getFormalPrice() {
		return formalPrice;
	}

	public void setFormalPrice(String formalPrice) {
		this.formalPrice = formalPrice;
	}
}
