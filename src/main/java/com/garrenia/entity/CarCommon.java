/*
 * Serializable data holder with twenty-two String fields and one list of PhotoVideoEntity items.
 * Every member is a getter or setter, with no parsing, checking or derived values. Counts, times
 * and identifiers are all stored as text, and the media list is the only field given a starting
 * value.
 */
package com.garrenia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarCommon implements Serializable {

    /**
     * Each String field is null until its setter runs, so callers must handle null for any value
     * the producer did not fill.
     */
    private String userid;
    private String carid;
    private String conmentInfoId;
    //车评描述
    private String describe;
    //话题描述
    private String commentUrl;
    private String category;
    // 语音时间
    private String voicetime;
    /**
     * praisenum is text, so incrementing or comparing it requires parsing by the caller; a
     * non-numeric value fails there, not here.
     */
    private String praisenum;
    private String voiceCreatetime;
    // 车评图片数量
    private String usercarcomimagenum;
    //车评词条数量
    private String usercarcomwordsnum;
    /**
     * Starts as an empty ArrayList, so getPhotoVideoEntityList returns a non-null list on a fresh
     * object; only setPhotoVideoEntityList(null) can make it null. Nothing in this class keeps the
     * list size in line with usercarcomimagenum, which is set separately.
     */
    private List<PhotoVideoEntity> photoVideoEntityList = new ArrayList<PhotoVideoEntity>();
    private String gender;
    private String nickName;
    private String smallIcon;
    private String icon;
    private String birthday;
    private String photoVerifyState;
    private String carVerifyState;
    private String nowExposeCar;
    private String usercarid;
    //语音
    private String voice;
    private String stepnum;

    public String getStepnum() {
        return stepnum;
    }

    public void setStepnum(String stepnum) {
        this.stepnum = stepnum;
    }

    /**
     * The accessor keeps the field spelling conmentInfoId, and JavaBeans introspection derives the
     * property name from it, so changing the spelling changes that property name.
     */
    public String getConmentInfoId() {
        return conmentInfoId;
    }

    public void setConmentInfoId(String conmentInfoId) {
        this.conmentInfoId = conmentInfoId;
    }

    public String getUsercarid() {
        return usercarid;
    }

    public void setUsercarid(String usercarid) {
        this.usercarid = usercarid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getVoicetime() {
        return voicetime;
    }

    public void setVoicetime(String voicetime) {
        this.voicetime = voicetime;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public String getVoiceCreatetime() {
        return voiceCreatetime;
    }

    public void setVoiceCreatetime(String voiceCreatetime) {
        this.voiceCreatetime = voiceCreatetime;
    }

    public String getUsercarcomimagenum() {
        return usercarcomimagenum;
    }

    public void setUsercarcomimagenum(String usercarcomimagenum) {
        this.usercarcomimagenum = usercarcomimagenum;
    }

    public String getUsercarcomwordsnum() {
        return usercarcomwordsnum;
    }

    public void setUsercarcomwordsnum(String usercarcomwordsnum) {
        this.usercarcomwordsnum = usercarcomwordsnum;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this object's
     * state, including what default serialization writes.
     */
    public List<PhotoVideoEntity> getPhotoVideoEntityList() {
        return photoVideoEntityList;
    }

    /**
     * Replaces the reference outright. The earlier list is dropped, and the caller's list becomes
     * shared with this object rather than copied.
     */
    public void setPhotoVideoEntityList(List<PhotoVideoEntity> photoVideoEntityList) {
        this.photoVideoEntityList = photoVideoEntityList;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhotoVerifyState() {
        return photoVerifyState;
    }

    public void setPhotoVerifyState(String photoVerifyState) {
        this.photoVerifyState = photoVerifyState;
    }

    public String getCarVerifyState() {
        return carVerifyState;
    }

    public void setCarVerifyState(String carVerifyState) {
        this.carVerifyState = carVerifyState;
    }

    public String getNowExposeCar() {
        return nowExposeCar;
    }

    public void setNowExposeCar(String nowExposeCar) {
        this.nowExposeCar = nowExposeCar;
    }
}
