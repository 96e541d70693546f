/*
 * One receipt of a red packet: the amount received, the receiving user and the time. The
 * constructor sets zero, a new empty User and the current time, so an unfilled record carries its
 * creation moment rather than a null date.
 */
package com.garrenia.chat.model;

import com.garrenia.chemei.core.model.User;

import java.util.Date;

public class RedPacketAcceptSingle {

    private double receivedMoney;
    private User accepter;
    private Date time;

    public RedPacketAcceptSingle() {
        receivedMoney = 0.0f;
        accepter = new User();
        time = new Date();
    }


    public double getReceivedMoney() {
        return receivedMoney;
    }

    public void setReceivedMoney(double receivedMoney) {
        this.receivedMoney = receivedMoney;
    }

    public User getAccepter() {
        return accepter;
    }

    public void setAccepter(User accepter) {
        this.accepter = accepter;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
