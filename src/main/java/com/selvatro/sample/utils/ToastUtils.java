/*
 * Shows toasts through the application context, so no activity is needed. The three kinds differ
 * only in length: errors are long, normal and success toasts are short. Each resource-id variant
 * resolves its string and then calls its String twin.
 */
package com.selvatro.sample.utils;

import android.widget.Toast;

import com.selvatro.sample.MyAppliaction;

public class ToastUtils {

    public static void showToastError(int resId) {
        showToastErrorStr(MyAppliaction.getContext().getString(resId));
    }

    public static void showToastErrorStr(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showToastNormal(int resId) {
        showToastNormalStr(MyAppliaction.getContext().getString(resId));
    }

    public static void showToastNormalStr(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastSuccess(int resId) {
        showToastSuccessStr(MyAppliaction.getContext().getString(resId));
    }

    public static void showToastSuccessStr(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    private static void show(String msg, int duration) {
        // Toast.show needs a thread with a Looper, normally the main thread.
        Toast.makeText(MyAppliaction.getContext(), msg, duration).show();
    }
}
