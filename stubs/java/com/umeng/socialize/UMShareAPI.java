/*
 * Stand-in for the Umeng share SDK's UMShareAPI (third-party sign-in). No WeChat/Facebook app
 * here: a platform signs in with this device's own account (ids made from its ANDROID_ID, or where
 * it has none from an id kept on the device), or with the one UMShareAPI.setAccount(media, map)
 * chooses (WeChat: "openid", "unionid"; Facebook: "uid"); an empty account makes authorisation fail.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The account the platform's sign-in answers with; null goes back to the device's own. */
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
            account = ACCOUNTS.containsKey(media) ? ACCOUNTS.get(media) : deviceAccount(activity, media);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!account.isEmpty()) {
                listener.onComplete(media, ACTION_AUTHORIZE, new HashMap<>(account));
            } else {
                listener.onError(media, ACTION_AUTHORIZE, new IllegalStateException("no " + media + " account signed in"));
            }
        });
    }

    private static Map<String, String> deviceAccount(Context context, SHARE_MEDIA media) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            SharedPreferences kept = context.getSharedPreferences("umeng_device_account", Context.MODE_PRIVATE);
            id = kept.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                kept.edit().putString("id", id).apply();
            }
        }
        Map<String, String> account = new HashMap<>();
        if (media == SHARE_MEDIA.WEIXIN) {
            account.put("openid", "wx-open-" + id);
            account.put("unionid", "wx-union-" + id);
        } else {
            account.put("uid", "fb-" + id);
        }
        return account;
    }

    /** The platform app's answer comes back here in the SDK; this stand-in starts no other app. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
