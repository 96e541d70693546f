package com.garrenia.chemei.core.model;

/**
 * A user's province and city. toString gives them for display, separated by a space.
 */
public class Location {

    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return province + " " + city;
    }
}
