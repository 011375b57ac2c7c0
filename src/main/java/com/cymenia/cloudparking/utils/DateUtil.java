/*
 * Date helpers built on SimpleDateFormat with Locale.CHINA. They turn millisecond text into
 * formatted text, give today's midnight as text, and compare or subtract date strings through
 * parse, which picks its pattern by the string's length. A new formatter is made on each call, so
 * no formatter instance is shared between callers.
 */
package com.cymenia.cloudparking.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 年-月-日
     */
    public static final String mFormat4yMd1 = "yyyy-MM-dd";

    /**
     * 年-月-日 时:分:秒
     */
    public static final String mFormat4All = "yyyy-MM-dd HH:mm:ss";

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 毫秒数（文本）按格式转为日期文本
     *
     * @param millis 毫秒数，例如 "1540526400000"
     * @param format 格式，如 {@link #mFormat4yMd1}
     */
    public static String getFormatDate(String millis, String format) {
        // Non-numeric millis makes Long.parseLong throw NumberFormatException. The text is
        // formatted in the device's default time zone.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    /**
     * 今天零点，格式为 {@link #mFormat4All}
     */
    public static String getTodayStart() {
        // Calendar.getInstance uses the default zone, and the four set calls that follow clear the
        // time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat(mFormat4All, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * date1 是否早于 date2
     */
    public static boolean isSmallerDate(String date1, String date2) {
        // Equal instants return false.
        return parse(date1).before(parse(date2));
    }

    /**
     * 两个日期相隔的天数，例如 "2019-01-01" 到 "2019-01-31" 为 "30"
     */
    public static String getDayDuration(String startDate, String endDate) {
        // Integer division drops partial days, so a 36-hour gap gives "1" and an end before the
        // start gives a negative count.
        return String.valueOf((parse(endDate).getTime() - parse(startDate).getTime()) / DAY_MILLIS);
    }

    /**
     * 日期文本转为日期：带时间的按 {@link #mFormat4All}，只有日期的按 {@link #mFormat4yMd1}
     */
    private static Date parse(String date) {
        // A string with a time part is longer than the 10-character day pattern, so it uses the
        // full pattern. A day-only string is exactly 10 characters long.
        String format = date.length() > mFormat4yMd1.length() ? mFormat4All : mFormat4yMd1;
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // The checked ParseException is wrapped in an unchecked exception, so callers need no
            // try block, but a malformed string still ends the call.
            throw new IllegalArgumentException("日期格式错误：" + date, e);
        }
    }
}
