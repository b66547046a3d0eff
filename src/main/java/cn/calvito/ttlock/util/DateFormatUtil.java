/*
 * Formats epoch-millisecond times as text, each public method picking one fixed pattern for the
 * shared private formatter.
 */
package cn.calvito.ttlock.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The date texts of the lock screens. */
public class DateFormatUtil {
    /**
     * A new SimpleDateFormat per call, in the default locale and time zone, so concurrent calls
     * share no formatter state.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * Drops the minutes: a time at 14:37 prints its hour as 14:00.
     */
    public static String formatDateHour(long time) {
        return format("yyyy-MM-dd HH:00", time);
    }

    /**
     * Same pattern as formatDateTime.
     */
    public static String formatPickedDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatCreateDate(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }
}
