/*
 * Plain holder for one image's description and the addresses and pixel sizes of a small and a
 * large version, all kept as strings. Nothing checks or converts the values: whatever a caller
 * sets is returned as is, and unset fields stay null.
 */
package com.garrenia.entity;

public class InternetImage {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly without the accessors.
     */
    String describe;
    String imageaddsmall;
    /**
     * Widths and heights are text, not numbers, so a caller that needs arithmetic must parse them
     * first.
     */
    String imageaddsmallwpx;
    String imageaddsmallhpx;
    String imageaddbig;
    String imageaddbigwpx;
    String imageaddbighpx;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImageaddsmall() {
        return imageaddsmall;
    }

    public void setImageaddsmall(String imageaddsmall) {
        this.imageaddsmall = imageaddsmall;
    }

    public String getImageaddsmallwpx() {
        return imageaddsmallwpx;
    }

    public void setImageaddsmallwpx(String imageaddsmallwpx) {
        this.imageaddsmallwpx = imageaddsmallwpx;
    }

    public String getImageaddsmallhpx() {
        return imageaddsmallhpx;
    }

    public void setImageaddsmallhpx(String imageaddsmallhpx) {
        this.imageaddsmallhpx = imageaddsmallhpx;
    }

    public String getImageaddbig() {
        return imageaddbig;
    }

    public void setImageaddbig(String imageaddbig) {
        this.imageaddbig = imageaddbig;
    }

    public String getImageaddbigwpx() {
        return imageaddbigwpx;
    }

    public void setImageaddbigwpx(String imageaddbigwpx) {
        this.imageaddbigwpx = imageaddbigwpx;
    }

    public String getImageaddbighpx() {
        return imageaddbighpx;
    }

    public void setImageaddbighpx(String imageaddbighpx) {
        this.imageaddbighpx = imageaddbighpx;
    }
}
