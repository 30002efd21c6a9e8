package com.xa.heard.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time and date texts: play durations, server UTC times shown in local time, and the current time
 * in the forms requests and file names use.
 */
public class TimeUtils {
    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CHINESE_UNITS = {"", "十", "百", "千"};
    private static final String[] BIG_DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    private static String two(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on; e.g. 125 gives "02:05". */
    public static String secToTime(int time) {
        if (time <= 0) return "00:00";
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        return hour > 0 ? two(hour) + ":" + two(minute) + ":" + two(second) : two(minute) + ":" + two(second);
    }

    /** Seconds as minutes and seconds in words, e.g. 125 gives "2分5秒" and 45 gives "45秒". */
    public static String secToMinutesAndSeconds(int time) {
        if (time <= 0) return "0秒";
        int minute = time / 60;
        int second = time % 60;
        return minute > 0 ? minute + "分" + second + "秒" : second + "秒";
    }

    /** Seconds as hours and minutes in words, e.g. 3900 gives "1小时5分钟" and 125 gives "2分钟". */
    public static String secToHoursAndMinutes(int time) {
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        if (hour > 0) return hour + "小时" + minute + "分钟";
        return Math.max(minute, time > 0 ? 1 : 0) + "分钟";
    }

    /** A voice or track length in seconds as minutes and seconds, e.g. 75 gives "01:15". */
    public static String setToPlayTime(int time) {
        if (time < 0) time = 0;
        return two(time / 60) + ":" + two(time % 60);
    }

    /** Milliseconds as "HH:mm:ss", e.g. 50700000 gives "14:05:00". */
    public static String longToTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return two(seconds / 3600) + ":" + two(seconds % 3600 / 60) + ":" + two(seconds % 60);
    }

    /** A number from 0 to 9999 in Chinese numerals, e.g. 12 gives "十二" and 105 gives "一百零五". */
    public static String intToChineseNumber(int number) {
        if (number == 0) return CHINESE_DIGITS[0];
        if (number < 0) return "负" + intToChineseNumber(-number);
        String digits = String.valueOf(number);
        StringBuilder result = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            int unit = digits.length() - 1 - i;
            if (digit == 0) {
                zero = true;
                continue;
            }
            if (zero) result.append(CHINESE_DIGITS[0]);
            zero = false;
            result.append(CHINESE_DIGITS[digit]).append(unit < CHINESE_UNITS.length ? CHINESE_UNITS[unit] : "");
        }
        String text = result.toString();
        return text.startsWith("一十") ? text.substring(1) : text;
    }

    /** Each digit as a capital Chinese numeral, e.g. 3 gives "叁". */
    public static String int2BigStirng(int number) {
        StringBuilder result = new StringBuilder();
        for (char c : String.valueOf(Math.abs(number)).toCharArray()) {
            result.append(BIG_DIGITS[c - '0']);
        }
        return result.toString();
    }

    /** A month or day number with two digits, e.g. 3 gives "03". */
    public static String conver2Even(int number) {
        return two(number);
    }

    /** This time days after now as "yyyy-MM-dd HH:mm:ss" (the task forms show the date before the space and send the whole). */
    public static String getNowDateAfterForDay(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Now, for file names: "yyyyMMddHHmmss". */
    public static String getCurrectTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrectTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static String getCurrectTimeYMD() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static String getCurrectTimeHMS() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /** A time in milliseconds as "HH:mm:ss.SSS". */
    public static String getCurrectTimeAtSSS(long time) {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date(time));
    }

    /** Now to the millisecond: "yyyyMMddHHmmssSSS". */
    public static String formatTimeMis() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }

    /** Now in UTC as the server takes it: "yyyy-MM-dd'T'HH:mm:ss'Z'". */
    public static String Local2UTC() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * A server time ("2020-05-01T08:30:00Z", with or without fraction, zone or 'T') as a Date;
     * a time without zone counts as UTC. Null when it cannot be read.
     */
    static Date parseServerTime(String time) {
        if (TextUtils.isEmpty(time)) return null;
        String text = time.trim().replace('T', ' ');
        String zone = "UTC";
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1);
        } else if (text.length() > 19 && (text.charAt(text.length() - 6) == '+' || text.charAt(text.length() - 6) == '-')) {
            zone = "GMT" + text.substring(text.length() - 6);
            text = text.substring(0, text.length() - 6);
        }
        int dot = text.indexOf('.');
        if (dot > 0) text = text.substring(0, dot);
        SimpleDateFormat format = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String local(String time, String pattern) {
        Date date = parseServerTime(time);
        return date == null ? (time == null ? "" : time) : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A server UTC time in local time, "yyyy-MM-dd HH:mm:ss"; text that is no time comes back as it is. */
    public static String utc2Local(String utcTime) {
        return local(utcTime, "yyyy-MM-dd HH:mm:ss");
    }

    public static String utc2LocalMD(String utcTime) {
        return local(utcTime, "MM-dd");
    }

    public static String utc2LocalMDHS(String utcTime) {
        return local(utcTime, "MM-dd HH:mm");
    }

    /** A "…T…Z" server time in local time as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTimeTZ(String time) {
        return local(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** A server time in local time to the minute, "yyyy-MM-dd HH:mm"; empty for none. */
    public static String formatTimeToDateHM(String time) {
        return TextUtils.isEmpty(time) ? "" : local(time, "yyyy-MM-dd HH:mm");
    }

    /** A date text from one pattern to another; the text itself when it does not fit the first. */
    public static String transform(String time, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(time)) return "";
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(time);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /** A birthday as picked ("1990年01月02日") in the server's form "1990-01-02". */
    public static String getBirthday(String birthday) {
        return transform(birthday, "yyyy年MM月dd日", "yyyy-MM-dd");
    }

    private static Calendar startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /** Whether the date (in pattern) is a day before today. */
    public static boolean isBeforeCurrentDay(String date, String pattern) {
        try {
            Date day = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            return day.before(startOfToday().getTime());
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /** Whether the date (in pattern) is today. */
    public static boolean isNowCurrentDay(String date, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            return format.format(format.parse(date)).equals(format.format(new Date()));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /** Whether an H5 sign made at timestamp (milliseconds) is older than a day. */
    public static boolean isH5Exprise(long timestamp) {
        return System.currentTimeMillis() - timestamp > 24L * 60 * 60 * 1000;
    }

    /** Whether the token expiring at expiresIn (a server time) has less than 30 minutes left. */
    public static boolean isNeedRefreshToken(String expiresIn) {
        Date expires = parseServerTime(expiresIn);
        return expires != null && expires.getTime() - System.currentTimeMillis() < 30L * 60 * 1000;
    }
}
