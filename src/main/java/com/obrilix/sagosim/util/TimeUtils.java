/*
 * Formats the current time and turns a yyyy-MM-dd HH:mm:ss string into a relative Chinese label. A
 * new SimpleDateFormat is created on each call, so no formatter state is shared between threads.
 */
package com.obrilix.sagosim.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @description 用途：时间工具，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getNowString() {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * 距现在的友好时间：刚刚、x分钟前、今天 HH:mm、昨天 HH:mm，更早为 yyyy-MM-dd；无法解析时原样返回
     */
    public static String getFriendlyTimeSpanByNow(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException | NullPointerException e) {
            return time;
        }
        long span = System.currentTimeMillis() - date.getTime();
        if (span >= 0 && span < 60 * 1000) {
            return "刚刚";
        }
        if (span >= 0 && span < 60 * 60 * 1000) {
            // Integer division floors: a span of 150,000 ms gives 2分钟前. A future time has a
            // negative span and skips both of these branches.
            return span / (60 * 1000) + "分钟前";
        }
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        long today = dayStart.getTimeInMillis();
        String hourMinute = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        // Also catches times later than now, since they fall after today's midnight.
        if (date.getTime() >= today) {
            return "今天 " + hourMinute;
        }
        // Yesterday means the 24 hours before today's midnight; anything older shows the date
        // alone.
        if (date.getTime() >= today - 24 * 60 * 60 * 1000) {
            return "昨天 " + hourMinute;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
