/* Stand-in for the Tencent IM SDK's TIMMessageListener. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** New messages for the logged-in user, on the main thread; true stops the other listeners. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
