/*
 * Date arithmetic and reformatting on strings in two fixed patterns. Each call builds its own
 * SimpleDateFormat in the default locale, so no formatter is shared. Text that cannot be read
 * gives the input back from add and formatTime, "" from formatDate, and 0 from the age and the
 * time delta.
 */
package com.selvatro.sample.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are "yyyy-MM-dd", date-times "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    private static Calendar parse(String text, String pattern) throws ParseException {
        Calendar c = Calendar.getInstance();
        // parse throws ParseException for unreadable text and NullPointerException for null text;
        // callers decide which of the two they catch.
        c.setTime(format(pattern).parse(text));
        return c;
    }

    public static String getCurrentTime(String pattern) {
        return format(pattern).format(new Date());
    }

    public static String getCurrentTime() {
        return getCurrentTime(DATE_TIME);
    }

    /**
     * Calendar carries overflow into the larger fields, so the 31st of January plus one day gives
     * the 1st of February.
     */
    private static String add(String text, String pattern, int field, int amount) {
        try {
            Calendar c = parse(text, pattern);
            c.add(field, amount);
            return format(pattern).format(c.getTime());
        } catch (ParseException e) {
            // Unreadable text comes back unchanged.
            return text;
        }
    }

    public static String getDateAdd(String date, int days) {
        return add(date, DATE, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * Calendar.add clamps the day, so the 29th of February plus one year gives the 28th of
     * February.
     */
    public static String getYearAdd(String date, int years) {
        return add(date, DATE, Calendar.YEAR, years);
    }

    public static String getMinAddAll(String dateTime, int minutes) {
        // The minutes can cross midnight: 23:50:00 plus 15 gives 00:05:00 on the next day.
        return add(dateTime, DATE_TIME, Calendar.MINUTE, minutes);
    }

    /**
     * A date-time rewritten in another pattern.
     */
    public static String formatTime(String dateTime, String pattern) {
        try {
            // For example, "…08:09:10" rewritten with "HH:mm" gives "08:09".
            return format(pattern).format(format(DATE_TIME).parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /**
     * A part of a date, e.g. "yyyy", "MM" or "dd"; "" if the date cannot be read.
     */
    public static String formatDate(String date, String pattern) {
        try {
            // A date of the fifth of March with "MM" gives "03".
            return format(pattern).format(format(DATE).parse(date));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * Full years from the birth date until today.
     */
    public static int getAgeFromBirthTime(String birthday) {
        try {
            Calendar birth = parse(birthday, DATE);
            Calendar now = Calendar.getInstance();
            // Someone born in June of year Y, asked in March of year Y + 24, gets 24 here. Their
            // birthday in year Y + 24 is still ahead, so they end at 23.
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            birth.add(Calendar.YEAR, age);
            if (now.before(birth)) age--;
            // A birth date in the future would give a negative count, so it yields 0.
            return Math.max(age, 0);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * end - start in milliseconds, 0 if either cannot be read.
     */
    public static long getTimeDelta(String end, String start) {
        try {
            // An end one hour after the start gives 3600000; an end before the start gives a
            // negative value.
            return format(DATE_TIME).parse(end).getTime() - format(DATE_TIME).parse(start).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
