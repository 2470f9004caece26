/*
 * Static helpers for starting activities, reading the stored user ID and the login and VIP flags
 * through SPUtils, turning the device locale into the server's language parameter, reading the
 * app's version, and showing or hiding the soft keyboard.
 */
package com.selvatro.sample.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class AppUtils {

    public static void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getUserID(Context context) {
        // "" when no user ID is stored.
        return SPUtils.get(context, "SP_USER_ID", "").toString();
    }

    /**
     * Logged in once a session was stored with SP_IS_LOGIN true (profile complete).
     */
    public static boolean isLogin(Context context) {
        // Both the stored flag and a non-empty token are needed; the cast expects a Boolean to be
        // stored under SP_IS_LOGIN.
        return (Boolean) SPUtils.get(context, "SP_IS_LOGIN", false)
                && !TextUtils.isEmpty(SPUtils.get(context, "SP_USER_TOKEN", "").toString());
    }

    public static boolean isVip(Context context) {
        return (Boolean) SPUtils.get(context, "SP_USER_VIP", false);
    }

    /**
     * 0 simplified Chinese, 1 traditional Chinese, 2 English, 3 any other language.
     */
    public static int getSystemLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // Chinese for Taiwan, Hong Kong or Macau gives 1; any other Chinese, including
            // Singapore or no country at all, gives 0.
            return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? 1 : 0;
        }
        // For example, French gives 3.
        return "en".equals(locale.getLanguage()) ? 2 : 3;
    }

    /**
     * The language parameter of the server: "zh_CN", "zh_TW", "en" or the bare language code.
     */
    public static String getSystemLanguageStr() {
        switch (getSystemLanguage()) {
            case 0:
                return "zh_CN";
            case 1:
                return "zh_TW";
            default:
                // English and other languages send the bare code, such as "en" or "fr".
                return Locale.getDefault().getLanguage();
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package info cannot be found.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showKeyboard(Activity activity, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Without the input method service nothing is done either way.
        if (imm == null) return;
        if (show) {
            // Showing needs a focused view; without one nothing happens.
            if (focus != null) imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the decor view's window token, so it works whichever view has focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
