/*
 * Stand-in for the Tencent IM service itself: one in-process message store shared by everyone in
 * the JVM, as the real service is shared by all clients. deliver() is the one way a message gets
 * sent: the chat panel uses it for the logged-in user, and the backend/system side (or a test)
 * for any other account, e.g. ImServer.deliver("woodsAdmin", "12", customElem).
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ImServer {
    private static final List<TIMMessage> MESSAGES = new ArrayList<>();

    private ImServer() {
    }

    /** Stores a C2C message from one user to another; the receiver, if logged in, gets it. */
    public static TIMMessage deliver(String from, String to, TIMElem elem) {
        TIMMessage msg = new TIMMessage(from, to, elem);
        synchronized (ImServer.class) {
            MESSAGES.add(msg);
        }
        TIMManager.onMain(() -> TIMManager.getInstance().dispatch(msg));
        return msg;
    }

    /** The user's conversation peers, latest message first. */
    public static synchronized List<String> peers(String user) {
        Set<String> peers = new LinkedHashSet<>();
        for (int i = MESSAGES.size() - 1; i >= 0; i--) {
            TIMMessage m = MESSAGES.get(i);
            if (m.sender.equals(user)) {
                peers.add(m.receiver);
            } else if (m.receiver.equals(user)) {
                peers.add(m.sender);
            }
        }
        return new ArrayList<>(peers);
    }

    /** The messages between user and peer, oldest first. */
    public static synchronized List<TIMMessage> history(String user, String peer) {
        List<TIMMessage> out = new ArrayList<>();
        for (TIMMessage m : MESSAGES) {
            if (m.sender.equals(user) && m.receiver.equals(peer) || m.sender.equals(peer) && m.receiver.equals(user)) {
                out.add(m);
            }
        }
        return out;
    }

    /** Messages from peer to user not read yet. */
    public static synchronized int unread(String user, String peer) {
        int n = 0;
        for (TIMMessage m : MESSAGES) {
            if (!m.read && m.sender.equals(peer) && m.receiver.equals(user)) {
                n++;
            }
        }
        return n;
    }

    public static synchronized void markRead(String user, String peer) {
        for (TIMMessage m : MESSAGES) {
            if (m.sender.equals(peer) && m.receiver.equals(user)) {
                m.read = true;
            }
        }
    }
}
