/*
 * Converts integer codes into the red packet enums for allocation kind and acceptance status. Each
 * converter starts from a default value that any unmatched code keeps.
 */
package com.garrenia.chat;

import com.garrenia.chat.model.RedPacketNumberType;
import com.garrenia.chat.model.RedPacketStatusData.RedPacketAcceptStatus;

public class RedPacketHelper {
	/**
	 * 转换整数为红包分配方式
	 * @param val 整数值
	 * @return 红包分配方式
	 */
	public static RedPacketNumberType intToNumberType(int val) {
		// Codes other than 1 to 3, such as 0, fall back to Random, the same result as code 2.
		RedPacketNumberType type = RedPacketNumberType.Random;
		
		switch(val) {
		case 1:
			type = RedPacketNumberType.Single;
			break;
		case 2:
			type = RedPacketNumberType.Random;
			break;
		case 3:
			type = RedPacketNumberType.Fix;
			break;
		}
		
		return type;
	}
	
	/**
	 * 转换整数为红包领取状态
	 * @param val 整数值
	 * @return 红包领取状态
	 */
	public static RedPacketAcceptStatus intToAcceptStatus(int val) {
		// Codes other than 1 to 5 fall back to NOT_OPEN, the same result as code 1.
		RedPacketAcceptStatus status = RedPacketAcceptStatus.NOT_OPEN;
		
		switch (val) {
		case 1:
			status = RedPacketAcceptStatus.NOT_OPEN;
			break;
		case 2:
			status = RedPacketAcceptStatus.OPEN;
			break;
		case 3:
			status = RedPacketAcceptStatus.ALL_OPEN;
			break;
		case 4:
			status = RedPacketAcceptStatus.NOT_PAIED;
			break;
		case 5:
			status = RedPacketAcceptStatus.OVERDUE;
			break;
		}
		
		return status;
	}
}
