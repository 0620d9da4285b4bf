/*
 * Formats and compares calendar days as yyyy-MM-dd strings and builds the 14-day windows used for
 * temperature curves. sDate is shared static state: getCurrentDate2Weeks overwrites it with the
 * window's end day and getDate returns it. getDate therefore reflects the most recent window
 * built, or class-load time before any. Each method creates its own SimpleDateFormat, so no
 * formatter is shared between calls. Parse failures are logged and turned into a neutral result
 * instead of being thrown.
 */
package com.galdarix.uhome.waterheater.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具：日期统一用 yyyy-MM-dd 表示；温度曲线的两周区间以最近一次取区间的结束日为参照日
 */
public class DateUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前两周区间的结束日
     */
    private static Date sDate = new Date();

    public static String formatDate(Date date) {
        // A fixed locale keeps the output independent of the device's locale settings.
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
    }

    /**
     * 带时间的格式，用于聊天记录
     */
    public static String formatDateEx(Date date) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(date);
    }

    /**
     * 服务器给的时间：毫秒数按带时间的格式显示，其他文字原样显示
     */
    public static String formatDateEx(String time) {
        // Only all-digit strings count as epoch milliseconds, so "-5" or "12:30" pass through
        // unchanged; a digit string too long for a long makes parseLong throw.
        if (time != null && time.matches("\\d+")) {
            return formatDateEx(new Date(Long.parseLong(time)));
        }
        return time;
    }

    /**
     * 按天比较：d1晚于d2返回1，早于返回-1，同一天返回0；无法解析时返回0
     */
    public static int compareDate(String d1, String d2) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        try {
            // Both strings parse to midnight, so only the day counts; the default lenient parser
            // rolls out-of-range fields over instead of failing.
            return Integer.signum(format.parse(d1).compareTo(format.parse(d2)));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int compareDate(Date d1, Date d2) {
        // Both dates are cut to their day through the string form, so two times on the same day
        // give 0.
        return compareDate(formatDate(d1), formatDate(d2));
    }

    /**
     * 当前两周区间的结束日
     */
    public static Date getDate() {
        return sDate;
    }

    /**
     * 截至今天的两周（14天）区间
     */
    public static String[] getCurrentDate2Weeks() {
        return getCurrentDate2Weeks(new Date());
    }

    /**
     * 截至date的两周（14天）区间，[0]为开始日，[1]为结束日；date成为新的参照日
     */
    public static String[] getCurrentDate2Weeks(Date date) {
        // Side effect: the argument becomes the shared reference date returned by getDate.
        sDate = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Going back 13 days gives 14 days counting both ends; e.g. an end day of the 20th starts
        // the window on the 7th.
        calendar.add(Calendar.DATE, -13);
        return new String[]{formatDate(calendar.getTime()), formatDate(date)};
    }

    /**
     * begin到end（含两端）之间的每一天
     */
    public static List<String> getDatesBetweenTwoDate(String begin, String end) {
        List<String> dates = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(begin));
            Date endDate = format.parse(end);
            // Includes end; e.g. the 1st to the 3rd gives three entries, while begin after end, or
            // a parse failure, gives an empty list.
            while (!calendar.getTime().after(endDate)) {
                dates.add(format.format(calendar.getTime()));
                calendar.add(Calendar.DATE, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * date的前一天
     */
    public static String getLeftDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // Calendar handles month and year boundaries, so the day before the 1st of a month is
            // the previous month's last day.
            calendar.add(Calendar.DATE, -1);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable input is returned as given rather than shifted.
            return date;
        }
    }
}
