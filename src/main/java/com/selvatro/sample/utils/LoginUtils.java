package com.selvatro.sample.utils;

import android.content.Context;

import com.selvatro.sample.ui.login.ui.LoginActivity;

public class LoginUtils {

    /**
     * The session is over (reply 2005): closes every screen, forgets the stored login and opens
     * the login screen. The context may be the application's.
     */
    public static void openLoginActivity(Context context) {
        ActivitiesManager.getInstance().finishAllActivity();
        SPUtils.clear(context);
        AppUtils.openActivity(context, LoginActivity.class);
    }
}
