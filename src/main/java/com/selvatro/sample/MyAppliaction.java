/*
 * Sets up process-wide state when the app starts: it keeps the application Context for static
 * access and hooks one shared listener into the IM SDK and the chat kit's session list. That
 * listener republishes their callbacks as event-bus messages.
 */
package com.selvatro.sample;

import android.app.Application;
import android.content.Context;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;

import java.util.List;

import lib.view.eventbus.EventBusUtils;

public class MyAppliaction extends Application {
    /**
     * Null until onCreate runs; it holds the application context, so no activity is kept alive
     * through it.
     */
    private static Context context;
    private static final ImListener IM_LISTENER = new ImListener();
    private static boolean imListening;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Guards against adding the same listener twice.
        if (!imListening) {
            imListening = true;
            // The kit's session list listens first, so 28672 finds a new message's conversation in it.
            SessionManager.getInstance().addUnreadWatcher(IM_LISTENER);
            TIMManager.getInstance().addMessageListener(IM_LISTENER);
        }
    }

    public static Context getContext() {
        return context;
    }

    /** IM to app events: 28673 unread total, 28672 each new message, 20480 a custom message's element. */
    private static class ImListener implements TIMMessageListener, SessionManager.MessageUnreadWatcher {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                EventBusUtils.sendMessageEvent(28672, msg);
                // After the message's own event, one more event for each custom element, in
                // element order.
                for (int i = 0; i < msg.getElementCount(); i++) {
                    if (msg.getElement(i) instanceof TIMCustomElem) EventBusUtils.sendMessageEvent(20480, msg.getElement(i));
                }
            }
            return false;
        }

        @Override
        public void updateUnread(int count) {
            EventBusUtils.sendMessageEvent(28673, count);
        }
    }
}
