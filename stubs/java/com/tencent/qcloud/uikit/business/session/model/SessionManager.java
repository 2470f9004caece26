/*
 * Stand-in for TUIKit's SessionManager: keeps the logged-in user's session list (one live list,
 * rebuilt in place from ImServer so titles/icons the app set survive), the unread total and its
 * watchers, and the chat that is open (its incoming messages count as read).
 */
package com.tencent.qcloud.uikit.business.session.model;

import android.widget.BaseAdapter;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.uikit.api.session.ISessionProvider;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager implements TIMMessageListener {
    private static SessionManager instance;
    private final List<SessionInfo> sessions = new ArrayList<>();
    private final ISessionProvider provider = () -> sessions;
    private final List<MessageUnreadWatcher> watchers = new ArrayList<>();
    private BaseAdapter adapter;
    private String openPeer;
    private Runnable openChat;
    private int unread;

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
            TIMManager.getInstance().addMessageListener(instance);
        }
        return instance;
    }

    /** The watcher is told the unread total each time it changes. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.add(watcher);
    }

    /** Reloads the sessions; the adapter is told of every later change. */
    public ISessionProvider loadSession(BaseAdapter adapter) {
        this.adapter = adapter;
        refresh();
        return provider;
    }

    /** A chat with peer is on screen: its messages count as read, onChange runs on new ones. */
    public void openChat(String peer, Runnable onChange) {
        openPeer = peer;
        openChat = onChange;
        refresh();
    }

    public void closeChat(Runnable onChange) {
        if (openChat == onChange) {
            openPeer = null;
            openChat = null;
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        refresh();
        if (openChat != null) {
            openChat.run();
        }
        return false;
    }

    public void refresh() {
        String user = TIMManager.getInstance().getLoginUser();
        if (openPeer != null) {
            ImServer.markRead(user, openPeer);
        }
        Map<String, SessionInfo> old = new HashMap<>();
        for (SessionInfo s : sessions) {
            old.put(s.peer, s);
        }
        List<SessionInfo> now = new ArrayList<>();
        int total = 0;
        for (String peer : user.isEmpty() ? new ArrayList<String>() : ImServer.peers(user)) {
            SessionInfo s = old.containsKey(peer) ? old.get(peer) : new SessionInfo(peer);
            List<TIMMessage> history = ImServer.history(user, peer);
            s.lastMessage = new MessageInfo(history.get(history.size() - 1));
            s.unRead = ImServer.unread(user, peer);
            total += s.unRead;
            now.add(s);
        }
        sessions.clear();
        sessions.addAll(now);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (total != unread) {
            unread = total;
            for (MessageUnreadWatcher w : new ArrayList<>(watchers)) {
                w.updateUnread(total);
            }
        }
    }

    /** TUIKit.unInit: the user logged out. */
    public void clear() {
        openPeer = null;
        openChat = null;
        refresh();
    }
}
