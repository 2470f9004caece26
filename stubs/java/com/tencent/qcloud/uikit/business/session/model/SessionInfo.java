/* Stand-in for TUIKit's SessionInfo: one C2C conversation of the logged-in user. */
package com.tencent.qcloud.uikit.business.session.model;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

public class SessionInfo {
    final String peer;
    private String title;
    private String iconUrl;
    MessageInfo lastMessage;
    int unRead;

    SessionInfo(String peer) {
        this.peer = peer;
        this.title = peer;
    }

    /** Only C2C conversations here. */
    public boolean isGroup() {
        return false;
    }

    public String getPeer() {
        return peer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public int getUnRead() {
        return unRead;
    }
}
