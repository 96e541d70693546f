package com.garrenia.chemei.core.model;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One entry of a user's dynamic feed. saveId is the id that praise status is kept under and
 * dynamicId the id a detail screen opens. car_map holds the raw car or car comment object of
 * ADD_CAR and CAR_COMMENT entries. createTime is the time the entry was posted.
 */
public class DynamicData {

    public enum DynamicType {
        NONE, CIRCLE, PHOTO, CAR_PHOTO, ADD_CAR, VIDEO, FORUM, DISCUSS, CAR_COMMENT
    }

    private String id;
    private String dynamicId;
    private String saveId;
    private User owner;
    private DynamicType type;
    private Date createTime;
    private List<Media> media;
    private int likeNumber;
    private int commentNumber;
    private String description;
    private Map<String, String> car_map;
    private boolean isLiked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getSaveId() {
        return saveId;
    }

    public void setSaveId(String saveId) {
        this.saveId = saveId;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public DynamicType getType() {
        return type;
    }

    public void setType(DynamicType type) {
        this.type = type;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<Media> getMedia() {
        return media;
    }

    public void setMedia(List<Media> media) {
        this.media = media;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getCar_map() {
        return car_map;
    }

    public void setCar_map(Map<String, String> car_map) {
        this.car_map = car_map;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }
}
