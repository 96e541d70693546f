/*
 * Pairs a red packet with one of five acceptance statuses, each of which exposes an integer code
 * from 1 to 5 through getVal.
 */
package com.garrenia.chat.model;

public class RedPacketStatusData {

    /**
     * There is no int-to-enum lookup here, unlike RedPacketNumberType, so codes can only be read
     * out, not converted back.
     */
    public enum RedPacketAcceptStatus {
        NOT_OPEN(1), //未领取
        OPEN(2),     //已领取
        ALL_OPEN(3), //已领完
        NOT_PAIED(4),//未支付
        OVERDUE(5);  //已过期

        private int val;

        RedPacketAcceptStatus(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }


    private RedPacketData redPacket;
    /**
     * No default is assigned, so this stays null until setStatus is called.
     */
    private RedPacketAcceptStatus status;

    public RedPacketData getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacketData redPacket) {
        this.redPacket = redPacket;
    }

    public RedPacketAcceptStatus getStatus() {
        return status;
    }

    public void setStatus(RedPacketAcceptStatus status) {
        this.status = status;
    }

}
