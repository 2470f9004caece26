/*
 * Stand-in for the Tencent IM SDK's TIMManager: login with a user signature the app's server
 * issued (checked with backend.Signer), logout, and the new-message listeners. Messages live in
 * ImServer. Callbacks run on the main thread, as the SDK's do.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Signer;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private volatile String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void login(String userId, String userSig, TIMCallBack cb) {
        boolean ok = userId != null && !userId.isEmpty() && Signer.verify("im:" + userId, userSig);
        if (ok) {
            loginUser = userId;
        }
        onMain(() -> {
            if (ok) {
                cb.onSuccess();
            } else {
                cb.onError(70001, "userSig invalid for " + userId);
            }
        });
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        onMain(cb::onSuccess);
    }

    /** The logged-in user's id, "" when none. */
    public String getLoginUser() {
        return loginUser;
    }

    /** Adding the same listener twice keeps one. */
    public synchronized void addMessageListener(TIMMessageListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /** On the main thread: hands a message to the listeners if it is for the logged-in user. */
    void dispatch(TIMMessage msg) {
        if (!msg.receiver.equals(loginUser)) {
            return;
        }
        List<TIMMessage> msgs = Collections.singletonList(msg);
        List<TIMMessageListener> ls;
        synchronized (this) {
            ls = new ArrayList<>(listeners);
        }
        for (TIMMessageListener l : ls) {
            if (l.onNewMessages(msgs)) {
                break;
            }
        }
    }
}
