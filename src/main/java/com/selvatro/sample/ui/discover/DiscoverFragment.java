/*
 * Shows a stack of user cards that are dragged to like or dislike, loads the users from the
 * presenter using a filter saved through SPUtils, and opens a match screen when a like reply asks
 * for it. A drag first reaches onSwipeTo, which records the card and a like state from the drag
 * offset. It then reaches onSwiped, which sends the request and removes or reorders the card, and
 * swiping one of the first three positions loads more users. Like buttons and bus events work the
 * other way round: they send requestFavoriteByID2 first, and result() then swipes the card out
 * with toLeft or toRight. The isFromButton, mLastItem and mOtherUserInfo fields carry state
 * between these callbacks, so each request goes out before the swipe it triggers.
 */
package com.selvatro.sample.ui.discover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvatro.sample.MyAppliaction;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseFragment;
import com.selvatro.sample.ui.discover.adapter.DiscOverListAdapter;
import com.selvatro.sample.ui.discover.beans.DiscoverBean;
import com.selvatro.sample.ui.discover.beans.LikeBean;
import com.selvatro.sample.ui.discover.presenter.DiscoverPresenterImpl;
import com.selvatro.sample.ui.discover.presenter.IDiscoverPresenter;
import com.selvatro.sample.ui.discover.ui.LikeActivity;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.home.ui.FilterActivity;
import com.selvatro.sample.ui.home.ui.UserDetailActivity;
import com.selvatro.sample.ui.my.ui.VIPDialogActivity;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.MyAMapHelper;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.selvatro.sample.views.tantan.OverLayCardLayoutManager;
import com.selvatro.sample.views.tantan.RenRenCallback;

import io.reactivex.ObservableTransformer;

import java.util.List;
import java.util.Map;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @介绍： 发现页面
 */
