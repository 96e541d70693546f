/*
 * Carries one red packet from the server to the chat views with plain getters and setters: nothing
 * is checked or derived, and any value, null included, comes back as it was set.
 */
package com.garrenia.chat.model;

import com.garrenia.chemei.core.model.User;

/**
 * One red packet as the server describes it. type is the packet's kind code as text ("4" is a
 * reward packet); totalMoney is in yuan.
 */
public class RedPacketData {

    private String redPacketId;
    private String type;
    private RedPacketNumberType numberType;
    private String message;
    private double totalMoney;
    private int totalNumber;
    /**
     * Not checked against totalNumber; a value above it or below zero is kept as set.
     */
    private int remainNumber;
    /**
     * RedPacketStatusView reads this sender's icon and nick name with no null check, so a packet
     * shown there needs a sender with an icon.
     */
    private User sender;

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RedPacketNumberType getNumberType() {
        return numberType;
    }

    public void setNumberType(RedPacketNumberType numberType) {
        this.numberType = numberType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getRemainNumber() {
        return remainNumber;
    }

    public void setRemainNumber(int remainNumber) {
        this.remainNumber = remainNumber;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }
}
