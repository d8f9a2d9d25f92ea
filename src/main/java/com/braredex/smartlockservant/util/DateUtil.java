package com.braredex.smartlockservant.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server sends its times as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {
    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** The server time in milliseconds; 0 when it can't be read. */
    public static long getLongTime(String time) {
        try {
            return new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** A server time shown in the given pattern; a time that can't be read is shown as it came. */
    public static String getFormatTime(String time, String pattern) {
        long millis = getLongTime(time);
        if (millis == 0) {
            return time;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getFormatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
