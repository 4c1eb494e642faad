// Replacement for the maker's library (utilcode part), written from the app's callers.
package com.base.library.utils.utilcode.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private TimeUtils() {
    }

    /**
     * How long ago the time (in ms) was: "just now", "5 minutes ago", "3 hours ago" (today),
     * "yesterday", else the date as yyyy-MM-dd. A time in the future gives its date.
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        if (span >= 0) {
            if (span < MINUTE) {
                return "just now";
            }
            if (span < HOUR) {
                return plural(span / MINUTE, "minute");
            }
            long today = startOfToday(now);
            if (millis >= today) {
                return plural(span / HOUR, "hour");
            }
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTimeInMillis(today);
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            if (millis >= yesterday.getTimeInMillis()) {
                return "yesterday";
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }

    private static long startOfToday(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
