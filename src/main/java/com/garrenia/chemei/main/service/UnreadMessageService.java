package com.garrenia.chemei.main.service;

import java.util.Observable;

/**
 * Unread notice counts of the signed-in user, one per kind of Notification.NotificationType
 * (greet, comment, system, following, fan, visitor, like). A screen that has marked a kind read
 * on the server sets its count to 0 here. Every change is passed to the observers, e.g.
 * MainTabHostActivity, which redraws its badges.
 */
public class UnreadMessageService extends Observable {

    private static UnreadMessageService instance;

    private int greet;
    private int comment;
    private int sys;
    private int attention;
    private int fan;
    private int visit;
    private int praise;

    public static synchronized UnreadMessageService getInstance() {
        if (instance == null) {
            instance = new UnreadMessageService();
        }
        return instance;
    }

    public int getGreet() {
        return greet;
    }

    public void setGreet(int greet) {
        this.greet = greet;
        countChanged();
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
        countChanged();
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
        countChanged();
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
        countChanged();
    }

    public int getFan() {
        return fan;
    }

    public void setFan(int fan) {
        this.fan = fan;
        countChanged();
    }

    public int getVisit() {
        return visit;
    }

    public void setVisit(int visit) {
        this.visit = visit;
        countChanged();
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
        countChanged();
    }

    /**
     * Observers are called on the thread that set the count.
     */
    private void countChanged() {
        setChanged();
        notifyObservers();
    }
}
