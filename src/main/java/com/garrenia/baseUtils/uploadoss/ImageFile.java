/*
 * Holds the result of uploading one image: the remote path and pixel size of a large copy and of a
 * small copy. UploadOSS.uploadImageFile fills the big fields after the first upload succeeds and
 * the small fields after the second, then sends a list of these in input order.
 */
package com.garrenia.baseUtils.uploadoss;

public class ImageFile {

    private String imgBigUrl;

    /**
     * Set from the uploaded bitmap's width, so it is the compressed size and not the source file's
     * size.
     */
    private double imgBigWidth;

    private double imgBigHeight;

    private String imgSmallUrl;

    private double imgSmallWidth;

    private double imgSmallHeight;

    public String getImgBigUrl() {
        return imgBigUrl;
    }

    public void setImgBigUrl(String imgBigUrl) {
        this.imgBigUrl = imgBigUrl;
    }

    public double getImgBigWidth() {
        return imgBigWidth;
    }

    public void setImgBigWidth(double imgBigWidth) {
        this.imgBigWidth = imgBigWidth;
    }

    public double getImgBigHeight() {
        return imgBigHeight;
    }

    public void setImgBigHeight(double imgBigHeight) {
        this.imgBigHeight = imgBigHeight;
    }

    public double getImgSmallWidth() {
        return imgSmallWidth;
    }

    public void setImgSmallWidth(double imgSmallWidth) {
        this.imgSmallWidth = imgSmallWidth;
    }

    public void setImgSmallHeight(double imgSmallHeight) {
        this.imgSmallHeight = imgSmallHeight;
    }

    public double getImgSmallHeight() {
        return imgSmallHeight;
    }

    public String getImgSmallUrl() {
        return imgSmallUrl;
    }

    public void setImgSmallUrl(String imgSmallUrl) {
        this.imgSmallUrl = imgSmallUrl;
    }
}
