/*
 * Maps red packet kinds to the integer codes 1, 2 and 3; the send screen passes getVal() in its
 * intent, and valueOf(int) converts a code back.
 */
package com.garrenia.chat.model;

public enum RedPacketNumberType {
    Single(1),  //单发红包
    Random(2),  //随机个人红包
    Fix(3);     //等额个人红包

    private int val;

    RedPacketNumberType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * Any unknown code, such as 0 or 4, falls back to Single rather than throwing.
     */
    public static RedPacketNumberType valueOf(int val) {
        RedPacketNumberType result = Single;
        switch (val) {
            case 1:
                result = Single;
                break;
            case 2:
                result = Random;
                break;
            case 3:
                result = Fix;
                break;
            default:break;
        }
        return result;
    }
}
