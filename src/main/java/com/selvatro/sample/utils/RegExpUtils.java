/*
 * Checks text against two precompiled patterns: a whole-string mobile match after trimming, and a
 * search for any CJK ideograph anywhere in the text; null gives false for both.
 */
package com.selvatro.sample.utils;

import java.util.regex.Pattern;

public class RegExpUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isContainChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }
}
