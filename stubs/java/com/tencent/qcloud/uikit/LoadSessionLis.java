/* Stand-in for TUIKit's LoadSessionLis (locally added to the kit): told when sessions are loaded. */
package com.tencent.qcloud.uikit;

import com.tencent.qcloud.uikit.api.session.ISessionProvider;

public interface LoadSessionLis {
    void loadSucced(ISessionProvider provider);
}
