/*
 * Serializable data holder with String fields for ids, verifystate, grades, carprice, buytime, two
 * image values and comment counters, plus one UserInfo reference. It has only getters and setters;
 * nothing is parsed, checked or derived, and each field is null until set.
 */
package com.garrenia.entity;

import java.io.Serializable;

public class CarInfo implements Serializable {

    private String id;
    private String carid;
    private String verifystate;
    /**
     * The only non-String field. The setter stores the caller's UserInfo reference and the getter
     * returns it, so changes through either side are visible to the other. Because the field is
     * not transient, default serialization writes it along with the CarInfo.
     */
    private UserInfo userInfo;
    private String grade;
    private String gradedetail;
    private String carprice;
    private String cmId;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getCmId() {
        return cmId;
    }

    public void setCmId(String cmId) {
        this.cmId = cmId;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getVerifystate() {
        return verifystate;
    }

    public void setVerifystate(String verifystate) {
        this.verifystate = verifystate;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradedetail() {
        return gradedetail;
    }

    public void setGradedetail(String gradedetail) {
        this.gradedetail = gradedetail;
    }

    public String getCarprice() {
        return carprice;
    }

    public void setCarprice(String carprice) {
        this.carprice = carprice;
    }

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    /**
     * buytime, smallimage and bigimage are declared between accessors; Java does not require
     * fields to precede the methods that use them.
     */
    private String buytime;

    private String smallimage;

    public String getSmallimage() {
        return smallimage;
    }

    public void setSmallimage(String smallimage) {
        this.smallimage = smallimage;
    }

    public String getBigimage() {
        return bigimage;
    }

    public void setBigimage(String bigimage) {
        this.bigimage = bigimage;
    }

    private String bigimage;
    /**
     * hascomment, commenttotal and nicetotal hold text even where they read as flags or counts;
     * callers compare or parse them, and nothing keeps commenttotal consistent with hascomment.
     */
    private String hascomment;
    private String lastcommenttime;
    private String commenttotal;
    private String nicetotal;

    public String getHascomment() {
        return hascomment;
    }

    public void setHascomment(String hascomment) {
        this.hascomment = hascomment;
    }

    public String getLastcommenttime() {
        return lastcommenttime;
    }

    public void setLastcommenttime(String lastcommenttime) {
        this.lastcommenttime = lastcommenttime;
    }

    public String getCommenttotal() {
        return commenttotal;
    }

    public void setCommenttotal(String commenttotal) {
        this.commenttotal = commenttotal;
    }

    public String getNicetotal() {
        return nicetotal;
    }

    public void setNicetotal(String nicetotal) {
        this.nicetotal = nicetotal;
    }

}
