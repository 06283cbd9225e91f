package com.zalnolia.joy.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
    /**
     * The number of days from the given date to today, both at the current time of day (rounded
     * for a daylight-saving hour).
     */
    private static int daysBeforeToday(String year, String month, String day) {
        Calendar date = Calendar.getInstance();
        long now = date.getTimeInMillis();
        date.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        return (int) Math.round((now - date.getTimeInMillis()) / 86400000.0);
    }

    /**
     * year, month and day are the fields "yyyy", "MM" and "dd"; the whole date is compared with
     * today's.
     */
    public static String getDate(String year, String month, String day) {
        // daysAgo is 0, 1 or 2 for today, yesterday or the day before. Any other value falls to
        // "M月D日", with leading zeros dropped by parseInt.
        int daysAgo = daysBeforeToday(year, month, day);
        String result = "";
        switch (daysAgo) {
            case 0:
                result = "今天";
                break;
            case 1:
                result = "昨天";
                break;
            case 2:
                result = "前天";
                break;
            default:
                result = Integer.parseInt(month) + "月" + Integer.parseInt(day) + "日";
                break;
        }
        return result;
    }

    /**
     * 根据给定的一个时间，求文件帖子显示时间的方法
     * @param timestamp 秒级时间戳
     * @return
     * 今天、昨天、前天或"M月D日"，后接"HH:mm"；时间戳不大于0时返回"很久以前"
     */
    public static String getTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = null;
        if (timestamp > 0) {
            try {
                java.sql.Timestamp date = new java.sql.Timestamp(timestamp * 1000);
                String format = sdf.format(date);
                String hm = format.substring(11, 16);
                time = hm;
                String month = format.substring(5, 7);
                String day = format.substring(8, 10);
                // The result has no separator before the time. For example, "昨天14:05" or
                // "3月5日14:05".
                time = getDate(format.substring(0, 4), month, day) + hm;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            time = "很久以前";
        }
        return time;
    }

    /**
     * Gives "" for today's date, so the caller keeps HH:mm. Otherwise it gives "M-D", for example
     * "3-5".
     */
    public static String getDateForPartTime(String year, String month, String day) {
        int daysAgo = daysBeforeToday(year, month, day);
        String result = "";
        switch (daysAgo) {
            case 0:
                result = "";
                break;
            default:
                result = Integer.parseInt(month) + "-" + Integer.parseInt(day);
                break;
        }
        return result;
    }
    public static String getPartTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = null;
        if (timestamp > 0) {
            try {
                java.sql.Timestamp date = new java.sql.Timestamp(timestamp * 1000);
                String format = sdf.format(date);
                String hm = format.substring(11, 16);
                time = hm;
                String month = format.substring(5, 7);
                String day = format.substring(8, 10);
                String datePart = getDateForPartTime(format.substring(0, 4), month, day);
                // An empty datePart means today, so time stays as the HH:mm value set above.
                if (!TextUtils.isEmpty(datePart)) {
                    time = datePart;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            time = "很久以前";
        }
        return time;
    }

    /**
     * duration is in seconds. For example, 3725 gives "01:02:05" and 125 gives "02:05". Hours are
     * not wrapped at 24.
     */
    public static String getDuration(long duration) {
        long hour = duration / 3600;
        long minute = duration / 60 % 60;
        long second = duration % 60;
        String ret;
        if (hour > 0) {
            ret = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            ret = String.format("%02d:%02d", minute, second);
        }
        return ret;
    }


}
