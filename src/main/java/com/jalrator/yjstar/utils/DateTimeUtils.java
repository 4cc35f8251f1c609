package com.jalrator.yjstar.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式转换。The forms the app passes around:
 * <ul>
 * <li>date/time (picker value, report day): yyyyMMdd, e.g. 20240105</li>
 * <li>day string (sent to the server): yyyy-MM-dd</li>
 * <li>month: yyyy-MM</li>
 * <li>server time stamps: yyyy-MM-dd HH:mm:ss</li>
 * <li>clock times: HH:mm:ss and HH:mm</li>
 * </ul>
 * Display forms: yyyy年MM月dd日, yyyy.MM.dd, MM月dd日, MM.dd, yyyy年MM月.
 */
public class DateTimeUtils {

    private static final String DATE = "yyyyMMdd";
    private static final String DAY = "yyyy-MM-dd";
    private static final String MONTH = "yyyy-MM";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String HMS = "HH:mm:ss";
    private static final String HM = "HH:mm";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    private static Date parse(String value, String pattern) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return format(pattern).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Server time stamps: full date and time, or only the date part.
     */
    private static Date parseDateTime(String value) {
        Date date = parse(value, DATE_TIME);
        if (date == null) {
            date = parse(value, "yyyy-MM-dd HH:mm");
        }
        if (date == null) {
            date = parse(value, DAY);
        }
        return date;
    }

