/*
 * Shows a swipeable stack of user cards and turns swipes and like events into like or dislike
 * requests to the presenter. init restores six filter values from SPUtils and initView attaches
 * the adapter and this swipe listener, but no users are asked for until the 2097169 event starts a
 * location fix, whose result or absence sends the first query. Each query reply fills the adapter,
 * replacing the stack when replaceCards is set. onCardScrolled records the top card's user and
 * direction in mOtherUserInfo and isLeft, and onCardDismiss then sends the like or dislike. Like
 * replies may put the card back, open VIPDialogActivity or open LikeActivity, and the
 * isClickLikeImg and isCovering flags tie each reply to how its like began.
 */
package com.selvatro.sample.ui.discover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.beyondsw.lib.widget.StackCardsView;
import com.selvatro.sample.MyAppliaction;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseFragment;
import com.selvatro.sample.ui.discover.adapter.CardAdapter;
import com.selvatro.sample.ui.discover.beans.BaseCardItem;
import com.selvatro.sample.ui.discover.beans.DiscoverBean;
import com.selvatro.sample.ui.discover.beans.ImageCardItem;
import com.selvatro.sample.ui.discover.beans.LikeBean;
import com.selvatro.sample.ui.discover.presenter.DiscoverPresenterImpl;
import com.selvatro.sample.ui.discover.presenter.IDiscoverPresenter;
import com.selvatro.sample.ui.discover.ui.LikeActivity;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.home.ui.FilterActivity;
import com.selvatro.sample.ui.home.ui.UserDetailActivity;
import com.selvatro.sample.ui.my.ui.VIPDialogActivity;
import com.selvatro.sample.utils.ActivitiesManager;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.DensityUtils;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.MyAMapHelper;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the presenter's view and the card stack's swipe listener, so server replies
 * arrive in result and gestures arrive in onCardScrolled and onCardDismiss.
 */
@BindEventBus
public class DiscoverNewFragment extends BaseFragment<IDiscoverPresenter.View, IDiscoverPresenter.Presenter> implements IDiscoverPresenter.View, StackCardsView.OnCardSwipedListener {

    /**
     * Bound by ButterKnife in init, so it is null until init has run.
     */
    @BindView(R.id.cards)
    StackCardsView mCardsView;
    /**
     * Index 0 is the top card: onCardScrolled reads get(0), onCardDismiss removes index 0 and a
     * refused like puts the card back with addItem(0, ...).
     */
    private CardAdapter mAdapter;
    /**
     * Built with the application context when the fragment is created and stopped in
     * onDestroyView.
     */
    private final MyAMapHelper locationHelper = new MyAMapHelper(MyAppliaction.getContext());

    /**
     * Empty until a location fix arrives; loadData sends whatever is held, so queries made before
     * a fix carry empty coordinates.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * These defaults match the SPUtils fallbacks in init, so a first launch queries distance 0 to
     * 100, gender "-1", ages 18 to 50 and no hobby.
     */
    private String startDistance = "0";
    private String distance = "100";
    private String expectGender = "-1";
    private String expectAgeStart = "18";
    private String expectAgeEnd = "50";
    private String expectHobby = "";

    /**
     * Read by result to decide whether a query reply clears the adapter before appending;
     * initLocation and every loadData call shown set it to true.
     */
    private boolean replaceCards;

    /**
     * Set by onCardScrolled: left and down swipes count as left, right and up do not;
     * onCardDismiss sends "0" when it is true and "1" when it is false.
     */
    private boolean isLeft = false;
    /**
     * User of the top card at the last scroll callback; it is not cleared on dismiss, and like
     * replies use it to rebuild a card or to fill the LikeActivity extras.
     */
    private DiscoverBean.DataBean.ListBean mOtherUserInfo;

    /**
     * Remaining like count from the last non-VIP like reply; it is written, then checked right
     * away.
     */
    private int count = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover_new;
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
        // Binding has to happen before initView, which touches mCardsView.
        ButterKnife.bind(this, viewRoot);
        // The filter is stored under FILTER_DISC_0 to FILTER_DISC_5 with the field defaults as
        // fallbacks, and toString turns each stored value into the string the request takes.
        startDistance = SPUtils.get(mContext, "FILTER_DISC_0", "0").toString();
        distance = SPUtils.get(mContext, "FILTER_DISC_1", "100").toString();
        expectGender = SPUtils.get(mContext, "FILTER_DISC_2", "-1").toString();
        expectAgeStart = SPUtils.get(mContext, "FILTER_DISC_3", "18").toString();
        expectAgeEnd = SPUtils.get(mContext, "FILTER_DISC_4", "50").toString();
        expectHobby = SPUtils.get(mContext, "FILTER_DISC_5", "").toString();

