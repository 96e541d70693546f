/*
 * Turns a DynamicData into the short Chinese caption and the posting-time text shown for it; a
 * null item gives the no-new-post caption or an empty time.
 */
package com.garrenia.chemei.util;

import com.garrenia.chemei.core.model.DynamicData;

import java.text.SimpleDateFormat;

/**
 * 动态帮助类
 */
public class DynamicUtil {
	public static String getDescription(DynamicData dynamic) {
		if (dynamic == null) {
			return "TA没有发布新的动态";
		}
		DynamicData.DynamicType type = dynamic.getType();
		switch (type) {
		case CIRCLE:
			return "我在车友圈发表了新的动态";
		case PHOTO:
		case CAR_PHOTO:
			return "我上传了新的照片";
		case VIDEO:
			return "我上传了新的视频";
		case FORUM:
			return "我在论坛发表了新帖";
		default:
			return "TA没有发布新的动态";
		}
	}

	/**
	 * 生成动态发表时间
	 */
	public static String getDynamicTimeStr(DynamicData dynamic){
		if(dynamic == null || dynamic.getCreateTime() == null){
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		// Through DateUtil.getAgeFromDate, a post from any earlier calendar year keeps its year in
		// the text.
		if (DateUtil.getAgeFromDate(dynamic.getCreateTime())
				>= 1) {
			format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		}
		return format.format(dynamic.getCreateTime());
	}
}
