/*
 * Stand-in for the Umeng share SDK's UMShareAPI (third-party sign-in). No WeChat/Facebook app
 * here: the account a platform signs in with is a setting, UMShareAPI.setAccount(media, map)
 * (WeChat: "openid", "unionid"; Facebook: "uid"); with none set, authorisation fails.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The account the platform's sign-in answers with; null removes it. */
    public static synchronized void setAccount(SHARE_MEDIA media, Map<String, String> account) {
        if (account == null) {
            ACCOUNTS.remove(media);
        } else {
            ACCOUNTS.put(media, new HashMap<>(account));
        }
    }

    /** onStart now; onComplete (or onError) once the platform answers, on the main thread. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        Map<String, String> account;
        synchronized (UMShareAPI.class) {
            account = ACCOUNTS.get(media);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account != null) {
                listener.onComplete(media, ACTION_AUTHORIZE, new HashMap<>(account));
            } else {
                listener.onError(media, ACTION_AUTHORIZE, new IllegalStateException("no " + media + " account signed in"));
            }
        });
    }

    /** The platform app's answer comes back here in the SDK; this stand-in starts no other app. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
