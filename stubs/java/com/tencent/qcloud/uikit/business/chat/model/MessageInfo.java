/* Stand-in for TUIKit's MessageInfo: a message as the kit shows it. */
package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class MessageInfo {
    private final TIMMessage msg;

    public MessageInfo(TIMMessage msg) {
        this.msg = msg;
    }

    public TIMMessage getTIMMessage() {
        return msg;
    }

    /** The text shown for the message: a text's words, a custom message's description. */
    public String getExtra() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem e = msg.getElement(i);
            sb.append(e instanceof TIMTextElem ? ((TIMTextElem) e).getText()
                    : e instanceof TIMCustomElem ? ((TIMCustomElem) e).getDesc() : "");
        }
        return sb.toString();
    }
}
