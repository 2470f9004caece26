/*
 * Formats numbers as text with a fixed count of decimals, always using Locale.US, so the separator
 * is a dot whatever the device locale is.
 */
package com.selvatro.sample.utils;

import java.util.Locale;

public class NumberUtils {

    /**
     * A distance in km with one decimal.
     */
    public static String tranDistance(double km) {
        return String.format(Locale.US, "%.1f", km);
    }

    public static String tranDecimals2(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String tranDecimals0(double value) {
        return String.format(Locale.US, "%.0f", value);
    }
}
