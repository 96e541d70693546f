/*
 * Pairs a post id with a step type string; both are set in the constructor, can be changed through
 * setters, and the class has no other logic.
 */
package com.garrenia.entity;

public class StepEntity {
    private String postId;
    private String stepType;

    public StepEntity(String postId, String stepType) {
        this.postId = postId;
        this.stepType = stepType;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getStepType() {
        return stepType;
    }

    public void setStepType(String stepType) {
        this.stepType = stepType;
    }
}
