/*
 * Holds the result of opening a red packet: the packet itself, the current user's share, the list
 * of individual receipts and a total time count. The constructor fills every field with an empty
 * object, zero or an empty list. Getters therefore return non-null values unless a setter stores
 * null.
 */
package com.garrenia.chat.model;

import java.util.ArrayList;
import java.util.List;

public class RedPacketAcceptData {

    private RedPacketData redPacket;
    private double myReceivedMoney;
    private List<RedPacketAcceptSingle> accepters;
    private int totalTime;

    public RedPacketAcceptData() {
        redPacket = new RedPacketData();
        myReceivedMoney = 0.f;
        accepters = new ArrayList<RedPacketAcceptSingle>();
        totalTime = 0;
    }

    public RedPacketData getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacketData redPacket) {
        this.redPacket = redPacket;
    }

    public double getMyReceivedMoney() {
        return myReceivedMoney;
    }

    public void setMyReceivedMoney(double myReceivedMoney) {
        this.myReceivedMoney = myReceivedMoney;
    }

    public List<RedPacketAcceptSingle> getAccepters() {
        return accepters;
    }

    public void setAccepters(List<RedPacketAcceptSingle> accepters) {
        this.accepters = accepters;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