        // No data is loaded here; the first query waits for the location event.
        initView();
    }

    private void initView() {
        mCardsView.addOnCardSwipedListener(this);
        mAdapter = new CardAdapter();
        // The card is the screen minus 150 dp in height and 38 dp in width; if dp2px gives 450 and
        // 114 px on a 1920 by 1080 screen, the card is 1470 high and 966 wide.
        int height = DensityUtils.getScreenArea(getActivity()).getHeight() - DensityUtils.dp2px(mContext, 150);
        int width = DensityUtils.getScreenArea(getActivity()).getWidth() - DensityUtils.dp2px(mContext, 38);
        // setAdapter takes the height before the width.
        mCardsView.setAdapter(mAdapter, height, width);
    }

    private void initLocation() {
        // Set before the fix so the reply to the first query replaces any cards already shown.
        replaceCards = true;

        locationHelper.startLocation(new MyAMapHelper.OnAMapLocationListener() {
            @Override
            public void result(AMapLocation aMapLocation) {
                // Coordinates are kept as strings by concatenation, for example 30.5 becomes
                // "30.5"; on a null fix the query goes out with empty coordinates and the fields
                // keep their earlier values.
                if (aMapLocation != null) {
                    latitude = aMapLocation.getLatitude() + "";
                    longitude = aMapLocation.getLongitude() + "";
                    // The user ID is appended to an empty string because the request takes
                    // strings.
                    getPresenter().requestDiscoverUsersByFilter(AppUtils.getUserID(mContext) + "", longitude, latitude, startDistance,
                            distance, expectGender, expectAgeStart, expectAgeEnd, expectHobby);
                } else {
                    getPresenter().requestDiscoverUsersByFilter(AppUtils.getUserID(mContext) + "", "", "", startDistance,
                            distance, expectGender, expectAgeStart, expectAgeEnd, expectHobby);
                }

            }
        });
    }

    /**
     * Hands the current filter to FilterActivity under the same extra names that the 2097153 event
     * reads back, plus extFrom set to "discover".
     */
    @OnClick({R.id.filter})
    public void onViewClicked() {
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

    /**
     * Stores the flag for result, then queries with the current location and filter.
     */
    private void loadData(boolean replaceCards) {
        this.replaceCards = replaceCards;
        getPresenter().requestDiscoverUsersByFilter(AppUtils.getUserID(mContext) + "", longitude, latitude, startDistance,
                distance, expectGender, expectAgeStart, expectAgeEnd, expectHobby);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        Bundle bundle;
        // A null event is ignored.
        if (event == null) {
            return;
        }

        switch (event.getCode()) {
            // The event carries a discover list user; its ID opens UserDetailActivity.
            case 2097665:
                DiscoverBean.DataBean.ListBean info = (DiscoverBean.DataBean.ListBean) event.getData();
                bundle = new Bundle();
                bundle.putString("extUserID", info.getUserId() + "");
                AppUtils.openActivity(mContext, UserDetailActivity.class, bundle);

                break;
            // The event carries a discover list user and sends a "1" like through
            // requestFavoriteByID2.
            case 2097664:
                info = (DiscoverBean.DataBean.ListBean) event.getData();
                // Marks this like as coming from the like image, so a successful
                // requestFavoriteByID21 reply slides the top card off to the right.
                isClickLikeImg = true;
                getPresenter().requestFavoriteByID2(AppUtils.getUserID(mContext), "1", info.getUserId() + "");
                break;
            // The event carries a map keyed like the bundle from onViewClicked; Map.get gives null
            // for an absent key, and that null is stored and sent.
            case 2097153:
                Map<String, String> mMapData = (Map<String, String>) event.getData();

                startDistance = mMapData.get("extStartDistance");
                distance = mMapData.get("extDistance");
                expectGender = mMapData.get("extExpectGender");
                expectAgeStart = mMapData.get("extExpectAgeStart");
                expectAgeEnd = mMapData.get("extExpectAgeEnd");
                expectHobby = mMapData.get("extExpectHobby");

                // Saved so that the next init restores the same filter.
                SPUtils.put(mContext, "FILTER_DISC_0", startDistance);
                SPUtils.put(mContext, "FILTER_DISC_1", distance);
                SPUtils.put(mContext, "FILTER_DISC_2", expectGender);
                SPUtils.put(mContext, "FILTER_DISC_3", expectAgeStart);
                SPUtils.put(mContext, "FILTER_DISC_4", expectAgeEnd);
                SPUtils.put(mContext, "FILTER_DISC_5", expectHobby);

                // Reloads and replaces the whole stack with users matching the new filter.
                loadData(true);
                break;
            // A "1" like for a profile; setting the flag first makes a successful reply slide the
            // top card off to the right.
            case 2097154:
                isClickLikeImg = true;
                UserDetailBean.DataBean mUserDetailBean = (UserDetailBean.DataBean) event.getData();
                getPresenter().requestFavoriteByID2(AppUtils.getUserID(mContext), "1", mUserDetailBean.getUserId() + "");
                break;
            // A "0" for a profile sent without the flag, so its reply does not move the top card.
            case 2097155:
                mUserDetailBean = (UserDetailBean.DataBean) event.getData();
                getPresenter().requestFavoriteByID2(AppUtils.getUserID(mContext), "0", mUserDetailBean.getUserId() + "");
                break;
            // Starts the location fix that leads to the first query.
            case 2097169:
                initLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }


    @Override
    public void result(String action, Object data) {

        switch (action) {
            case "requestDiscoverUsersByFilter":
                DiscoverBean mDiscoverBean = (DiscoverBean) data;
                // Code "0000" is success; a null or empty list leaves the stack as it is, even
                // when replaceCards is set.
                if (mDiscoverBean != null && "0000".equals(mDiscoverBean.getCode())) {

                    if (mDiscoverBean.getData().getList() != null && mDiscoverBean.getData().getList().size() > 0) {
                        List<BaseCardItem> result = new ArrayList<>();

                        for (int i = 0; i < mDiscoverBean.getData().getList().size(); i++) {
                            // Each listed user becomes one image card, so a reply of five users
                            // adds five cards.
                            ImageCardItem item = new ImageCardItem(getActivity(), mDiscoverBean.getData().getList().get(i));
                            // The card can be dismissed in any direction.
                            item.dismissDir = StackCardsView.SWIPE_ALL;
                            item.fastDismissAllowed = true;
                            result.add(item);
                        }

                        // Without replaceCards the new cards are appended behind those already
                        // shown.
                        if (replaceCards) {
                            mAdapter.removeAll();
                        }
                        mAdapter.appendItems(result);
                    }

                } else if (mDiscoverBean != null && "2005".equals(mDiscoverBean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            // Replies under this action are ignored.
            case "requestFavoriteByID0":
                break;
            case "requestFavoriteByID1":
                LikeBean mLikeBean = (LikeBean) data;
                if (mLikeBean != null && "0000".equals(mLikeBean.getCode())) {
                    // For a non-VIP with a count of 0 or less, the swiped user is rebuilt and put
                    // back on top, then the toast and VIP dialog follow.
                    if ("0".equals(mLikeBean.getData().getIsVip())) {
                        count = mLikeBean.getData().getCount();
                        if (count <= 0 && mOtherUserInfo != null) {
                            ImageCardItem item = new ImageCardItem(getActivity(), mOtherUserInfo);
                            item.dismissDir = StackCardsView.SWIPE_ALL;
                            item.fastDismissAllowed = true;
                            mAdapter.addItem(0, item);

                            ToastUtils.showToastNormal(R.string.toast_discover_count);
                            toVIPDialogActivity();
                        }
                    }

                    // isMatch "1" opens LikeActivity with the other user's photo, ID and nickname.
                    if ("1".equals(mLikeBean.getData().getIsMatch())) {
                        if (mOtherUserInfo != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extOtherAvator", mOtherUserInfo.getHeadPhoto());
                            bundle.putString("extOtherUserID", mOtherUserInfo.getUserId() + "");
                            bundle.putString("extOtherNickname", mOtherUserInfo.getNickName());
                            AppUtils.openActivity(mContext, LikeActivity.class, bundle);
                        }
                    }

                } else if (mLikeBean != null && "2005".equals(mLikeBean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else if (mLikeBean != null && "3001".equals(mLikeBean.getCode()) && mOtherUserInfo != null) {
                    ToastUtils.showToastNormal(R.string.toast_discover_count);
                    ImageCardItem item = new ImageCardItem(getActivity(), mOtherUserInfo);
                    item.dismissDir = StackCardsView.SWIPE_ALL;
                    item.fastDismissAllowed = true;
                    mAdapter.addItem(0, item);
                    toVIPDialogActivity();
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestFavoriteByID20":
                mLikeBean = (LikeBean) data;
                // Code "0000" is success.
                if (mLikeBean != null && "0000".equals(mLikeBean.getCode())) {
                    // Removes the top card to the left after the server accepts the request.
                    mCardsView.removeCover(StackCardsView.SWIPE_LEFT);
                } else if (mLikeBean != null && "2005".equals(mLikeBean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestFavoriteByID21":
                mLikeBean = (LikeBean) data;
                if (mLikeBean != null && "0000".equals(mLikeBean.getCode())) {
                    // For a non-VIP the count decides: 0 or less blocks the like, more lets it
                    // through.
                    if ("0".equals(mLikeBean.getData().getIsVip())) {
                        count = mLikeBean.getData().getCount();
                        // With a count of 0 the like was refused; with a count of 3 it went
                        // through.
                        if (count <= 0) {
                            // Only a card that a swipe removed goes back; a like from the like
                            // image or a profile left its card on the deck.
                            if (!isClickLikeImg && mOtherUserInfo != null) {
                                ImageCardItem item = new ImageCardItem(getActivity(), mOtherUserInfo);
                                item.dismissDir = StackCardsView.SWIPE_ALL;
                                item.fastDismissAllowed = true;
                                mAdapter.addItem(0, item);
                            }
                            // Cleared here so the next swipe is not taken for a like from the like
                            // image.
                            this.isClickLikeImg = false;
                            ToastUtils.showToastNormal(R.string.toast_discover_count);
                            toVIPDialogActivity();
                        } else {
                            // Slides the top card off only when the like came from the like image
                            // or a profile; a swipe has already removed it.
                            if (isClickLikeImg) {
                                isCovering = true;
                                mCardsView.removeCover(StackCardsView.SWIPE_RIGHT);
                                this.isClickLikeImg = false;
                            }
                        }
                    } else {
                        if (isClickLikeImg) {
                            isCovering = true;
                            mCardsView.removeCover(StackCardsView.SWIPE_RIGHT);
                            this.isClickLikeImg = false;
                        }
                    }

                    if ("1".equals(mLikeBean.getData().getIsMatch())) {
                        if (mOtherUserInfo != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extOtherAvator", mOtherUserInfo.getHeadPhoto());
                            bundle.putString("extOtherUserID", mOtherUserInfo.getUserId() + "");
                            bundle.putString("extOtherNickname", mOtherUserInfo.getNickName());
                            AppUtils.openActivity(mContext, LikeActivity.class, bundle);
                        }
                    }

                } else if (mLikeBean != null && "2005".equals(mLikeBean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else if (mLikeBean != null && "3001".equals(mLikeBean.getCode())) {
                    if (mOtherUserInfo != null) {
                        ToastUtils.showToastNormal(R.string.toast_discover_count);
                        if (!isClickLikeImg) {
                            ImageCardItem item = new ImageCardItem(getActivity(), mOtherUserInfo);
                            item.dismissDir = StackCardsView.SWIPE_ALL;
                            item.fastDismissAllowed = true;
                            mAdapter.addItem(0, item);
                        }
                    }
                    this.isClickLikeImg = false;
                    toVIPDialogActivity();
                } else {
                    // Clearing the flag on failure keeps a later swipe reply from sliding a card
                    // off.
                    this.isClickLikeImg = false;
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // The listener is removed and location is stopped because both hold a reference to this
        // fragment.
        super.onDestroyView();
        mCardsView.removeOnCardSwipedListener(this);
        locationHelper.stopLocation();
    }

    @Override
    public void onCardDismiss(int direction) {
        // No like or dislike is sent when no scroll callback captured a user, or for a card
        // removeCover takes off after its like was answered, but the card is still removed.
        if (mOtherUserInfo != null && !isCovering) {
            // Left and down send "0" through requestFavoriteByID; right and up send "1", through
            // requestFavoriteByID for a VIP and requestFavoriteByID2 otherwise, whose reply can
            // put the card back when no likes remain.
            if (isLeft) {
                getPresenter().requestFavoriteByID(AppUtils.getUserID(mContext), "0", mOtherUserInfo.getUserId() + "");
            } else {
                if (AppUtils.isVip(mContext)) {
                    getPresenter().requestFavoriteByID(AppUtils.getUserID(mContext), "1", mOtherUserInfo.getUserId() + "");
                } else {
                    getPresenter().requestFavoriteByID2(AppUtils.getUserID(mContext), "1", mOtherUserInfo.getUserId() + "");
                }
            }
        }

        // Reset on every dismiss, so only the card that removeCover took off skips the request.
        isCovering = false;
        // Keeps the adapter's index 0 in step with the card the stack view dismissed.
        mAdapter.remove(0);

        // Refills when fewer than two cards remain: dismissing the second-to-last card leaves one,
        // and the query replaces it.
        if (mAdapter.getCount() < 2) {
            loadData(true);
        }
    }

    @Override
    public void onCardScrolled(View view, float progress, int direction) {
        LogUtils.d("onCardScrolled: view=" + view.hashCode() + ", progress=" + progress + ",direction=" + direction);
        Object tag = view.getTag();
        // Only views tagged with an image card holder get the overlay and user tracking.
        if (tag instanceof ImageCardItem.ViewHolder) {
            ImageCardItem.ViewHolder vh = (ImageCardItem.ViewHolder) tag;
            // The top adapter item is cast to ImageCardItem, so the stack is expected to hold only
            // image cards.
            ImageCardItem item = (ImageCardItem) mAdapter.get(0);
            mOtherUserInfo = item.getmInfo();
            // The overlay alpha is twice the progress, reaching 1 at half the swipe: progress 0.25
            // gives 0.5.
            if (progress > 0) {
                switch (direction) {
                    case StackCardsView.SWIPE_LEFT:
                        vh.left.setAlpha(2 * progress);
                        vh.right.setAlpha(0);
                        isLeft = true;
                        break;
                    case StackCardsView.SWIPE_RIGHT:
                        vh.right.setAlpha(2 * progress);
                        vh.left.setAlpha(0);
                        isLeft = false;
                        break;
                    case StackCardsView.SWIPE_UP:
                        vh.left.setAlpha(0);
                        vh.right.setAlpha(0);
                        isLeft = false;
                        break;
                    case StackCardsView.SWIPE_DOWN:
                        vh.left.setAlpha(0);
                        vh.right.setAlpha(0);
                        isLeft = true;
                        break;
                    default:
                        break;
                }
            } else {
                vh.left.setAlpha(0);
                vh.right.setAlpha(0);
            }
        }
    }

    /**
     * Counts the ImageCardItem entries in a list; null gives 0, and other BaseCardItem types are
     * skipped.
     */
    private int sizeOfImage(List<BaseCardItem> items) {
        if (items == null) return 0;

        int size = 0;
        for (BaseCardItem item : items) {
            if (item instanceof ImageCardItem) {
                size++;
            }
        }
        return size;
    }

    private void toVIPDialogActivity() {
        // The dialog opens only when VIPDialogActivity is not already on top, so repeated refusals
        // do not stack copies of it.
        Boolean isActivityTop = ActivitiesManager.getInstance().isActivityTop(VIPDialogActivity.class, mContext);
        Log.d("isActivityTop", "isActivityTop:" + isActivityTop);
        if (isActivityTop == false) {
            Bundle bundle = new Bundle();
            AppUtils.openActivity(mContext, VIPDialogActivity.class, bundle);
        }
    }

    /**
     * Set by the like-image and profile-like events and cleared once requestFavoriteByID21 removes
     * the card, answers that no like is left or fails.
     */
    private boolean isClickLikeImg = false;
    /**
     * Set while a card removed by removeCover after its like was answered flies off.
     */
    private boolean isCovering = false;

}
