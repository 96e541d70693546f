/*
 * Converts between epoch timestamps and date text, works out ages, and renders how long ago a
 * reply was made. Most methods take timestamps in seconds, often as strings, and multiply by 1000
 * before building a Date. getAgeTimestamp is the exception and returns milliseconds. Every
 * formatter first stores a new SimpleDateFormat in the shared static field and then uses it, so
 * output follows the device's default time zone and locale. Some methods catch bad input and
 * return an empty string; others let the number-parsing exception escape to the caller.
 */
package com.garrenia.helper;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Each method replaces this formatter right before formatting or parsing, so no pattern
     * carries over from one call to the next.
     */
    private static SimpleDateFormat sf = null;

    /**
     * 获取当前时间
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDate() {
        Date d = new Date();
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * 时间戳（秒）转换成日期格式字符串
     *
     * @return yyyy-MM-dd HH:mm
     */
    public static String getDateToString(long time) {
        // Seconds become milliseconds here, for example 1700000000 becomes 1700000000000.
        Date d = new Date(time * 1000);
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sf.format(d);
    }

    /**
     * 时间戳转换成日期格式字符串
     *
     * @param time 精确到秒的字符串
     * @return yyyy-MM-dd
     */
    public static String getDateByTimeStamp(String time) {
        // Long.valueOf throws NumberFormatException on non-numeric text, and nothing here catches
        // it, unlike in getDate.
        long timeStamp = Long.valueOf(time) * 1000;
        Date d = new Date(timeStamp);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    public static String getDate(String time) {
        String s = "";
        // Any failure, including a null or non-numeric time, leaves the empty string as the
        // result.
        try {
            long times = Long.valueOf(time) * 1000;
            Date d = new Date(times);
            sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            s = sf.format(d);
        } catch (Exception e) {
        }
        return s;
    }

    public static String getMDHMDate(String time) {
        String s = "";
        try {
            long times = Long.valueOf(time) * 1000;
            Date d = new Date(times);
            // Same steps as getDate, but the pattern drops the year, giving month-day hour:minute.
            sf = new SimpleDateFormat("MM-dd HH:mm");
            s = sf.format(d);
        } catch (Exception e) {
        }
        return s;
    }

    public static String getDateToString(String time) {
        String s = "";
        try {
            long times = Long.valueOf(time);
            // Delegates to the long overload, which applies the seconds-to-milliseconds factor;
            // non-numeric text returns "".
            s = getDateToString(times);
        } catch (Exception e) {
        }
        return s;
    }


    /**
     * 时间戳转换年份
     *
     * @param time 精确到秒的字符串
     * @return
     */
    public static long getYear(String time) {
        // The long overload formats as yyyy-MM-dd HH:mm, so the first piece after splitting on "-"
        // is the year. Non-numeric input throws here.
        String[] s = getDateToString(Long.parseLong(time)).split("-");
        return Long.parseLong(s[0]);
    }


    /**
     * 日期转化为秒数
     */
    public static long getStringToDate(String time) {
        // The pattern expects the year, month and day, each followed by its Chinese unit
        // character.
        sf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        try {
            // If parsing fails, date keeps the current time set above, so the method returns the
            // current epoch second.
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;

    }

    /**
     * 获取时间戳
     *
     * @return
     */
    public static String getTimeStamp() {
        // Formatting the current time to whole seconds and then parsing it back drops the
        // milliseconds, so the result is the current epoch second as text.
        String time = getCurrentDate();
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = sf.parse(time.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(date.getTime() / 1000);
    }

    public static String getAge(String birthdayTimeStamp) {
        String age = "";
        // A null or empty birthday falls back to the fixed age "24".
        if (birthdayTimeStamp == null || birthdayTimeStamp.equals("")) {
            age = "24";
        } else {
            Date d = new Date();
            long nowTime = d.getTime() / 1000;
            long birthTime = Long.parseLong(birthdayTimeStamp);
            // Counts whole 365-day years and truncates. For example, a gap of 788400000 seconds is
            // 25 × 31536000, giving "25".
            int ageint = (int) ((nowTime - birthTime) / (3600 * 24 * 365));
            age = ageint + "";
        }
        return age;
    }

    /**
     * Turns an age into the epoch milliseconds of January 1 of the birth year in local time; age
     * 30 gives January 1 of the current year minus 30. Integer.parseInt throws on a non-numeric
     * age.
     */
    public static String getAgeTimestamp(String age) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);

        int time = currentYear - Integer.parseInt(age);
        Log.e("TAG", "------------------time=" + time);
        String newTime = time + "-01-01";
        Log.e("TAG", "-----------------newTime=" + newTime);
        Date date = null;
        try {
            date = format.parse(newTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "-----------------date.getTime()=" + date.getTime());
        // Returns milliseconds, unlike getAge, which works in seconds.
        return String.valueOf(date.getTime());
    }

    /**
     * Compares the calendar fields of the reply time (given in seconds) and the current time, in
     * order: year, month, day, hour, then minute. The first field whose difference is above 1
     * gives the count. A difference of exactly 1 gives one unit if the next smaller field has
     * passed the reply's value; otherwise it borrows and counts in that smaller unit. "0" or empty
     * input returns "" with no suffix.
     */
    public static String getData(String time) {
        String data = "";
        if ("0".equals(time) || TextUtils.isEmpty(time)) {
            return data;
        }
        long currentTime = System.currentTimeMillis();
        long replayTime = Long.valueOf(time) * 1000;
        Date rDate = new Date(replayTime);
        int rYear = rDate.getYear();
        int rMonth = rDate.getMonth() + 1;
        int rDay = rDate.getDate();
        int rHour = rDate.getHours();
        int rMinute = rDate.getMinutes();
        int rSecond = rDate.getSeconds();

        Date date = new Date(currentTime);
        int year = date.getYear();
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = date.getSeconds();

        if ((year - rYear) > 1) {
            data = (year - rYear) + "年前";
        } else if ((year - rYear) == 1) {
            if (month > rMonth) {
                data = "1年前";
            } else {
                data = (month + 12 - rMonth) + "个月前";
            }
        } else if ((month - rMonth) > 1) {
            data = (month - rMonth) + "个月前";
        } else if ((month - rMonth) == 1) {
            if (day > rDay) {
                data = "1个月前";
            } else {
                // 按回复所在月份的天数计算
                data = (getAllDaysOfMonth(rMonth, year) + day - rDay) + "天前";
            }
        } else if ((day - rDay) > 1) {
            int dayMinus = day - rDay;
            if (dayMinus == 2) {
                data = "2天前";
            } else {
                data = (day - rDay) + "天前";
            }
        } else if ((day - rDay) == 1) {
            if (hour > rHour) {
                data = "1天前";
            } else {
                // Borrow example: reply at hour 22, now hour 3 the next day. The result is 3 + 24
                // - 22 = 5 hours.
                data = (hour + 24 - rHour) + "小时前";
            }
        } else if ((hour - rHour) > 1) {
            data = (hour - rHour) + "小时前";
        } else if ((hour - rHour) == 1) {
            if (minute > rMinute) {
                data = "1小时前";
            } else {
                // Borrow example: reply at minute 50, now minute 10 of the next hour. The result
                // is 10 - 50 + 60 = 20 minutes.
                data = (minute - rMinute + 60) + "分钟前";
            }
        } else if ((minute - rMinute) > 1) {
            data = (minute - rMinute) + "分钟前";
        } else {
            // A minute difference of 0 or 1, with all larger fields equal, shows as "just now".
            data = "刚刚";
        }
        // Appends the "replied" suffix to every result that reaches this point.
        data += "被回复";
        return data;
    }

    /**
     * Returns the number of days in month 1 to 12 for the given year; any month number outside 2,
     * 4, 6, 9 and 11 counts as 31.
     */
    private static int getAllDaysOfMonth(int month, int year) {
        int days = 0;
        // && binds tighter than ||, so this reads (divisible by 4 and not by 100) or divisible by
        // 400. For example, 2000 is a leap year and 1900 is not.
        if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
            if (month == 2) {
                days = 29;
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                days = 30;
            } else {
                days = 31;
            }
        } else {
            if (month == 2) {
                days = 28;
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                days = 30;
            } else {
                days = 31;
            }
        }
        return days;
    }


}
