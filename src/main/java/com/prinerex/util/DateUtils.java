/*
 * Formats epoch-millisecond timestamps as date or date-time text and as a localized "time ago"
 * phrase. The String overloads parse the text as a long and return an empty string when that
 * fails. Relative time compares against the current time truncated to whole seconds and picks the
 * largest unit that fits.
 */
package com.prinerex.util;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static String datePattern = "yyyy-MM-dd";
    private static String dotDatePattern = "yyyy.MM.dd";

    /**
     * Unit lengths in milliseconds. A month is fixed at 30 days and a year at 12 such months (360
     * days), so results drift from calendar months and years.
     */
    private static long minuteMillis = 60 * 1000;
    private static long hourMillis = minuteMillis * 60;
    private static long dayMillis = hourMillis * 24;
    private static long monthMillis = dayMillis * 30;
    private static long yearMillis = monthMillis * 12;

    public static long currentSecondMillis() {
        // Drops the sub-second part: 1,700,123 ms becomes 1,700,000.
        return (System.currentTimeMillis() / 1000) * 1000;
    }

    public static String formatDateTime(long timeMillis) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe and
        // must not be shared. The default locale and time zone apply.
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
        return formatter.format(new Date(timeMillis));
    }

    public static String formatDateTime(String timeMillis) {
        try {
            return formatDateTime(Long.parseLong(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the text is null or not a valid long.
        return "";
    }

    public static String formatDate(long timeMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern, Locale.getDefault());
        return formatter.format(new Date(timeMillis));
    }

    public static String formatDotDate(long timeMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat(dotDatePattern, Locale.getDefault());
        return formatter.format(new Date(timeMillis));
    }

    public static String formatDate(String timeMillis) {
        try {
            return formatDate(Long.parseLong(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDotDate(String timeMillis) {
        try {
            return formatDotDate(Long.parseLong(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getTimeAgo(long timeMillis) {
        String text = "";
        try {
            // Example: a diff of 5,400,000 ms (90 minutes) is under a day but at least an hour, so
            // the text is 1 plus the hour suffix, since integer division floors. A future
            // timestamp gives a negative diff and falls through to "just now".
            long diff = currentSecondMillis() - timeMillis;

            if (diff >= yearMillis) {
                text = (diff / yearMillis) + FontApplication.getInstance().getResources().getString(R.string.str_time_year_ago);
            } else if (diff >= monthMillis) {
                text = (diff / monthMillis) + FontApplication.getInstance().getResources().getString(R.string.str_time_month_ago);
            } else if (diff >= dayMillis) {
                text = (diff / dayMillis) + FontApplication.getInstance().getResources().getString(R.string.str_time_day_ago);
            } else if (diff >= hourMillis) {
                text = (diff / hourMillis) + FontApplication.getInstance().getResources().getString(R.string.str_time_hour_ago);
            } else if (diff >= minuteMillis) {
                text = (diff / minuteMillis) + FontApplication.getInstance().getResources().getString(R.string.str_time_minute_ago);
            } else {
                text = FontApplication.getInstance().getResources().getString(R.string.str_time_justnow);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static String getTimeAgo(String timeMillis) {
        // Only text accepted by DisplayUtils.isNumeric is parsed; anything else yields an empty
        // string.
        if (DisplayUtils.isNumeric(timeMillis)) {
            return getTimeAgo(Long.parseLong(timeMillis));
        }
        return "";
    }

}
