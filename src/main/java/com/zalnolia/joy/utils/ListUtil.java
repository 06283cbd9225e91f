/*
 * Null-safe list check: a null list or one of size 0 counts as empty.
 */
package com.zalnolia.joy.utils;

import java.util.List;

public class ListUtil {
    public static boolean isEmpty(List list) {
        if (list == null || list.size() <= 0)
            return true;
        else
            return false;
    }
}
