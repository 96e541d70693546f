package com.garrenia.entity;

/**
 * Fields are package-private, so code in com.garrenia.entity can read and write them without the
 * accessors.
 */
public class CarBrandInfo {

    String cbId;
    String bandName;

    public String getCbId() {
        return cbId;
    }

    public void setCbId(String cbId) {
        this.cbId = cbId;
    }

    public String getBandName() {
        return bandName;
    }

    public void setBandName(String bandName) {
        this.bandName = bandName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    String icon;
}
