package com.welrolia.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and text conversions in a given pattern, in the device's time zone.
 */
public class TimeUtil {

    public static SimpleDateFormat getCurDefaultFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String date2String(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /** The date that the text names, or null when the text does not match the format. */
    public static Date string2Date(String text, SimpleDateFormat format) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }
}
