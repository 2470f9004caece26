/* Stand-in for the Tencent IM SDK's TIMMessage: a C2C message held by ImServer. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final String sender;
    final String receiver;
    final long time = System.currentTimeMillis() / 1000;
    /** Read by the receiver. */
    boolean read;
    private final List<TIMElem> elems = new ArrayList<>();

    TIMMessage(String sender, String receiver, TIMElem elem) {
        this.sender = sender;
        this.receiver = receiver;
        elems.add(elem);
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return new TIMUserProfile(sender);
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return time;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }
}
