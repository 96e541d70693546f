/*
 * Formats and compares java.util.Date values for display, using the device's default time zone and
 * calendar. Day checks work in two ways. isDateSame compares yyyy-MM-dd strings.
 * getTimestampString tests the instant against millisecond ranges, held in TimeInfo, that come
 * from getTodayStartAndEndTime and getYesterdayStartAndEndTime. getChatListTimeString decides
 * whether to leave out the year with getAgeFromDate, which counts calendar years only. Each method
 * creates its own formatter on every call.
 */
package com.garrenia.chemei.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {
	/**
	 * Subtracts the calendar year numbers and ignores month and day, so a date of 31 December last
	 * year gives 1 on 1 January, and any date in the current year gives 0.
	 */
	public static int getAgeFromDate(Date birthDate) {
		Date now = new Date();
		Calendar pastCal = GregorianCalendar.getInstance();
		pastCal.setTime(birthDate);
		Calendar nowCal = GregorianCalendar.getInstance();
		nowCal.setTime(now);
		return (nowCal.get(Calendar.YEAR) - pastCal.get(Calendar.YEAR));
	}

	public static boolean isToday(Date birthDate) {
		Date now = new Date();
		return isDateSame(now, birthDate);
	}

	/**
	 * Both dates are reduced to their yyyy-MM-dd text, so any two instants on the same local
	 * calendar day match, whatever their time of day.
	 */
	public static boolean isDateSame(Date now, Date birthDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String nowString = format.format(now);
		String birString = format.format(birthDate);
		return nowString.equals(birString);
	}

	public static String getMonthString(Date birthDate) {
		SimpleDateFormat format = new SimpleDateFormat("M月");
		return format.format(birthDate);
	}

	public static String getDayString(Date birthDate) {
		SimpleDateFormat format = new SimpleDateFormat("dd");
		return format.format(birthDate);
	}

	public static String getTimeString(Date birthDate) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(birthDate);
	}

	public static String getChatListTimeString(Date birthDate) {
		SimpleDateFormat format = null;
		// A year difference below 1 means the date falls in the current calendar year, so the year
		// is left out of the text.
		if (getAgeFromDate(birthDate) < 1) {
			format = new SimpleDateFormat("MM月dd日 HH:mm");
		} else {
			format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		}
		return format.format(birthDate);
	}

	/**
	 * 两个时间相隔是否小于5分钟
	 */
	public static boolean isCloseEnough(long t1, long t2) {
		// The absolute gap must be under 300000 ms: t1 = 0 and t2 = 299999 gives true, while a gap
		// of exactly 300000 gives false.
		long span = t1 - t2;
		if (span < 0) {
			span = -span;
		}
		return span < 5 * 60 * 1000; // 5 mins;
	}

	/**
	 * 格式化时间
	 */
	public static String getTimestampString(Date date) {
		long time = date.getTime();
		String format;
		if (isSameDay(time)) {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(date);
			// Hours fall into four buckets: 0 to 6 is 凌晨, 7 to 11 is 上午, 12 to 17 is 下午 and 18 to
			// 23 is 晚上. For example, 12:05 fails the first two tests and becomes 下午 12:05.
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour > 17) {
				format = "晚上 HH:mm";
			} else if (hour >= 0 && hour <= 6) {
				format = "凌晨 HH:mm";
			} else if (hour > 11 && hour <= 17) {
				format = "下午 HH:mm";
			} else {
				format = "上午 HH:mm";
			}
		} else if (isYesterday(time)) {
			format = "昨天 HH:mm";
		} else {
			format = "M月d日 HH:mm";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(date);
	}

	/**
	 * 判断给定时间是否是今天
	 */
	private static boolean isSameDay(long time) {
		// Today is the half-open range from today's 00:00:00.000 up to the end value, in the
		// default time zone.
		TimeInfo timeInfo = getTodayStartAndEndTime();
		return time >= timeInfo.getStartTime() && time < timeInfo.getEndTime();
	}

	private static boolean isYesterday(long time) {
		TimeInfo timeInfo = getYesterdayStartAndEndTime();
		return time >= timeInfo.getStartTime() && time < timeInfo.getEndTime();
	}

	/**
	 * Moves the current moment back one day with Calendar.add, which rolls across month and year
	 * ends. It then pins one copy to 00:00:00.000 and another to 23:59:59.999 of that day.
	 */
	public static TimeInfo getYesterdayStartAndEndTime() {
		Calendar todayStart = Calendar.getInstance();
		todayStart.add(Calendar.DATE, -1);
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		Date yesterdayStart = todayStart.getTime();
		long l1 = yesterdayStart.getTime();
		Calendar todayEnd = Calendar.getInstance();
		todayEnd.add(Calendar.DATE, -1);
		todayEnd.set(Calendar.HOUR_OF_DAY, 23);
		todayEnd.set(Calendar.MINUTE, 59);
		todayEnd.set(Calendar.SECOND, 59);
		todayEnd.set(Calendar.MILLISECOND, 999);
		Date yesterdayEnd = todayEnd.getTime();
		long l2 = yesterdayEnd.getTime();
		TimeInfo timeInfo = new TimeInfo();
		timeInfo.setStartTime(l1);
		timeInfo.setEndTime(l2);
		return timeInfo;
	}

	/**
	 * 获得今天的开始和结束时间
	 */
	public static TimeInfo getTodayStartAndEndTime() {
		Calendar todayStart = Calendar.getInstance();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		Date today = todayStart.getTime();
		long l1 = today.getTime();
		Calendar todayEnd = Calendar.getInstance();
		todayEnd.set(Calendar.HOUR_OF_DAY, 23);
		todayEnd.set(Calendar.MINUTE, 59);
		todayEnd.set(Calendar.SECOND, 59);
		todayEnd.set(Calendar.MILLISECOND, 999);
		Date tody = todayEnd.getTime();
		long l2 = tody.getTime();
		TimeInfo timeInfo = new TimeInfo();
		timeInfo.setStartTime(l1);
		timeInfo.setEndTime(l2);
		return timeInfo;
	}

	/**
	 * 根据format格式化时间字符串
	 */
	public static String getTimeStringByFormat(Date date, String format) {
		// The pattern comes from the caller, and SimpleDateFormat rejects a malformed pattern with
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
}
