/*
 * Represents a red packet chat message body and converts it to and from a flat JSON object. Every
 * constructor first runs init to set defaults, and the JSON and String forms then call setByJson,
 * which reads seven keys and maps the integer codes for status, type and payment status onto the
 * three nested enums. toString writes the same seven keys, with each enum as its getVal code, so
 * its output can be passed back to the String constructor. The inherited word field is set to the
 * fixed WORD_CONTENT label.
 */
package com.garrenia.cmchat;

import org.json.JSONException;
import org.json.JSONObject;

public class CMRedPackMessageBody extends CMMessageBody {
    private String redPacketId;
    private double redPacketMoney;
    private int redPacketNumber;
    private String redPacketMessage;
    private RedPacketType type;
    private RedPacketStatus status;
    private RedPacketPaymentStatus paymentStatus;

    /**
     * JSON keys shared by setByJson and toString, so renaming one changes the format in both
     * directions.
     */
    private static final String KEY_RED_PACKET_ID = "redPackId";
    private static final String KEY_RED_PACKET_MONEY = "redPackMoney";
    private static final String KEY_RED_PACKET_NUMBER = "redPackNumber";
    private static final String KEY_RED_PACKET_MESSAGE = "redPackMessage";
    private static final String KEY_RED_PACKET_STATUS = "status";
    private static final String KEY_RED_PACKET_TYPE = "redPackType";
    private static final String KEY_RED_PACKET_PAYMENT_STATUS = "paymentStatus";
    private static final String WORD_CONTENT = "[红包]";

    public static enum RedPacketType{
        //普通红包
        NORMAL(1),
        //爱车评论悬赏红包
        CARCOMMEMTAWARD(4),
        //好友圈红包
        FRIENDCIRCLEAWARD(5);

        private int val;

        RedPacketType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        /**
         * Maps a numeric code to a constant; any code other than 1, 4 or 5 falls back to NORMAL,
         * so 2 gives NORMAL. This int overload sits beside the enum's built-in valueOf(String).
         */
        public static RedPacketType valueOf(int val) {
            RedPacketType type = NORMAL;
            switch (val) {
                case 1:
                    type = NORMAL;
                    break;
                case 4:
                    type = CARCOMMEMTAWARD;
                    break;
                case 5:
                    type = FRIENDCIRCLEAWARD;
                    break;
            }
            return type;
        }
    }

    public static enum RedPacketStatus {
        CLOSE(1),
        OPEN(2),
        //过期
        OVERDUE(3);

        private int val;
        RedPacketStatus(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        /**
         * Codes 1, 2 and 3 map to CLOSE, OPEN and OVERDUE; any other code, such as 0, yields
         * CLOSE.
         */
        public static RedPacketStatus valueOf(int val) {
            RedPacketStatus status = CLOSE;
            switch (val) {
                case 1:
                    status = CLOSE;
                    break;
                case 2:
                    status = OPEN;
                    break;
                case 3:
                    status = OVERDUE;
                    break;
            }
            return status;
        }
    }

    public static enum RedPacketPaymentStatus {
        //未支付
        NOT_PAYED(0),
        //已支付
        PAYED(1),
        //支付失败
        FAILED(2);

        private int val;

        RedPacketPaymentStatus(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        /**
         * Codes 0, 1 and 2 map to NOT_PAYED, PAYED and FAILED; any other code yields NOT_PAYED.
         */
        public static RedPacketPaymentStatus valueOf(int val) {
            RedPacketPaymentStatus status = NOT_PAYED;
            switch (val) {
                case 0:
                    status = NOT_PAYED;
                    break;
                case 1:
                    status = PAYED;
                    break;
                case 2:
                    status = FAILED;
                    break;
            }
            return status;
        }
    }

    public CMRedPackMessageBody() {
        init();
    }

    public CMRedPackMessageBody(JSONObject obj) {
        init();
        setByJson(obj);
    }

