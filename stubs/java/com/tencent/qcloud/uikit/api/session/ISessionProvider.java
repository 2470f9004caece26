/* Stand-in for TUIKit's ISessionProvider: the session list shown by the session panel. */
package com.tencent.qcloud.uikit.api.session;

import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

import java.util.List;

public interface ISessionProvider {
    /** The live, mutable list. */
    List<SessionInfo> getDataSource();
}
