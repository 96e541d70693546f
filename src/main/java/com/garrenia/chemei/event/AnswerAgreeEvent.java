/*
 * Carries one answer id, set by the constructor and replaceable through the setter, for whoever
 * receives this event.
 */
package com.garrenia.chemei.event;

/**
 * 答案点赞
 */
public class AnswerAgreeEvent {

    private String answerId;
    public AnswerAgreeEvent(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
