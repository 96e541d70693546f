package com.garrenia.chemei.core.model;

import java.util.Date;

import org.json.JSONObject;

/**
 * A user's base profile as the server and the local user table give it. Times are epoch
 * milliseconds. strData holds the "vars" object of the profile's extra data. weight and height are
 * 0 when not known.
 */
public class User {

    /**
     * getValue is the code kept in the local user table: 1 for Male and 0 for Female.
     */
    public enum Gender {
        Male(1), Female(0);

        private int value;

        Gender(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String userId;
    private String userType;
    private Gender gender;
    private String nickName;
    private Media icon;
    private Date birthday;
    private Location location;
    private int todayHeat;
    private JSONObject strData;
    private String carBrandId;
    private String nowExposeCMId;
    private int photoVerifyState;
    private int fansNum;
    private int level;
    private int weight;
    private int height;
    private long lastLoginTime;
    private long lastUpdateTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Media getIcon() {
        return icon;
    }

    public void setIcon(Media icon) {
        this.icon = icon;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getTodayHeat() {
        return todayHeat;
    }

    public void setTodayHeat(int todayHeat) {
        this.todayHeat = todayHeat;
    }

    public JSONObject getStrData() {
        return strData;
    }

    public void setStrData(JSONObject strData) {
        this.strData = strData;
    }

    public String getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(String carBrandId) {
        this.carBrandId = carBrandId;
    }

    public String getNowExposeCMId() {
        return nowExposeCMId;
    }

    public void setNowExposeCMId(String nowExposeCMId) {
        this.nowExposeCMId = nowExposeCMId;
    }

    public int getPhotoVerifyState() {
        return photoVerifyState;
    }

    public void setPhotoVerifyState(int photoVerifyState) {
        this.photoVerifyState = photoVerifyState;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
