/*
 * Serializable holder for a description string, a list of PhotoEntity items and a list of
 * CommentItemInfo items. It stores and returns exactly what callers set.
 */
package com.garrenia.entity;

import java.io.Serializable;
import java.util.List;

public class ArticleCacheObj implements Serializable{

   /**
    * Fields have no access modifier, so classes in com.garrenia.entity can read them directly; all
    * three are null until set.
    */
   String desc;
   List<PhotoEntity> publicList;
   List<CommentItemInfo> selectedCommentItemInfoList;

    public List<CommentItemInfo> getSelectedCommentItemInfoList() {
        return selectedCommentItemInfoList;
    }

    public void setSelectedCommentItemInfoList(List<CommentItemInfo> selectedCommentItemInfoList) {
        this.selectedCommentItemInfoList = selectedCommentItemInfoList;
    }

    public List<PhotoEntity> getPublicList() {
        return publicList;
    }

    public void setPublicList(List<PhotoEntity> publicList) {
        this.publicList = publicList;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
