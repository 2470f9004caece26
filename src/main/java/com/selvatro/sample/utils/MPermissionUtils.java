/*
 * Requests only the runtime permissions still missing and reports the outcome to a listener. When
 * none are missing, the listener is called at once and no system dialog appears. Otherwise two
 * static fields remember the request code and listener until the answer arrives, so only one
 * request can wait at a time, and a newer request replaces the older one's listener.
 */
package com.selvatro.sample.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.selvatro.sample.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. The answer of a request arrives through BaseActivity.onRequestPermissionsResult.
 */
public class MPermissionUtils {
    /**
     * -1 until the first request that has to ask the system.
     */
    private static int mRequestCode = -1;
    /**
     * Held until the matching answer arrives, then cleared.
     */
    private static OnPermissionListener mListener;

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        if (denied.isEmpty()) {
            // Called synchronously, before requestPermissionsResult returns.
            listener.onPermissionGranted();
            return;
        }
        mRequestCode = requestCode;
        mListener = listener;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer with another request code, or with no request waiting, is ignored.
        if (mListener == null || requestCode != mRequestCode) return;
        OnPermissionListener listener = mListener;
        // Cleared before the listener runs, so the listener may start a new request.
        mListener = null;
        // An empty result, which Android gives when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) listener.onPermissionGranted();
        else listener.onPermissionDenied();
    }

    /**
     * Tells that a permission is missing and offers the app's system settings.
     */
    public static void showTipsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.base_permission_title)
                .setMessage(R.string.base_permission_msg)
                .setNegativeButton(R.string.base_permission_cancel, null)
                .setPositiveButton(R.string.base_permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system page of this app's details, where permissions can be
                        // granted by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                }).show();
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
