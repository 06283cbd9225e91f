/*
 * Checks TimeUtil's labels. A time with today's day number in an earlier month gets a month-day
 * label rather than a today label, while now and one day ago get the today and yesterday prefixes.
 */
package com.zalnolia.joy.utils;

import static org.junit.Assert.assertEquals;

import com.zalnolia.joy.JoyTestCase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** The time labels of comments and messages. */
public class TimeUtilTest extends JoyTestCase {

    @Test
    public void labelsCompareTheWholeDateWithToday() {
        Calendar now = Calendar.getInstance();
        Calendar earlier;
        int months = 0;
        do { // the latest earlier month that has today's day number
            earlier = (Calendar) now.clone();
            // -++months raises the count before it is used, stepping back 1, 2, … months.
            // Calendar.add clamps the day, so one month back from 31 March gives 28 or 29
            // February, which fails the check, and the loop goes on to 31 January.
            earlier.add(Calendar.MONTH, -++months);
        } while (earlier.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH));
        String hm = new SimpleDateFormat("HH:mm").format(earlier.getTime());
        // Calendar.MONTH counts from 0, so 1 is added. There is no zero padding, as in "3-5".
        String md = (earlier.get(Calendar.MONTH) + 1) + "-" + earlier.get(Calendar.DAY_OF_MONTH);
        long then = earlier.getTimeInMillis() / 1000;
        assertEquals(md.replace("-", "月") + "日" + hm, TimeUtil.getTime(then));
        assertEquals(md, TimeUtil.getPartTime(then));

        long nowSeconds = now.getTimeInMillis() / 1000;
        assertEquals("今天" + hm, TimeUtil.getTime(nowSeconds));
        assertEquals(hm, TimeUtil.getPartTime(nowSeconds));
        assertEquals("昨天" + hm, TimeUtil.getTime(nowSeconds - 86400));
    }
}
