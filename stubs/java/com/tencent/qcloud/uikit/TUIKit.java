/* Stand-in for Tencent's TUIKit UI module (a locally modified copy the app was built with). */
package com.tencent.qcloud.uikit;

import com.tencent.qcloud.uikit.business.session.model.SessionManager;

public final class TUIKit {
    private TUIKit() {
    }

    /** After the IM logout: drops the kit's sessions and unread state. */
    public static void unInit() {
        SessionManager.getInstance().clear();
    }
}
