/*
 * Carries the id of the question an answer was released to, set by the constructor and replaceable
 * through the setter.
 */
package com.garrenia.chemei.event;

/**
 * 发布答案
 */
public class ReleaseAnswerEvent {

    private String toQuestionId;

    public ReleaseAnswerEvent(String toQuestionId) {
        this.toQuestionId = toQuestionId;
    }

    public String getToQuestionId() {
        return toQuestionId;
    }

    public void setToQuestionId(String toQuestionId) {
        this.toQuestionId = toQuestionId;
    }
}
