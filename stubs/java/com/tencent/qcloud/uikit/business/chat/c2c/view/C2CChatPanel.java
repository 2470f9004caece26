/*
 * Stand-in for TUIKit's C2CChatPanel (locally modified kit): title bar, the messages with one peer
 * (with avatars), and an input box whose send button sends a text through ImServer. While it is
 * shown, the peer's messages count as read.
 */
package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;

public class C2CChatPanel extends LinearLayout {
    private final PageTitleBar titleBar;
    private final ScrollView scroll;
    private final LinearLayout list;
    private final LinearLayout inputGroup;
    private final EditText input;
    private final int dp;
    private String peer;
    private String peerAvatar;
    private String myAvatar;
    private final Runnable onChange = this::showMessages;

    public C2CChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dp = (int) getResources().getDisplayMetrics().density;
        titleBar = new PageTitleBar(context);
        addView(titleBar);
        scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        scroll.addView(list);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputGroup = new LinearLayout(context);
        inputGroup.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setId(R.id.tim_input);
        inputGroup.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageButton send = new ImageButton(context);
        send.setId(R.id.tim_send);
        send.setImageResource(android.R.drawable.ic_menu_send);
        send.setOnClickListener(v -> send());
        inputGroup.addView(send);
        addView(inputGroup);
    }

    public void initDefault(String peerAvatar, String myAvatar) {
        this.peerAvatar = peerAvatar;
        this.myAvatar = myAvatar;
    }

    public void setBaseChatId(String peer) {
        this.peer = peer;
        SessionManager.getInstance().openChat(peer, onChange);
        showMessages();
    }

    public void setBaseChatTitle(String title) {
        titleBar.setTitle(title);
    }

    public void hideInputGroup() {
        inputGroup.setVisibility(GONE);
    }

    public PageTitleBar getTitleBar() {
        return titleBar;
    }

    private void send() {
        String text = input.getText().toString().trim();
        String me = TIMManager.getInstance().getLoginUser();
        if (text.isEmpty() || me.isEmpty() || peer == null) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        ImServer.deliver(me, peer, elem);
        input.setText("");
        SessionManager.getInstance().refresh();
        showMessages();
    }

    private void showMessages() {
        list.removeAllViews();
        for (TIMMessage m : ImServer.history(TIMManager.getInstance().getLoginUser(), peer)) {
            boolean self = m.isSelf();
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(self ? Gravity.END : Gravity.START);
            row.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
            ImageView avatar = new ImageView(getContext());
            String url = self ? myAvatar : peerAvatar;
            if (!TextUtils.isEmpty(url)) {
                Glide.with(getContext()).load(url).into(avatar);
            }
            TextView text = new TextView(getContext());
            text.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
            text.setText(new MessageInfo(m).getExtra());
            LayoutParams size = new LayoutParams(36 * dp, 36 * dp);
            if (self) {
                row.addView(text);
                row.addView(avatar, size);
            } else {
                row.addView(avatar, size);
                row.addView(text);
            }
            list.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroll.post(() -> scroll.fullScroll(FOCUS_DOWN));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SessionManager.getInstance().closeChat(onChange);
    }
}
