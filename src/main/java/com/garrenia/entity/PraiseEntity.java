/*
 * Pairs the id of a liked item with its like type; both are set in the constructor and can be
 * changed through the setters.
 */
package com.garrenia.entity;

/**
 * 点赞实体类
 */
public class PraiseEntity {
    private String postid; //点赞实体的id
    private String praiseType;//点赞类型

    public PraiseEntity(String postid, String praiseType) {
        this.postid = postid;
        this.praiseType = praiseType;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getPraiseType() {
        return praiseType;
    }

    public void setPraiseType(String praiseType) {
        this.praiseType = praiseType;
    }
}
