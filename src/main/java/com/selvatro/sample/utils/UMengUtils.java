package com.selvatro.sample.utils;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMengUtils {

    /**
     * Signs in with the platform; the answer (WeChat openid/unionid, Facebook uid) reaches the
     * listener. The activity forwards onActivityResult to UMShareAPI.
     */
    public static void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        UMShareAPI.get(activity).doOauthVerify(activity, media, listener);
    }
}
