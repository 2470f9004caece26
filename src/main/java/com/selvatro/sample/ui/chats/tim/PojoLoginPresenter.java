package com.selvatro.sample.ui.chats.tim;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Signs the user in to Tencent IM with the signature the app's server issued, and tells the view
 * on the main thread.
 */
public class PojoLoginPresenter {
    private final ILoginView mView;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public PojoLoginPresenter(ILoginView view) {
        mView = view;
    }

    /**
     * autoLogin: the kit's "log in again on start" flag; the IM service here keeps no login between
     * starts, so the caller logs in each time.
     */
    public void imLoginForDev(final String userId, String userSig, boolean autoLogin) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(final int code, final String desc) {
                mMain.post(() -> mView.onLoginFail("imsdk", code, desc));
            }

            @Override
            public void onSuccess() {
                mMain.post(() -> mView.onLoginSuccess(userId));
            }
        });
    }
}
