/* Stand-in for TUIKit's SessionPanel (locally modified kit): the list of the user's conversations. */
package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.tencent.qcloud.uikit.LoadSessionLis;
import com.tencent.qcloud.uikit.api.session.ISessionProvider;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionAdapter;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;

public class SessionPanel extends ListView {
    private final SessionAdapter adapter = new SessionAdapter();
    private SessionClickListener click;

    public SessionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDefault() {
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (click != null) {
                click.onSessionClick(adapter.getItem(position));
            }
        });
    }

    public void setSessionClick(SessionClickListener click) {
        this.click = click;
    }

    public void loadSessionData(LoadSessionLis lis) {
        ISessionProvider provider = SessionManager.getInstance().loadSession(adapter);
        adapter.setDataProvider(provider);
        lis.loadSucced(provider);
    }

    public SessionAdapter getSessionAdapter() {
        return adapter;
    }
}
