/*
 * Formats numbers for display: counts above 10000 as ten-thousands with a W suffix (12345 gives
 * "1.2W"), and byte sizes in megabytes (1572864 gives "1.5M").
 */
package com.zalnolia.joy.utils;

public class NumUtil {
    public static String getFormatNum(double num) {
        String ret;
        if (num > 10000) {
            ret = String.format("%.1fW", num / 10000);
        } else {
            ret = String.valueOf(Double.valueOf(num).longValue());
        }
        return ret;
    }

    public static String getFormatM(long size) {
        String ret;
        if (size <= 0) {
            ret = "0.0M";
        } else {
            ret = String.format("%.1fM", Long.valueOf(size).floatValue() / (1024 * 1024));
        }

        return ret;
    }
}
