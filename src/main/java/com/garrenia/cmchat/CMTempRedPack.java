/*
 * Plain holder with public mutable fields and no logic: destination, red packet id, amount, count
 * and its type, message, packet type, payment status, creation time and sendCount.
 */
package com.garrenia.cmchat;

import com.garrenia.chat.model.RedPacketNumberType;

public class CMTempRedPack {
    public String destId;
    public CMConversation.ConversationType destType;
    public String redPacketId;
    public double money;
    public int num;
    public RedPacketNumberType numType;
    public String message;
    public CMRedPackMessageBody.RedPacketType type;
    public CMRedPackMessageBody.RedPacketPaymentStatus paymentStatus;
    public long createTime;
    public int sendCount;
}
