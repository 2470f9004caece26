/*
 * Both start methods put the conversation into a Bundle under the INTENT_* keys and open this
 * activity through AppUtils; init then adds one fragment that reads those extras.
 */
package com.selvatro.sample.ui.chats;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.SPUtils;

/**
 * Hosts PersonalChatFragment for one conversation; its extras are the fragment's arguments.
 */
public class ChatActivity extends BaseActivity {

    /** A chat with one user; the avatars are shown beside the messages. */
    public static void startC2CChat(Context context, String peerId, String nickname, String peerAvatar, String myAvatar) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_DATA", peerId);
        bundle.putString("INTENT_NICKNAME", nickname);
        bundle.putString("INTENT_AVATOR", peerAvatar);
        bundle.putString("INTENT_AVATOR_MY", myAvatar);
        AppUtils.openActivity(context, ChatActivity.class, bundle);
    }

    /** A group conversation in the same host, titled with the group id and without a peer avatar. */
    public static void startGroupChat(Context context, String groupId) {
        // The group id stands as both peer id and nickname; the user's own avatar comes from the
        // stored SP_USER_AVATOR value, or "" when none is stored.
        startC2CChat(context, groupId, groupId, null, SPUtils.get(context, "SP_USER_AVATOR", "").toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * No presenter and no view, so BaseActivity does no presenter wiring.
     */
    @Override
    public BasePresenterImpl createPresenter() {
        return null;
    }

    @Override
    public IBasePresenter createView() {
        return null;
    }

    @Override
    public void init() {
        // White translucent status bar in light mode, so its icons are drawn dark on the white
        // background.
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext, R.color.bgColorWhite));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // After recreation the fragment manager restores the fragment itself, so it is only added
        // when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.chat_container) == null) {
            PersonalChatFragment fragment = new PersonalChatFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.chat_container, fragment).commit();
        }
    }
}