    /**
     * Malformed text is caught and printed rather than thrown, so the object keeps the init
     * defaults.
     */
    public CMRedPackMessageBody(String obj) {
        init();
        try {
            JSONObject json = new JSONObject(obj);
            setByJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These defaults stand when no JSON is given or when parsing stops early: an empty id and
     * message, zero amount and count, NORMAL, CLOSE and NOT_PAYED.
     */
    private void init() {
        word = WORD_CONTENT;
        redPacketId = "";
        redPacketMoney = 0;
        redPacketNumber = 0;
        redPacketMessage = "";
        type = RedPacketType.NORMAL;
        status = RedPacketStatus.CLOSE;
        paymentStatus = RedPacketPaymentStatus.NOT_PAYED;
    }

    /**
     * Keys are read in a fixed order. The first missing or mistyped key throws, and the exception
     * is caught here; fields read before it keep their parsed values and every later field keeps
     * its init value. For example, JSON without redPackType still sets status but leaves type
     * NORMAL and paymentStatus NOT_PAYED.
     */
    private void setByJson(JSONObject json) {
        try {
            redPacketId = json.getString(KEY_RED_PACKET_ID);
            redPacketMoney = json.getDouble(KEY_RED_PACKET_MONEY);
            redPacketNumber = json.getInt(KEY_RED_PACKET_NUMBER);
            redPacketMessage = json.getString(KEY_RED_PACKET_MESSAGE);
            // The integer codes go through the private converters, which follow the same mappings
            // and fallbacks as the enums' valueOf(int), so an unknown status of 9 becomes CLOSE.
            int statusVal = json.getInt(KEY_RED_PACKET_STATUS);
            status = intToRedPacketStatus(statusVal);
            int typeVal = json.getInt(KEY_RED_PACKET_TYPE);
            type = intToRedPacketType(typeVal);
            int paymentStatusVal = json.getInt(KEY_RED_PACKET_PAYMENT_STATUS);
            paymentStatus = intToRedPacketPaymentStatus(paymentStatusVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public double getRedPacketMoney() {
        return redPacketMoney;
    }

    public void setRedPacketMoney(double redPacketMoney) {
        this.redPacketMoney = redPacketMoney;
    }

    public int getRedPacketNumber() {
        return redPacketNumber;
    }

    public void setRedPacketNumber(int redPacketNumber) {
        this.redPacketNumber = redPacketNumber;
    }

    public String getRedPacketMessage() {
        return redPacketMessage;
    }

    public void setRedPacketMessage(String redPacketMessage) {
        this.redPacketMessage = redPacketMessage;
    }

    public RedPacketType getType() {
        return type;
    }

    public void setType(RedPacketType type) {
        this.type = type;
    }

    public RedPacketStatus getStatus() {
        return status;
    }

    public void setStatus(RedPacketStatus status) {
        this.status = status;
    }

    public RedPacketPaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(RedPacketPaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * Builds the JSON text of the body, writing each enum as its numeric code; OVERDUE, for
     * example, is written as 3, which intToRedPacketStatus turns back into OVERDUE.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_RED_PACKET_ID, redPacketId);
            json.put(KEY_RED_PACKET_MONEY, redPacketMoney);
            json.put(KEY_RED_PACKET_NUMBER, redPacketNumber);
            json.put(KEY_RED_PACKET_MESSAGE, redPacketMessage);
            json.put(KEY_RED_PACKET_STATUS, status.getVal());
            json.put(KEY_RED_PACKET_TYPE, type.getVal());
            json.put(KEY_RED_PACKET_PAYMENT_STATUS, paymentStatus.getVal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Same mapping as RedPacketStatus.valueOf(int): 1 gives CLOSE, 2 gives OPEN, 3 gives OVERDUE
     * and anything else gives CLOSE.
     */
    private RedPacketStatus intToRedPacketStatus(int val) {
        RedPacketStatus status;
        switch (val) {
            case 1:
                status = RedPacketStatus.CLOSE;
                break;
            case 2:
                status = RedPacketStatus.OPEN;
                break;
            case 3:
                status = RedPacketStatus.OVERDUE;
                break;
            default:
                status = RedPacketStatus.CLOSE;
                break;
        }
        return status;
    }

    /**
     * 1 gives NORMAL, 4 gives CARCOMMEMTAWARD and 5 gives FRIENDCIRCLEAWARD; any other code gives
     * NORMAL.
     */
    private RedPacketType intToRedPacketType(int val) {
        RedPacketType type;
        switch (val) {
            case 1:
                type = RedPacketType.NORMAL;
                break;
            case 4:
                type = RedPacketType.CARCOMMEMTAWARD;
                break;
            case 5:
                type = RedPacketType.FRIENDCIRCLEAWARD;
                break;
            default:
                type = RedPacketType.NORMAL;
                break;
        }
        return type;
    }

    /**
     * 0 gives NOT_PAYED, 1 gives PAYED and 2 gives FAILED; any other code gives NOT_PAYED.
     */
    private RedPacketPaymentStatus intToRedPacketPaymentStatus(int val) {
        RedPacketPaymentStatus paymentStatus;
        switch (val) {
            case 0:
                paymentStatus = RedPacketPaymentStatus.NOT_PAYED;
                break;
            case 1:
                paymentStatus = RedPacketPaymentStatus.PAYED;
                break;
            case 2:
                paymentStatus = RedPacketPaymentStatus.FAILED;
                break;
            default:
                paymentStatus = RedPacketPaymentStatus.NOT_PAYED;
                break;
        }
        return paymentStatus;
    }

}
