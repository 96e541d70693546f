/*
 * Carries one forum category id for a forum-release event, set by the constructor and replaceable
 * through the setter.
 */
package com.garrenia.chemei.event;

/**
 * 发布论坛事件
 */
public class ReleaseForumEvent {

    private String forumCataId;

    public ReleaseForumEvent(String forumCataId) {
        this.forumCataId = forumCataId;
    }

    public String getForumCataId() {
        return forumCataId;
    }

    public void setForumCataId(String forumCataId) {
        this.forumCataId = forumCataId;
    }
}
