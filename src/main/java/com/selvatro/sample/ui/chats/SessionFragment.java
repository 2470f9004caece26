/*
 * Lists chat sessions and fills them in with user profiles. On resume, or on certain event-bus
 * codes, it loads sessions through SessionPanel and keeps the provider and its list in mProvider
 * and mData. It then joins all peer ids into one comma-separated string and asks the presenter for
 * those profiles. The presenter replies through result(), which rewrites titles and avatars in
 * mData, drops the current user's own session and hands the provider back to the adapter. Clicking
 * a session opens ChatActivity as either a group chat or a one-to-one chat.
 */
package com.selvatro.sample.ui.chats;

import android.os.Handler;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseFragment;
import com.selvatro.sample.ui.my.beans.ImUserInfoBean;
import com.selvatro.sample.ui.my.presenter.IUserPresenter;
import com.selvatro.sample.ui.my.presenter.UserPresenterImpl;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.tencent.qcloud.uikit.LoadSessionLis;
import com.tencent.qcloud.uikit.api.session.ISessionProvider;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionAdapter;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;

import io.reactivex.ObservableTransformer;

import java.util.List;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class SessionFragment extends BaseFragment<IUserPresenter.View, IUserPresenter.Presenter> implements IUserPresenter.View, SessionClickListener {
    @BindView(R.id.session_panel)
    SessionPanel sessionPanel;
    /**
     * Session list from the last load. result() walks this list, so a load must have set it before
     * any profile reply arrives.
     */
    private List<SessionInfo> mData;
    /**
     * Provider whose data source result() edits in place and then passes back to the adapter.
     */
    private ISessionProvider mProvider;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_session;
    }

    @Override
    public IUserPresenter.Presenter createPresenter() {
        return new UserPresenterImpl(mContext);
    }

    @Override
    public IUserPresenter.View createView() {
        return this;
    }

    /**
     * Reloads the sessions every time the fragment resumes. The null check covers a resume that
     * happens before init has bound the panel.
     */
    public void onResume() {
        super.onResume();
        if (sessionPanel != null) {
            sessionPanel.loadSessionData(new LoadSessionLis() {
                @Override
                public void loadSucced(ISessionProvider provider) {
                    mProvider = provider;
                    if (provider != null) {
                        mData = provider.getDataSource();
                        StringBuilder sb = new StringBuilder();
                        // Builds "a,b," from peers a and b, and the substring then trims the
                        // trailing comma to give "a,b". An empty list builds nothing, so no
                        // request is sent.
                        for (int i = 0;i<mData.size();i++){
                            sb.append(mData.get(i).getPeer()+",");
                        }
                        if(sb.length()>0){
                            getPresenter().requestUserInfosByIDs(sb.toString().substring(0,sb.length()-1));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void init() {
        // The view must be bound first, because every later line uses sessionPanel. This fragment
        // then registers itself as the click listener.
        ButterKnife.bind(this, viewRoot);
        sessionPanel.initDefault();
        sessionPanel.setSessionClick(this);
    }

    @Override
    public void onSessionClick(SessionInfo session) {
        if (session.isGroup()) {
            ChatActivity.startGroupChat(getActivity(), session.getPeer());
        } else {
            // When the title equals the sender identifier of the last message, the nickname from
            // that sender profile is passed instead of the title. This path needs a last message
            // that has a sender profile. The user's own avatar comes from SPUtils key
            // "SP_USER_AVATOR" and defaults to an empty string.
            if (session.getTitle().equals(session.getLastMessage().getTIMMessage().getSenderProfile().getIdentifier())){
                ChatActivity.startC2CChat(mContext, session.getPeer(),
                        session.getLastMessage().getTIMMessage().getSenderProfile().getNickName(),
                        session.getIconUrl(), SPUtils.get(mContext, "SP_USER_AVATOR", "").toString());
            }else {
                ChatActivity.startC2CChat(mContext, session.getPeer(),
                        session.getTitle(), session.getIconUrl(), SPUtils.get(mContext, "SP_USER_AVATOR", "").toString());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        if(event != null){
            switch (event.getCode()) {
                // Code 4098 repeats the full onResume reload.
                case 4098:
                    onResume();
                    break;
                // Code 28672 requests profiles for the adapter's current list without reloading
                // it. The reply is still applied to mData.
                case 28672:
                    SessionAdapter adapter = sessionPanel.getSessionAdapter();
                    List<SessionInfo> mList = adapter.getDataSource();
                    if(mList != null){
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0;i<mList.size();i++){
                            sb.append(mList.get(i).getPeer()+",");
                        }
                        if(sb.length()>0){
                            getPresenter().requestUserInfosByIDs(sb.toString().substring(0,sb.length()-1));
                        }
                    }
                    break;
                case 39313:
                    // Code 39313 repeats the load after 500 ms. The new Handler is tied to the
                    // main looper because this subscriber runs on ThreadMode.MAIN.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sessionPanel.loadSessionData(new LoadSessionLis() {
                                @Override
                                public void loadSucced(ISessionProvider provider) {
                                    mProvider = provider;
                                    if (provider != null) {
                                        mData = provider.getDataSource();
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0;i<mData.size();i++){
                                            sb.append(mData.get(i).getPeer()+",");
                                        }
                                        if(sb.length()>0){
                                            getPresenter().requestUserInfosByIDs(sb.toString().substring(0,sb.length()-1));
                                        }
                                    }
                                }
                            });
                        }
                    },500);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        switch (action) {
            case "requestUserInfosByIDs":
                ImUserInfoBean bean = (ImUserInfoBean) data;
                // "0000" is treated as success. "2005" shows the login-timeout toast and opens the
                // login screen. Any other code, or a null bean, is ignored.
                if (bean != null && "0000".equals(bean.getCode())) {
                    int index = -1;
                    for (int i = 0; i < mData.size(); i++) {
                        SessionInfo mSessionInfo = mData.get(i);
                        // For each session, this scans the profiles until a branch matches and
                        // breaks. The four fixed peers get the bundled asset icon and resource
                        // titles whatever j is. A peer matching a userId takes that head photo and
                        // nickname. A peer equal to the current user's id is marked by index. With
                        // an empty profile list, the session is left unchanged.
                        for (int j=0;j<bean.getData().size();j++){
                            if("woodsAdmin".equals(mSessionInfo.getPeer())){
                                mSessionInfo.setIconUrl("file:///android_asset/temp_icon.png");
                                mSessionInfo.setTitle(getString(R.string.show_title_sys_msg));
                                break;
                            }else if("woodsAdminForAct".equals(mSessionInfo.getPeer())){
                                mSessionInfo.setIconUrl("file:///android_asset/temp_icon.png");
                                mSessionInfo.setTitle(getString(R.string.show_title_act_msg));
                                break;
                            }else if("3".equals(mSessionInfo.getPeer())){
                                mSessionInfo.setIconUrl("file:///android_asset/temp_icon.png");
                                mSessionInfo.setTitle(getString(R.string.kf_01));
                                break;
                            }else if("4".equals(mSessionInfo.getPeer())){
                                mSessionInfo.setIconUrl("file:///android_asset/temp_icon.png");
                                mSessionInfo.setTitle(getString(R.string.kf_02));
                                break;
                            }else if(mSessionInfo.getPeer().equals(bean.getData().get(j).getUserId().toString())){
                                mSessionInfo.setIconUrl(bean.getData().get(j).getHeadPhoto());
                                mSessionInfo.setTitle(bean.getData().get(j).getNickName());
                                break;
                            }else if(mSessionInfo.getPeer().equals(AppUtils.getUserID(mContext))){
                                index = i;
                                break;
                            }
                        }

                        // Writes the same, now edited, object back into the provider's list at the
                        // same position.
                        mProvider.getDataSource().set(i,mSessionInfo);
                    }
                    // Removal waits until after the loop so positions stay valid during the scan.
                    // Only the last row found with the user's own id is removed.
                    if(index != -1){
                        mProvider.getDataSource().remove(index);
                    }
                    // Handing the edited provider back to the adapter shows the new titles and
                    // icons.
                    sessionPanel.getSessionAdapter().setDataProvider(mProvider);
                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                }
                break;
            default:
                break;
        }
    }

}
