/*
 * Shows a one-to-one chat panel built from the fragment's arguments. onCreateView inflates the
 * layout and reads the peer id, nickname and both avatars from the bundle. It then calls initView,
 * which sets up the C2CChatPanel with those values, picks its title and wires the title bar's left
 * button.
 */
package com.selvatro.sample.ui.chats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvatro.sample.R;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;

/**
 * 个人聊天的Fragment
 */
public class PersonalChatFragment extends BaseFragment{
    private View mBaseView;
    private C2CChatPanel chatPanel;
    private PageTitleBar chatTitleBar;
    /**
     * Peer id read from "INTENT_DATA". Besides identifying the chat, it decides the panel title
     * and whether the input area is hidden.
     */
    private String chatId;
    private String nickname;
    private String avator;
    private String myAvator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.chat_fragment_personal, container, false);
        // Arguments must be set before this fragment is shown, because a missing bundle throws
        // here. Keys that are absent in the bundle give null.
        Bundle datas = getArguments();
        chatId = datas.getString("INTENT_DATA");
        nickname = datas.getString("INTENT_NICKNAME");
        avator = datas.getString("INTENT_AVATOR");
        myAvator = datas.getString("INTENT_AVATOR_MY");

        initView();
        return mBaseView;
    }

    private void initView() {
        chatPanel = mBaseView.findViewById(R.id.chat_panel);
        chatPanel.initDefault(avator,myAvator);
        chatPanel.setBaseChatId(chatId);
        // chatId is dereferenced directly, so a null peer id throws here. The four fixed ids get
        // resource titles, and any other id shows the passed nickname.
        if(chatId.equals("woodsAdmin")){
            chatPanel.setBaseChatTitle(getString(R.string.show_title_sys_msg));
        }else if(chatId.equals("woodsAdminForAct")){
            chatPanel.setBaseChatTitle(getString(R.string.show_title_act_msg));
        }else if("3".equals(chatId)){
            chatPanel.setBaseChatTitle(getString(R.string.kf_tim_01));
        }else if("4".equals(chatId)){
            chatPanel.setBaseChatTitle(getString(R.string.kf_tim_02));
        }else {
            chatPanel.setBaseChatTitle(nickname);
        }

        // Only the two admin ids lose the input area, so peers "3" and "4" can still be answered.
        if(chatId.equals("woodsAdmin") || chatId.equals("woodsAdminForAct")){
            chatPanel.hideInputGroup();
        }

        chatTitleBar = chatPanel.getTitleBar();
        chatTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

}
