/*
 * Serializable record filled from a nested JSON object by ParseData, which sets post fields,
 * builds an image list and then sets the poster's profile fields; the rest of the class is getters
 * and setters. ParseData walks detailinfo first (its counts, then friendcircleinfo, then the
 * friendcirclefile array) and userinfo last, so a failure early on leaves every user field
 * unchanged. The image list exists from construction and is only appended to. distance and
 * birthday hold values returned by LoadManager and DateUtil rather than the raw JSON text.
 */
package com.garrenia.entity;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.core.model.PhotoSize;
import com.garrenia.helper.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFriendCircle implements Serializable {
    private String birthday;
    private String distance;
    private String gender;
    private String icon;
    private String nickName;
    private String smallIcon;
    private String photoVerifyState;
    private String nowExposeCar;
    private String carVerifyState;
    private String describe;
    private String friendcircleimagenum;
    private String friendcirclewordsnum;
    private String friendcircleid;
    private String userId;
    private String userType;
    private String praisenum;
    private String createtime;
    private String title;
    private String highlight;
    private String stick;
    private String level;
    /**
     * Package-private and created empty with each object. ParseData appends to this same list and
     * never clears it, so parsing twice into one instance keeps the earlier images ahead of the
     * new ones.
     */
    List<FriendCircleImage> friendCircleImages = new ArrayList<FriendCircleImage>();

    public String getNowExposeCar() {
        return nowExposeCar;
    }

    public void setNowExposeCar(String nowExposeCar) {
        this.nowExposeCar = nowExposeCar;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getStick() {
        return stick;
    }

    public void setStick(String stick) {
        this.stick = stick;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Returns the live list, so callers that add or remove items change this object's contents.
     */
    public List<FriendCircleImage> getFriendCircleImages() {
        return friendCircleImages;
    }

    public void setFriendCircleImages(List<FriendCircleImage> friendCircleImages) {
        this.friendCircleImages = friendCircleImages;
    }

    public String getFriendcircleid() {
        return friendcircleid;
    }

    public void setFriendcircleid(String friendcircleid) {
        this.friendcircleid = friendcircleid;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFriendcircleimagenum() {
        return friendcircleimagenum;
    }

    public void setFriendcircleimagenum(String friendcircleimagenum) {
        this.friendcircleimagenum = friendcircleimagenum;
    }

    public String getFriendcirclewordsnum() {
        return friendcirclewordsnum;
    }

    public void setFriendcirclewordsnum(String friendcirclewordsnum) {
        this.friendcirclewordsnum = friendcirclewordsnum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * Expects a JSON object holding detailinfo and userinfo. Required keys are read with
     * getString, getJSONObject and getJSONArray, which throw JSONException when a key is absent.
     * That exception is caught at the end, so fields set before the failing key keep their new
     * values, later ones stay unchanged, and the caller is not told.
     */
    public void ParseData(JSONObject data) {
        try {
            //车友圈基本数据
            JSONObject detailinfoOBj = data.getJSONObject("detailinfo");
            // The JSON key friendcirclefilenum feeds the field friendcircleimagenum, so key and
            // field names differ here.
            setFriendcircleimagenum(detailinfoOBj.getString("friendcirclefilenum"));
            setFriendcirclewordsnum(detailinfoOBj.getString("friendcirclewordsnum"));
            JSONObject friendcircleinfoOBj = detailinfoOBj.getJSONObject("friendcircleinfo");
            setFriendcircleid(friendcircleinfoOBj.getString("id"));
            setPraisenum(friendcircleinfoOBj.getString("praisenum"));
            setHighlight(friendcircleinfoOBj.getString("highlight"));
            setStick(friendcircleinfoOBj.getString("stick"));
            setTitle(friendcircleinfoOBj.getString("title"));
            // describe is optional; when the key is absent, the field keeps its current value,
            // which is null on a fresh object.
            if (friendcircleinfoOBj.has("describe")) {
                setDescribe(friendcircleinfoOBj.getString("describe"));
            }
            setCreatetime(friendcircleinfoOBj.getString("createtime"));
            // isNull is true both for a missing key and for JSON null, and either case stores an
            // empty string. Otherwise the raw text is passed to LoadManager's GetDistance and its
            // return value is stored.
            if (friendcircleinfoOBj.isNull("distance")){
                setDistance("");
            }else{
                setDistance(LoadManager.getInstance().GetDistance(friendcircleinfoOBj.getString("distance")));
            }

            //车友圈图片
            JSONArray friendcircleimageArray = detailinfoOBj.getJSONArray("friendcirclefile");
            for (int i = 0; i < friendcircleimageArray.length(); i++) {
                // opt(i) returns the element as Object, and the cast expects every array entry to
                // be a JSON object.
                JSONObject friendcircleimageOBJ = (JSONObject) friendcircleimageArray.opt(i);
                FriendCircleImage friendCircleImage = new FriendCircleImage();
                friendCircleImage.setFriendcircleimageID(friendcircleimageOBJ.getString("id"));
                friendCircleImage.setImageaddsmall(friendcircleimageOBJ.getString("imageaddsmall"));
                friendCircleImage.setImageaddbig(friendcircleimageOBJ.getString("imageaddbig"));
                friendCircleImage.setType(friendcircleimageOBJ.getString("type"));
                friendCircleImage.setVideoaddress(friendcircleimageOBJ.getString("videoaddress"));
                if (friendcircleimageOBJ.has("describe")){
                    friendCircleImage.setDescribe(friendcircleimageOBJ.getString("describe"));
                }
                // Width and height default to 0 and are parsed only when the text is not the
                // literal "null"; any other text must be numeric for parseDouble. For example,
                // imageaddsmallwpx "640" with imageaddsmallhpx "null" gives PhotoSize(640.0, 0.0).
                Double width = 0d;
                if (!"null".equals(friendcircleimageOBJ.getString("imageaddsmallwpx"))) {
                    width = Double.parseDouble(friendcircleimageOBJ.getString("imageaddsmallwpx"));
                }
                Double height = 0d;
                if (!"null".equals(friendcircleimageOBJ.getString("imageaddsmallhpx"))) {
                    height = Double.parseDouble(friendcircleimageOBJ.getString("imageaddsmallhpx"));
                }
                PhotoSize photoSize = new PhotoSize(width, height);
                friendCircleImage.setPhotoSize(photoSize);
                friendCircleImages.add(friendCircleImage);
            }
            setFriendCircleImages(friendCircleImages);

            //用户信息
            JSONObject userinfoOBj = data.getJSONObject("userinfo");

            // User fields are read only after the whole image loop, so a failure in detailinfo or
            // in any image entry skips all of them.
            setUserId(userinfoOBj.getString("userId"));
            setGender(userinfoOBj.getString("gender"));
            setNickName(userinfoOBj.getString("nickName"));
            setSmallIcon(userinfoOBj.getString("smallIcon"));
            setIcon(userinfoOBj.getString("icon"));
            setUserType(userinfoOBj.getString("userType"));
            setLevel(userinfoOBj.getString("level"));
            setNowExposeCar(userinfoOBj.getString("nowExposeCar"));

            // The birthday field receives what DateUtil.getAge returns for the raw birthday text,
            // not the text itself, so getBirthday yields that derived value.
            String age = DateUtil.getAge(userinfoOBj.getString("birthday"));
            setBirthday(age);
            setCarVerifyState(userinfoOBj.getString("carVerifyState"));
            setPhotoVerifyState(userinfoOBj.getString("photoVerifyState"));

        }
        catch (JSONException e) {
            // Images appended before a failing entry stay in friendCircleImages.
            e.printStackTrace();
        }
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