    /**
     * Reformats value; an empty value gives "" and an unreadable one is returned unchanged.
     */
    private static String convert(String value, String from, String to) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        Date date = DATE_TIME.equals(from) ? parseDateTime(value) : parse(value, from);
        return date == null ? value : format(to).format(date);
    }

    private static String add(String value, String pattern, int field, int amount) {
        Date date = parse(value, pattern);
        if (date == null) {
            return value;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return format(pattern).format(calendar.getTime());
    }

    // ---------- 当前时间 ----------

    /** yyyyMMdd */
    public static String getCurrentDate() {
        return format(DATE).format(new Date());
    }

    /** yyyy-MM */
    public static String getCurrentMonth() {
        return format(MONTH).format(new Date());
    }

    /** HH:mm */
    public static String getCurrentTime() {
        return format(HM).format(new Date());
    }

    // ---------- yyyyMMdd ----------

    /** yyyyMMdd → yyyy-MM-dd */
    public static String timeToDayStr(String time) {
        return convert(time, DATE, DAY);
    }

    /** yyyyMMdd → yyyy年MM月dd日 */
    public static String timeToDateStr(String time) {
        return convert(time, DATE, "yyyy年MM月dd日");
    }

    /** yyyyMMdd → yyyy.MM.dd */
    public static String dateToDayStr(String date) {
        return convert(date, DATE, "yyyy.MM.dd");
    }

    /** yyyyMMdd → 周一…周日 */
    public static String dateToWeek(String date) {
        Date d = parse(date, DATE);
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** yyyyMMdd → the next day, yyyyMMdd */
    public static String getNextDay(String date) {
        return add(date, DATE, Calendar.DAY_OF_MONTH, 1);
    }

    /** yyyyMMdd → the previous day, yyyyMMdd */
    public static String getPrevDay(String date) {
        return add(date, DATE, Calendar.DAY_OF_MONTH, -1);
    }

    /** yyyyMMdd → Date (today when unreadable), for the date picker */
    public static Date timeToDate(String time) {
        Date date = parse(time, DATE);
        return date == null ? new Date() : date;
    }

    // ---------- yyyy-MM-dd ----------

    /** yyyy-MM-dd → yyyyMMdd */
    public static String dayStrToDate(String day) {
        return convert(day, DAY, DATE);
    }

    /** yyyy-MM-dd plus days → yyyy-MM-dd */
    public static String dateAddDay(String day, long days) {
        return add(day, DAY, Calendar.DAY_OF_MONTH, (int) days);
    }

    // ---------- yyyy-MM ----------

    /** yyyy-MM → yyyy年MM月 */
    public static String monthToMonthStr(String month) {
        return convert(month, MONTH, "yyyy年MM月");
    }

    /** yyyy-MM → the next month, yyyy-MM */
    public static String getNextMonth(String month) {
        return add(month, MONTH, Calendar.MONTH, 1);
    }

    /** yyyy-MM → the previous month, yyyy-MM */
    public static String getPrevMonth(String month) {
        return add(month, MONTH, Calendar.MONTH, -1);
    }

    /** yyyy-MM → Date (today when unreadable), for the year-month picker */
    public static Date monthStrToDate(String month) {
        Date date = parse(month, MONTH);
        return date == null ? new Date() : date;
    }

    // ---------- HH:mm:ss ----------

    /** HH:mm:ss → HH:mm */
    public static String hmsToHm(String time) {
        return convert(time, HMS, HM);
    }

    /** HH:mm:ss → Date (now when unreadable), for the time picker */
    public static Date timeStrToDate(String time) {
        Date date = parse(time, HMS);
        return date == null ? new Date() : date;
    }

    // ---------- yyyy-MM-dd HH:mm:ss ----------

    /** → Date, or null when unreadable */
    public static Date dateStrToDate(String dateTime) {
        return parseDateTime(dateTime);
    }

    /** → HH:mm */
    public static String dateToTime(String dateTime) {
        return convert(dateTime, DATE_TIME, HM);
    }

    /** → HH:mm */
    public static String dateToTimeStr(String dateTime) {
        return convert(dateTime, DATE_TIME, HM);
    }

    /** → yyyy-MM-dd */
    public static String timeStrToDateStr(String dateTime) {
        return convert(dateTime, DATE_TIME, DAY);
    }

    /** → yyyy-MM-dd HH:mm */
    public static String timeToMinuteStr(String dateTime) {
        return convert(dateTime, DATE_TIME, "yyyy-MM-dd HH:mm");
    }

    /** → yyyy年MM月dd日 */
    public static String timeToDay(String dateTime) {
        return convert(dateTime, DATE_TIME, "yyyy年MM月dd日");
    }

    /** → yyyy.MM.dd */
    public static String timeToDayTwo(String dateTime) {
        return convert(dateTime, DATE_TIME, "yyyy.MM.dd");
    }

    /** → MM.dd */
    public static String timeToMonthDay(String dateTime) {
        return convert(dateTime, DATE_TIME, "MM.dd");
    }

    /** → MM月dd日 */
    public static String timeToMonthDayTwo(String dateTime) {
        return convert(dateTime, DATE_TIME, "MM月dd日");
    }

    /** → MM-dd HH:mm */
    public static String timeToDateDay(String dateTime) {
        return convert(dateTime, DATE_TIME, "MM-dd HH:mm");
    }

    /** → yyyy年MM月dd日 HH:mm */
    public static String timeToDateDayStr(String dateTime) {
        return convert(dateTime, DATE_TIME, "yyyy年MM月dd日 HH:mm");
    }

    /** → yyyy年MM月 */
    public static String timeToMonth(String dateTime) {
        return convert(dateTime, DATE_TIME, "yyyy年MM月");
    }

    /**
     * 相对时间：刚刚、N分钟前、N小时前、N天前（一周内），再早则今年为 MM-dd，往年为 yyyy-MM-dd。
     */
    public static String getShortTime(String dateTime) {
        Date date = parseDateTime(dateTime);
        if (date == null) {
            return dateTime == null ? "" : dateTime;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 7 * day) {
            return diff / day + "天前";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("MM-dd").format(date);
        }
        return format(DAY).format(date);
    }

    // ---------- 时长 ----------

    /** Milliseconds → mm:ss, or HH:mm:ss from one hour on */
    public static String timeToMs(long millis) {
        long totalSeconds = Math.max(millis, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