@BindEventBus
public class DiscoverFragment extends BaseFragment<IDiscoverPresenter.View,
        IDiscoverPresenter.Presenter> implements IDiscoverPresenter.View {

    @BindView(R.id.rv)
    RecyclerView recyclerView;

    private DiscOverListAdapter adapter;
    private RenRenCallback callback;
    /**
     * Started only from the bus event with code 2097169 and stopped in onDestroyView.
     */
    private final MyAMapHelper locationHelper = new MyAMapHelper(MyAppliaction.getContext());

    /**
     * Empty until a location result arrives; loadData sends them as they are, so requests made
     * before that carry no coordinates.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * Filter values are sent as strings; init overwrites these defaults with the saved ones, using
     * the same defaults when nothing is saved.
     */
    private String startDistance = "0";
    private String distance = "100";
    private String expectGender = "-1";
    private String expectAgeStart = "18";
    private String expectAgeEnd = "50";
    private String expectHobby = "";

    /**
     * Likes left for a non-VIP user, taken from each like reply; zero or less puts the last card
     * back and opens the VIP dialog.
     */
    private int count = 1;
    /**
     * Card last released by a drag in onSwiped; the like replies add it back to the list when the
     * like limit is reached.
     */
    private DiscoverBean.DataBean.ListBean mLastItem;
    // 1：左滑（不喜欢），2：右滑（喜欢）
    private int swipedState = 0;
    /**
     * Position of the card being dragged, set only while more than one card is shown; onSwiped
     * acts on a drag only when the swiped position equals it.
     */
    private int lastPos = -1;
    /**
     * User the match screen is opened for; set by each swipe, like button or detail event, and
     * null when card() finds no matching card.
     */
    private DiscoverBean.DataBean.ListBean mOtherUserInfo;
    /**
     * Cleared by onSwiped after it handles that swipe, or by a failed like reply.
     */
    private boolean isFromButton = false;
    private boolean isRightSwaiped = true;
    // Set by loadData: true makes the next user list replace the cards shown.
    private boolean replaceCards;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public IDiscoverPresenter.Presenter createPresenter() {
        return new DiscoverPresenterImpl(mContext);
    }

    @Override
    public IDiscoverPresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        //绑定ButterKnife
        ButterKnife.bind(this, viewRoot);

        // Each key holds one filter value, read back here and written by the filter event;
        // toString turns the stored value into the String fields.
        startDistance = SPUtils.get(mContext, "FILTER_DISC_0", "0").toString();
        distance = SPUtils.get(mContext, "FILTER_DISC_1", "100").toString();
        expectGender = SPUtils.get(mContext, "FILTER_DISC_2", "-1").toString();
        expectAgeStart = SPUtils.get(mContext, "FILTER_DISC_3", "18").toString();
        expectAgeEnd = SPUtils.get(mContext, "FILTER_DISC_4", "50").toString();
        expectHobby = SPUtils.get(mContext, "FILTER_DISC_5", "").toString();

        //初始化View
        initView();
    }

    private void initView() {

        recyclerView.setLayoutManager(new OverLayCardLayoutManager(mContext));
        adapter = new DiscOverListAdapter();
        // Shown while the adapter has no data, which is the case until the first user list
        // arrives.
        adapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.adapter_loading_data_view, recyclerView, false));
        recyclerView.setAdapter(adapter);

        // Its listener gets drag offsets in onSwipeTo and finished swipes in onSwiped; toLeft and
        // toRight let result() swipe the top card from code.
        callback = new RenRenCallback();
        callback.setSwipeListener(new RenRenCallback.OnSwipeListener() {
            @Override
            public void onSwiped(int adapterPosition, int direction) {
                // isFromButton is true when the like or dislike was sent from a button or an event, not
                // a drag. The swipe that follows the reply then removes the card for good instead
                // of moving it to the front of the list.
                if (!isFromButton) {
                    // A swipe counts only for the card last tracked by onSwipeTo; any other swipe
                    // leaves the list and swipedState as they are.
                    if (lastPos == adapterPosition) {
                        mLastItem = adapter.getItem(adapterPosition);
                        // With one card left the swipe sends nothing and the card stays in the
                        // data; returning here also skips the swipedState reset and the load
                        // below.
                        if (adapter.getItemCount() <= 1) {
                            return;
                        }
                        // State 1 (offset past -50) sends flag "0" and state 2 (past +50) sends
                        // flag "1"; left and right swipes drop the card, up and down swipes move
                        // it to the front.
                        if (1 == swipedState) {
                            getPresenter().requestFavoriteByID(AppUtils.getUserID(mContext), "0", "" + adapter.getData().get(adapterPosition).getUserId());
                            if (direction == ItemTouchHelper.DOWN || direction == ItemTouchHelper.UP) {
                                // After an up or down swipe the card moves to index 0 rather than
                                // being dropped, so the list keeps its size. mOtherUserInfo keeps the
                                // card for the match screen in result().
                                mOtherUserInfo = adapter.getData().remove(adapterPosition);
                                adapter.getData().add(0, mOtherUserInfo);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            } else {
                                // Example: with five cards, a left drag released at offset -80
                                // gives state 1, flag "0" goes out and the list drops to four
                                // cards.
                                mOtherUserInfo = adapter.getData().get(adapterPosition);
                                adapter.getData().remove(adapterPosition);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        } else if (2 == swipedState) {
                            getPresenter().requestFavoriteByID(AppUtils.getUserID(mContext), "1", "" + adapter.getData().get(adapterPosition).getUserId());
                            if (direction == ItemTouchHelper.DOWN || direction == ItemTouchHelper.UP) {
                                mOtherUserInfo = adapter.getData().remove(adapterPosition);
                                adapter.getData().add(0, mOtherUserInfo);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            } else {
                                mOtherUserInfo = adapter.getData().get(adapterPosition);
                                adapter.getData().remove(adapterPosition);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            // A drag that never passed ±50 sends no request; the card just moves
                            // to index 0.
                            mOtherUserInfo = adapter.getData().remove(adapterPosition);
                            adapter.getData().add(0, mOtherUserInfo);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                        // Reset so the next drag starts with no state; onSwipeTo sets it again
                        // once the offset passes 50.
                        swipedState = 0;
                    }
                } else {
                    mOtherUserInfo = adapter.getData().get(adapterPosition);
                    adapter.getData().remove(adapterPosition);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    isFromButton = false;
                }
                // A swipe at position 0, 1 or 2 fetches more users, which loadData(false) appends
                // to the list; this runs on the button path too.
                if (adapterPosition <= 2) {
                    loadData(false);
                }
            }

            @Override
            public void onSwipeTo(RecyclerView.ViewHolder viewHolder, float offset) {
                // With one card left no position is tracked, so onSwiped ignores the drag.
                if (adapter.getItemCount() > 1) {
                    lastPos = viewHolder.getAdapterPosition();
                    try {
                        // Offsets within ±50 only hide both icons and do not reset swipedState, so
                        // the state from an earlier, wider offset stays.
                        if (offset < -50) {
                            swipedState = 1;
                            viewHolder.itemView.findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
                            viewHolder.itemView.findViewById(R.id.iv_love).setVisibility(View.INVISIBLE);
                        } else if (offset > 50) {
                            swipedState = 2;
                            viewHolder.itemView.findViewById(R.id.iv_del).setVisibility(View.INVISIBLE);
                            viewHolder.itemView.findViewById(R.id.iv_love).setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.itemView.findViewById(R.id.iv_del).setVisibility(View.INVISIBLE);
                            viewHolder.itemView.findViewById(R.id.iv_love).setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Attaching the callback is what makes drags on the list reach the listener above.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Any child click counts as a like of that card: flag "1" goes out through
        // requestFavoriteByID2, and the card leaves the list only when the reply swipes it right.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Set before the request, so the swipe started by the reply takes the isFromButton path
                // in onSwiped.
                isFromButton = true;
                DiscoverBean.DataBean.ListBean info = (DiscoverBean.DataBean.ListBean) adapter.getItem(position);
                mOtherUserInfo = info;
                getPresenter().requestFavoriteByID2(AppUtils.getUserID(mContext), "1", "" + info.getUserId());
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiscoverBean.DataBean.ListBean info = (DiscoverBean.DataBean.ListBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("extUserID", "" + info.getUserId());
                // The detail screen gets the user id as a string under extUserID.
                AppUtils.openActivity(mContext, UserDetailActivity.class, bundle);
            }
        });

    }

    private void initLocation() {
        // A null location still loads users, with empty coordinates; this request bypasses
        // loadData, so replaceCards keeps its last value.
        locationHelper.startLocation(new MyAMapHelper.OnAMapLocationListener() {
            @Override
            public void result(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    latitude = "" + aMapLocation.getLatitude();
                    longitude = "" + aMapLocation.getLongitude();
                    getPresenter().requestDiscoverUsersByFilter("" + AppUtils.getUserID(mContext), longitude, latitude, startDistance, distance, expectGender, expectAgeStart, expectAgeEnd, expectHobby);
                } else {
                    getPresenter().requestDiscoverUsersByFilter("" + AppUtils.getUserID(mContext), "", "", startDistance, distance, expectGender, expectAgeStart, expectAgeEnd, expectHobby);
                }
            }
        });
    }

    /**
     * 点击过滤
     */
    @OnClick(R.id.toolbar_right)
    public void onViewClicked() {
        // Hands the current filter to the filter screen; onEventBusResult reads the new values
        // from a map with the same key names.
        Bundle bundle = new Bundle();
        bundle.putString("extFrom", "discover");
        bundle.putString("extDistance", distance);
        bundle.putString("extStartDistance", startDistance);
        bundle.putString("extExpectGender", expectGender);
        bundle.putString("extExpectAgeStart", expectAgeStart);
        bundle.putString("extExpectAgeEnd", expectAgeEnd);
        bundle.putString("extExpectHobby", expectHobby);
        AppUtils.openActivity(mContext, FilterActivity.class, bundle);
    }

    private void loadData(boolean replaceCards) {
        // result() reads this flag when the user list arrives, to decide between clearing and
        // appending.
        this.replaceCards = replaceCards;
        getPresenter().requestDiscoverUsersByFilter("" + AppUtils.getUserID(mContext), longitude, latitude, startDistance, distance, expectGender, expectAgeStart, expectAgeEnd, expectHobby);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        // A null event is ignored; the case is chosen by the event's integer code.
        if (event != null) {
            switch (event.getCode()) {
                case 2097153:
                    // The data is cast unchecked to a string map; a missing key sets that filter
                    // field to null, which is then saved and sent.
                    Map<String, String> mMapData = (Map<String, String>) event.getData();
                    startDistance = mMapData.get("extStartDistance");
                    distance = mMapData.get("extDistance");
                    expectGender = mMapData.get("extExpectGender");
                    expectAgeStart = mMapData.get("extExpectAgeStart");
                    expectAgeEnd = mMapData.get("extExpectAgeEnd");
                    expectHobby = mMapData.get("extExpectHobby");

                    SPUtils.put(mContext, "FILTER_DISC_0", startDistance);
                    SPUtils.put(mContext, "FILTER_DISC_1", distance);
                    SPUtils.put(mContext, "FILTER_DISC_2", expectGender);
                    SPUtils.put(mContext, "FILTER_DISC_3", expectAgeStart);
                    SPUtils.put(mContext, "FILTER_DISC_4", expectAgeEnd);
                    SPUtils.put(mContext, "FILTER_DISC_5", expectHobby);
                    // Passing true clears the cards before the results for the new filter are
                    // added.
                    loadData(true);
                    break;
                case 2097154:
                    // isFromButton is set before the request so the swipe started by the reply
                    // removes the card instead of moving it.
                    isFromButton = true;
                    UserDetailBean.DataBean mUserDetailBean = (UserDetailBean.DataBean) event.getData();
                    // card() looks the user up among the cards shown; if the user is absent,
                    // mOtherUserInfo is null and no match screen opens.
                    mOtherUserInfo = card(mUserDetailBean.getUserId());
                    getPresenter().requestFavoriteByID2(AppUtils.getUserID(mContext), "1", "" + mUserDetailBean.getUserId());
                    break;
                case 2097155:
                    // Same as the case above, but flag "0" is sent.
                    isFromButton = true;
                    UserDetailBean.DataBean mUserDetailBean1 = (UserDetailBean.DataBean) event.getData();
                    mOtherUserInfo = card(mUserDetailBean1.getUserId());
                    getPresenter().requestFavoriteByID2(AppUtils.getUserID(mContext), "0", "" + mUserDetailBean1.getUserId());
                    break;
                case 2097169:
                    // Starts location; its result sends a user request.
                    initLocation();
                    break;
                default:
                    break;
            }
        }
    }

    /** The card of this user in the list (the user the answer's match screen names), or null. */
    private DiscoverBean.DataBean.ListBean card(Long userId) {
        for (DiscoverBean.DataBean.ListBean info : adapter.getData()) {
            // equals compares the Long values, where == would compare boxed references; a card
            // whose id is null throws here.
            if (info.getUserId().equals(userId)) return info;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Ends the location updates started by initLocation when the view is destroyed.
        locationHelper.stopLocation();
        super.onDestroyView();
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Returns the base fragment's bindToLifecycle transformer for the presenter's streams.
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // The action names the request that replied, and data is cast to the bean for that
        // request.
        switch (action) {
            case "requestDiscoverUsersByFilter":
                DiscoverBean bean = (DiscoverBean) data;
                // Only code "0000" adds cards, "2005" opens the login screen, and any other code
                // or a null bean shows the network toast; each case below starts with the same
                // check.
                if (bean != null && "0000".equals(bean.getCode())) {
                    // A fresh load (a changed filter) replaces the cards shown; any other load adds
                    // its results to them.
                    if (replaceCards) adapter.getData().clear();
                    // Example: with 4 cards and a reply of 10 users, an append gives 14 cards and
                    // a replacing load gives 10.
                    adapter.addData(bean.getData().getList());
                    LogUtils.e("--数量0" + adapter.getItemCount());
                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestFavoriteByID0":
                LikeBean bean3 = (LikeBean) data;
                // A dislike reply changes nothing on success, since onSwiped already moved or
                // removed the card.
                if (bean3 != null && "0000".equals(bean3.getCode())) {

                } else if (bean3 != null && "2005".equals(bean3.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestFavoriteByID1":
                LikeBean bean1 = (LikeBean) data;
                if (bean1 != null && "0000".equals(bean1.getCode())) {
                    // Only non-VIP replies ("0") have their count checked; with count 0 the
                    // dragged card goes back to the end of the list, while count 3 puts nothing
                    // back.
                    if ("0".equals(bean1.getData().getIsVip())) {
                        count = bean1.getData().getCount();
                        if (count <= 0) {
                            List<DiscoverBean.DataBean.ListBean> mData = adapter.getData();
                            if (mLastItem != null) {
                                mData.add(mLastItem);
                            }
                            // setNewData is given the adapter's own list, now holding the restored
                            // card, to refresh the view.
                            adapter.setNewData(mData);
                            isRightSwaiped = false;
                            ToastUtils.showToastNormal(R.string.toast_discover_count);
                            AppUtils.openActivity(mContext, VIPDialogActivity.class);
                        } else {
                            isRightSwaiped = true;
                        }
                    } else {
                        isRightSwaiped = true;
                    }

                    // Any successful like whose reply has isMatch "1" opens the match screen, even
                    // one that hit the limit, using the card saved in onSwiped.
                    if ("1".equals(bean1.getData().getIsMatch()) && mOtherUserInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extOtherAvator", mOtherUserInfo.getHeadPhoto());
                        bundle.putString("extOtherUserID", mOtherUserInfo.getUserId() + "");
                        bundle.putString("extOtherNickname", mOtherUserInfo.getNickName());
                        AppUtils.openActivity(mContext, LikeActivity.class, bundle);
                    }
                } else if (bean1 != null && "2005".equals(bean1.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean1 != null && "3001".equals(bean1.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_discover_count);
                    List<DiscoverBean.DataBean.ListBean> mData = adapter.getData();
                    if (mLastItem != null) {
                        mData.add(mLastItem);
                    }
                    adapter.setNewData(mData);
                    isRightSwaiped = false;
                    AppUtils.openActivity(mContext, VIPDialogActivity.class);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestFavoriteByID20":
                LikeBean bean0 = (LikeBean) data;
                if (bean0 != null && "0000".equals(bean0.getCode())) {
                    isFromButton = true;
                    // isFromButton is set again, so the swipe caused by toLeft removes the card in
                    // onSwiped.
                    callback.toLeft(recyclerView);
                } else if (bean0 != null && "2005".equals(bean0.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    // Cleared so the next drag is handled as a normal swipe, since no toLeft
                    // follows.
                    isFromButton = false;
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestFavoriteByID21":
                LikeBean bean11 = (LikeBean) data;
                if (bean11 != null && "0000".equals(bean11.getCode())) {
                    // Unlike the drag path, the card is still in the list here; toRight swipes it
                    // out only while likes remain, and onSwiped removes it because isFromButton is
                    // still true.
                    if ("0".equals(bean11.getData().getIsVip())) {
                        count = bean11.getData().getCount();
                        if (count <= 0) {
                            List<DiscoverBean.DataBean.ListBean> mData = adapter.getData();
                            // Only a card that a drag removed goes back; the like button's card
                            // is still in the list.
                            if (mLastItem != null && !isFromButton) {
                                mData.add(mLastItem);
                            }
                            adapter.setNewData(mData);
                            isRightSwaiped = false;
                            // Cleared here because no swipe follows to clear it in onSwiped.
                            isFromButton = false;
                            ToastUtils.showToastNormal(R.string.toast_discover_count);
                            AppUtils.openActivity(mContext, VIPDialogActivity.class);
                        } else {
                            isRightSwaiped = true;
                            callback.toRight(recyclerView);
                        }
                    } else {
                        isRightSwaiped = true;
                        callback.toRight(recyclerView);
                    }
                    // mOtherUserInfo is the card set by the button or event before the request.
                    if ("1".equals(bean11.getData().getIsMatch()) && mOtherUserInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extOtherAvator", mOtherUserInfo.getHeadPhoto());
                        bundle.putString("extOtherUserID", mOtherUserInfo.getUserId() + "");
                        bundle.putString("extOtherNickname", mOtherUserInfo.getNickName());
                        AppUtils.openActivity(mContext, LikeActivity.class, bundle);
                    }
                } else if (bean11 != null && "2005".equals(bean11.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean11 != null && "3001".equals(bean11.getCode())) {
                    // Same handling as a zero like count above.
                    ToastUtils.showToastNormal(R.string.toast_discover_count);
                    List<DiscoverBean.DataBean.ListBean> mData = adapter.getData();
                    if (mLastItem != null && !isFromButton) {
                        mData.add(mLastItem);
                    }
                    adapter.setNewData(mData);
                    isRightSwaiped = false;
                    isFromButton = false;
                    AppUtils.openActivity(mContext, VIPDialogActivity.class);
                } else {
                    // As in the dislike reply, cleared because no swipe follows.
                    isFromButton = false;
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            default:
                break;
        }
    }
}
