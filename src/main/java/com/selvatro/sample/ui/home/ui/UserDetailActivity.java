/*
 * Shows another user's profile. init reads the user ID, caller tag and list position from the
 * intent, sets up the top bar and two lists, then asks the presenter for the profile using the
 * saved token. The presenter answers through result, keyed by action name. A successful profile
 * reply is stored in mUserDetailBean, and initValue fills the header, skill grid, info rows and
 * photo banner from it. Click handlers for collect, dislike, like and chat either send further
 * presenter requests or hand the profile back by event; their replies update the shared
 * mUserDetailBean and collectState fields.
 */
package com.selvatro.sample.ui.home.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.ui.chats.ChatActivity;
import com.selvatro.sample.ui.common.ui.PhotoActivity;
import com.selvatro.sample.ui.discover.beans.LikeBean;
import com.selvatro.sample.ui.discover.ui.LikeActivity;
import com.selvatro.sample.ui.home.adapter.UseInfoAdapter;
import com.selvatro.sample.ui.home.adapter.UserFunctionAdapter;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.home.bean.UserInfoBean;
import com.selvatro.sample.ui.home.presenter.HomePresenterImpl;
import com.selvatro.sample.ui.home.presenter.IHomePresenter;
import com.selvatro.sample.ui.my.ui.VIPDialogActivity;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.GlideBannerImageLoader;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.NumberUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;

import lib.view.eventbus.EventBusUtils;

/**
 * The activity is its own presenter view: createView returns this instance, and every presenter
 * reply is handled in result below.
 */
public class UserDetailActivity extends BaseActivity<IHomePresenter.View, IHomePresenter.Presenter> implements IHomePresenter.View {
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_function_name)
    TextView tvFunctionName;
    @BindView(R.id.rv_list_function)
    RecyclerView rvListFunction;
    @BindView(R.id.rv_list_info)
    RecyclerView rvListInfo;
    @BindView(R.id.ll_show_function)
    LinearLayout llShowFunction;
    @BindView(R.id.ll_my_info)
    LinearLayout llMyInfo;
    @BindView(R.id.iv_error)
    ImageView ivError;
    @BindView(R.id.iv_succed)
    ImageView ivSucced;
    @BindView(R.id.iv_im)
    ImageView ivIm;
    /**
     * Profile from the last successful detail reply, null until it arrives; initValue, the click
     * handlers and the like/dislike replies all read it.
     */
    private UserDetailBean.DataBean mUserDetailBean;
    private String extUserID;
    /**
     * Caller tag; only the value "Home" changes what banner clicks and the dislike and like
     * buttons do.
     */
    private String extFrom;
    /**
     * List position passed in by the caller, posted back by event after a successful dislike
     * reply.
     */
    private int position;
    /**
     * Copied from the reply just before initValue runs, which shows it in the nickname view.
     */
    private String nickname = "";
    /**
     * Set only through changeCollect; its current value decides whether a collect click sends "0"
     * or "1".
     */
    private boolean collectState = false;

    /**
     * Both adapters are created in init before the profile request goes out, so initValue can feed
     * them whenever the reply comes.
     */
    private UserFunctionAdapter adapterFunction;
    private UseInfoAdapter adapterInfo;

    /**
     * The carousel plays only while the screen is visible: it starts here on every return to the
     * foreground and stops in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_user_detail;
    }

    @Override
    public IHomePresenter.Presenter createPresenter() {
        return new HomePresenterImpl(mContext);
    }

    @Override
    public IHomePresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext, R.color.transparent));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);
        extUserID = getIntent().getExtras().getString("extUserID", "");
        extFrom = getIntent().getExtras().getString("extFrom", "");
        position = getIntent().getExtras().getInt("position", 0);

        initTopBar();
        initAdapterFunction();
        initAdapterInfo();
        // The stored token is turned into text with toString; if no token is stored, the empty
        // default is sent.
        String token = SPUtils.get(mContext, "SP_USER_TOKEN", "").toString();
        // Sends the profile request with the system language; the reply comes back to result under
        // "requestUserDetailByID".
        getPresenter().requestUserDetailByID(extUserID, AppUtils.getSystemLanguageStr(), token);
    }

    /**
     * The bar starts transparent with no title, and the back button closes the screen with a
     * slide-out-to-the-right animation.
     */
    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });
        mTopBar.setTitle("");

        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Integer division maps 0..300 px of scroll onto alpha 0..255. For example,
                // scrollY 150 gives 150 * 255 / 300 = 127. Past 300 px, or with a negative
                // overscroll, alpha leaves the range and the else branch makes the bar opaque
                // white with the dark back icon and the title.
                int alpha = scrollY * 255 / 300;
                if (alpha >= 0 && alpha <= 255) {//限定数据，就不会小于0，大于255
                    mTopBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    // Alpha 100 is first reached at scrollY 118 (118 * 255 / 300 = 100, while 117
                    // gives 99), so the dark icon and the title appear from about 118 px of
                    // scroll.
                    if (alpha < 100){
                        mTopBar.setLeftImageButton(R.mipmap.ic_title_back);
                        mTopBar.setTitle("");
                    }else {
                        mTopBar.setLeftImageButton(R.mipmap.ic_title_back_black);
                        mTopBar.setBackgroundColor(ContextCompat.getColor(UserDetailActivity.this, R.color.transparent));
                        mTopBar.setTitle(getString(R.string.user_details));
                    }
                } else {
                    mTopBar.setBackgroundColor(Color.argb(255, 255, 255, 255));//小于0，或大于255都设置255 完全不透明
                    mTopBar.setLeftImageButton(R.mipmap.ic_title_back_black);
                    mTopBar.setTitle(getString(R.string.user_details));
                }
            }
        });
    }

    /**
     * The images list is the head photo followed by the detail photos, so banner index 0 is the
     * head photo. The url argument gets the same list from initValue.
     */
    private void initBanner(List<String> images, List<String> url) {
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideBannerImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        // 3000 ms between slides while auto-play runs.
        banner.setDelayTime(3000);
        //设置指示器的位置，小点点，左中右。
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position here is the tapped banner index, which shadows the list position field.
                // From Home, the photo viewer opens at that index with the full list; from any
                // other caller the tap closes this screen.
                if ("Home".equals(extFrom)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extIndex", position);
                    // The cast needs images to be an ArrayList, which holds because initValue
                    // builds the list as one.
                    bundle.putStringArrayList("extList", (ArrayList)images);
                    AppUtils.openActivity(mContext, PhotoActivity.class, bundle);
                } else {
                    finishActivity();
                }
            }
        });
        banner.start();
    }

    /**
     * Three-column grid of the user's skills. Nested scrolling is off so the outer
     * NestedScrollView does all the scrolling.
     */
    private void initAdapterFunction() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvListFunction.setLayoutManager(layoutManager);
        adapterFunction = new UserFunctionAdapter();
        rvListFunction.setAdapter(adapterFunction);
        rvListFunction.setNestedScrollingEnabled(false);

        // The grid gets items only from initValue, after mUserDetailBean is set, so the profile
        // can be attached to the skill detail screen along with the tapped skill.
        adapterFunction.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserDetailBean.DataBean.UserSkillsBean info = (UserDetailBean.DataBean.UserSkillsBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                // A null skill ID is sent as an empty string for extID.
                bundle.putString("extID", info.getId() == null ? "" : info.getId().toString());
                bundle.putString("extSkillID", "" + info.getId());
                bundle.putString("extUserID", "" + mUserDetailBean.getUserId());
                bundle.putString("extSkillName", info.getSkillName());
                bundle.putSerializable("extUserInfo", mUserDetailBean);
                AppUtils.openActivity(mContext, FunctionDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Vertical list of label and value rows. Nested scrolling is turned off here too, so it
     * scrolls with the page.
     */
    private void initAdapterInfo() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvListInfo.setLayoutManager(layoutManager);
        adapterInfo = new UseInfoAdapter();
        rvListInfo.setAdapter(adapterInfo);
        rvListInfo.setNestedScrollingEnabled(false);
    }

    /**
     * Fills every profile view from mUserDetailBean and does nothing while it is null. Gender "1"
     * picks the first sex icon and the lab_ta wording; any other value picks the second icon and
     * lab_ta_her.
     */
    private void initValue() {
        if (mUserDetailBean != null) {
            tvNickname.setText(nickname);
            ivVip.setVisibility("1".equals(mUserDetailBean.getIsVip()) ? View.VISIBLE : View.GONE);
            // The collect status from the server seeds collectState, so the first collect click
            // sends the opposite of it.
            changeCollect("1".equals(mUserDetailBean.getCollectStatus()));

            if ("1".equals(mUserDetailBean.getGender())) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_sex_b_s);
                //这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvAge.setCompoundDrawables(drawable, null, null, null);
                tvFunctionName.setText(String.format(getString(R.string.lab_function), getString(R.string.lab_ta)));
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_sex_g_s);
                //这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvAge.setCompoundDrawables(drawable, null, null, null);
                tvFunctionName.setText(String.format(getString(R.string.lab_function), getString(R.string.lab_ta_her)));
            }
            tvAge.setText(mUserDetailBean.getAge());
            // Distance is formatted through tranDistance and shown as text.
            tvDistance.setText("" + NumberUtils.tranDistance(mUserDetailBean.getDistance().doubleValue()));
            if (!TextUtils.isEmpty(mUserDetailBean.getRemark())) {
                // Carriage returns become line breaks so that each line of the remark shows on its
                // own row.
                tvRemark.setText(mUserDetailBean.getRemark().replace("\r", "\n"));
                tvRemark.setVisibility(View.VISIBLE);
            } else {
                tvRemark.setVisibility(View.GONE);
            }

            // The skill header and grid hide together when the skill list is null or empty.
            if (mUserDetailBean.getUserSkills() != null && mUserDetailBean.getUserSkills().size() > 0) {
                adapterFunction.setNewData(mUserDetailBean.getUserSkills());
                llShowFunction.setVisibility(View.VISIBLE);
                rvListFunction.setVisibility(View.VISIBLE);
            } else {
                llShowFunction.setVisibility(View.GONE);
                rvListFunction.setVisibility(View.GONE);
            }

            // Rows are added only for non-empty values, in a fixed order: constellation, job, city
            // and education, then the base-data rows, smoking or drinking, and friends' gender.
            // For example, a profile with only a city and an education gives two rows.
            List<UserInfoBean> info = new ArrayList<>();
            if (!TextUtils.isEmpty(mUserDetailBean.getConstellation())) {
                info.add(new UserInfoBean(getString(R.string.lab_xingzuo), mUserDetailBean.getConstellation()));
            }
            if (!TextUtils.isEmpty(mUserDetailBean.getUserJob())) {
                info.add(new UserInfoBean(getString(R.string.key_userinfo_0), mUserDetailBean.getUserJob()));
            }
            if (!TextUtils.isEmpty(mUserDetailBean.getCity())) {
                info.add(new UserInfoBean(getString(R.string.key_userinfo_1), mUserDetailBean.getCity()));
            }
            LogUtils.e("--FUNY--" + mUserDetailBean.getEducation());
            if (!TextUtils.isEmpty(mUserDetailBean.getEducation())) {
                info.add(new UserInfoBean(getString(R.string.key_userinfo_2), mUserDetailBean.getEducation()));
            }
            // Rows come from fixed positions 1, 3, 0, 2, 4 of the base data list (types 40, 30, 20,
            // 10, 50, in the order the profile forms send it), so a non-empty list needs at
            // least five entries. A null or empty list adds none of these rows. A short list throws
            // here; the catch keeps the rows already added and skips every later row, including
            // the smoking and friends-gender rows.
            try {
                if (mUserDetailBean.getUserBaseDatas() != null && mUserDetailBean.getUserBaseDatas().size() > 0) {
                    if (!TextUtils.isEmpty(mUserDetailBean.getUserBaseDatas().get(1).getFavoriteContent()))
                        info.add(new UserInfoBean(getString(R.string.key_userinfo_4), mUserDetailBean.getUserBaseDatas().get(1).getFavoriteContent()));
                    if (!TextUtils.isEmpty(mUserDetailBean.getUserBaseDatas().get(3).getFavoriteContent()))
                        info.add(new UserInfoBean(getString(R.string.key_userinfo_6), mUserDetailBean.getUserBaseDatas().get(3).getFavoriteContent()));
                    if (!TextUtils.isEmpty(mUserDetailBean.getUserBaseDatas().get(0).getFavoriteContent()))
                        info.add(new UserInfoBean(getString(R.string.key_userinfo_3), mUserDetailBean.getUserBaseDatas().get(0).getFavoriteContent()));
                    if (!TextUtils.isEmpty(mUserDetailBean.getUserBaseDatas().get(2).getFavoriteContent()))
                        info.add(new UserInfoBean(getString(R.string.key_userinfo_5), mUserDetailBean.getUserBaseDatas().get(2).getFavoriteContent()));
                    if (!TextUtils.isEmpty(mUserDetailBean.getUserBaseDatas().get(4).getFavoriteContent()))
                        info.add(new UserInfoBean(getString(R.string.key_userinfo_7), mUserDetailBean.getUserBaseDatas().get(4).getFavoriteContent()));
                }
                if (!TextUtils.isEmpty(mUserDetailBean.getIsSmokerorDrinker())) {
                    info.add(new UserInfoBean(getString(R.string.lab_cyhj), mUserDetailBean.getIsSmokerorDrinker()));
                }
                if (!TextUtils.isEmpty(mUserDetailBean.getFriendsGender())) {
                    info.add(new UserInfoBean(getString(R.string.lab_xwyh), mUserDetailBean.getFriendsGender()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter always gets the new list, even an empty one, so earlier rows are
            // replaced. With no rows, the whole info section is hidden.
            adapterInfo.setNewData(info);
            if(info.size() == 0){
                llMyInfo.setVisibility(View.GONE);
            }else {
                llMyInfo.setVisibility(View.VISIBLE);
            }

            // The head photo goes first, then the detail photos; a null detail list leaves a
            // single-image banner.
            List<String> mBanner = new ArrayList<>();
            mBanner.add(0, mUserDetailBean.getHeadPhoto());
            if (mUserDetailBean.getUserDetailPhotoes() != null)
                mBanner.addAll(mUserDetailBean.getUserDetailPhotoes());
            initBanner(mBanner, mBanner);
        }
    }

    /**
     * Sets collectState and the collect view together so they match. Collected shows the pressed
     * icon above the text with the cancel wording; not collected shows the normal icon with the
     * collect wording. The icon bounds must be set, or setCompoundDrawables draws nothing.
     */
    private void changeCollect(boolean isCollect) {
        collectState = isCollect;
        if (isCollect) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_collect_pressed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCollect.setCompoundDrawables(null, drawable, null, null);
            tvCollect.setText(R.string.show_collect_cancel);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_collect_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCollect.setCompoundDrawables(null, drawable, null, null);
            tvCollect.setText(R.string.show_collect);
        }
    }

    /**
     * ButterKnife routes clicks on these four views here. Collect works before the profile loads
     * because it needs only extUserID and collectState.
     */
    @OnClick({R.id.tv_collect, R.id.iv_error, R.id.iv_succed, R.id.iv_im})
    public void onViewClicked(View view) {
        // Dislike, like and chat act on the loaded profile: before it arrives, or when it failed,
        // they do nothing.
        if (mUserDetailBean == null && view.getId() != R.id.tv_collect) return;
        switch (view.getId()) {
            case R.id.tv_collect:
                // "1" collects, "0" lets go. The local icon is flipped only after a success result.
                getPresenter().requestCollectByID(AppUtils.getUserID(mContext), extUserID, collectState ? "0" : "1");
                break;
            case R.id.iv_error:
                // No favorite status yet. From Home, a "0" request is sent
                // and the screen closes only when its result arrives. From elsewhere, the user
                // goes back to the caller by event and the screen closes.
                if (mUserDetailBean == null || TextUtils.isEmpty(mUserDetailBean.getFavoriteStatus())) {
                    if ("Home".equals(extFrom)){
                        getPresenter().requestFavoriteByID(AppUtils.getUserID(mContext), "0", mUserDetailBean.getUserId() + "");
                    }else {
                        EventBusUtils.sendMessageEvent(2097155, mUserDetailBean);
                        finishActivity();
                    }
                    break;
                }

                // When a status is present and the caller is Home, a dislike request goes out only
                // if the status is neither "0" nor "1", and the screen closes right away in both
                // cases.
                if ("Home".equals(extFrom)) {
                    if (!"0".equals(mUserDetailBean.getFavoriteStatus()) && !"1".equals(mUserDetailBean.getFavoriteStatus())) {
                        getPresenter().requestFavoriteByID(AppUtils.getUserID(mContext), "0", mUserDetailBean.getUserId() + "");
                    }
                    finishActivity();
                } else {
                    // From any other caller, the profile is posted by event and the screen closes
                    // without a request.
                    EventBusUtils.sendMessageEvent(2097155, mUserDetailBean);
                    finishActivity();
                }
                break;
            // Like mirrors dislike but sends "1". From Home with no status, the like request is
            // sent and the screen stays open for its reply.
            case R.id.iv_succed:
                if (mUserDetailBean == null || TextUtils.isEmpty(mUserDetailBean.getFavoriteStatus())) {
                    if ("Home".equals(extFrom)){
                        getPresenter().requestFavoriteByID(AppUtils.getUserID(mContext), "1", mUserDetailBean.getUserId() + "");
                    }else {
                        EventBusUtils.sendMessageEvent(2097154, mUserDetailBean);
                        finishActivity();
                    }
                    break;
                }

                // From Home with a status of "0" or "1", no request is sent and the operating
                // toast shows; any other status sends a like.
                if ("Home".equals(extFrom)) {
                    if (!"0".equals(mUserDetailBean.getFavoriteStatus()) && !"1".equals(mUserDetailBean.getFavoriteStatus())) {
                        getPresenter().requestFavoriteByID(AppUtils.getUserID(mContext), "1", mUserDetailBean.getUserId() + "");
                    }else{
                        ToastUtils.showToastNormal(R.string.toast_operating);
                    }
                } else {
                    EventBusUtils.sendMessageEvent(2097154, mUserDetailBean);
                    finishActivity();
                }
                break;
            // Users who are not VIP get the VIP dialog, told whether this profile has skills. VIP
            // users can chat when the favorite status is empty or "1"; any other status shows the
            // not-friend toast.
            case R.id.iv_im:
                if (!AppUtils.isVip(mContext)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasSkills", mUserDetailBean.getUserSkills() != null && mUserDetailBean.getUserSkills().size() > 0);
                    AppUtils.openActivity(mContext, VIPDialogActivity.class, bundle);
                } else {
                    if (!TextUtils.isEmpty(mUserDetailBean.getFavoriteStatus())) {
                        if ("1".equals(mUserDetailBean.getFavoriteStatus())) {
                            // Opens a one-to-one chat with the other user's ID, name and head
                            // photo, plus the user's own avatar from preferences.
                            ChatActivity.startC2CChat(mContext, mUserDetailBean.getUserId() + "",
                                    mUserDetailBean.getNickName(), mUserDetailBean.getHeadPhoto(),
                                    SPUtils.get(mContext, "SP_USER_AVATOR", "").toString());
                        } else {
                            ToastUtils.showToastNormal(R.string.toast_no_friend);
                        }
                    } else {
                        ChatActivity.startC2CChat(mContext, mUserDetailBean.getUserId() + "",
                                mUserDetailBean.getNickName(), mUserDetailBean.getHeadPhoto(),
                                SPUtils.get(mContext, "SP_USER_AVATOR", "").toString());
                    }
                }
                break;
        }
    }

    /**
     * Lets the presenter tie its requests to this activity's lifecycle.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return this.bindToLifecycle();
    }

    /**
     * Single callback for every presenter reply, chosen by action name. Each case treats code
     * "0000" as success and "2005" as an expired login, which opens the login screen. A null reply
     * or any other code shows the network toast and leaves the screen as it is.
     */
    @Override
    public void result(String action, Object data) {
        switch (action) {
            case "requestUserDetailByID":
                UserDetailBean mModel = (UserDetailBean) data;
                if (mModel != null && "0000".equals(mModel.getCode())) {
                    nickname = mModel.getData().getNickName();
                    mUserDetailBean = mModel.getData();
                    initValue();
                } else if (mModel != null && "2005".equals(mModel.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestCollectByID":
                BaseResponse collectModel = (BaseResponse) data;
                if (collectModel != null && "0000".equals(collectModel.getCode())) {
                    // The local state flips only after the server accepts the change, so a failed
                    // request leaves the icon and text as they were.
                    changeCollect(!collectState);
                } else if (collectModel != null && "2005".equals(collectModel.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            // Reply to a favorite request sent with "0". On success the local status becomes "0"
            // and the screen closes; on failure the screen stays open.
            case "requestFavoriteByID0":
                LikeBean dislikeModel = (LikeBean) data;
                if (dislikeModel != null && "0000".equals(dislikeModel.getCode())) {
                    // Gender "2" picks the "her" toast, any other value the "his" one. The list
                    // position from the intent is posted before closing.
                    mUserDetailBean.setFavoriteStatus("0");
                    if ("2".equals(mUserDetailBean.getGender())){
                        ToastUtils.showToastNormal(R.string.toast_dislike_her);
                    }else {
                        ToastUtils.showToastNormal(R.string.toast_dislike_his);
                    }

                    EventBusUtils.sendMessageEvent(2097156, position);
                    finishActivity();
                } else if (dislikeModel != null && "2005".equals(dislikeModel.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            // Reply to a favorite request sent with "1". The success toast shows before any data
            // is checked.
            case "requestFavoriteByID1":
                LikeBean likeModel = (LikeBean) data;
                if (likeModel != null && "0000".equals(likeModel.getCode())) {

                    ToastUtils.showToastNormal(R.string.toast_send_love_success);
                    // With no data, the VIP dialog opens and the method returns, so the match
                    // check below is skipped.
                    if (likeModel.getData() == null) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("hasSkills", mUserDetailBean.getUserSkills() != null && mUserDetailBean.getUserSkills().size() > 0);

                        AppUtils.openActivity(mContext, VIPDialogActivity.class, bundle);
                        return;
                    }
                    // A non-VIP ("0") with a count of 0 or less gets the VIP dialog, and the
                    // status stays unchanged. Otherwise the status becomes "1". For example, isVip
                    // "0" with count 3 marks the like, while count 0 opens the dialog.
                    int count = likeModel.getData().getCount();
                    if ("0".equals(likeModel.getData().getIsVip())) {
                        if (count <= 0) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("hasSkills", mUserDetailBean.getUserSkills() != null && mUserDetailBean.getUserSkills().size() > 0);

                            AppUtils.openActivity(mContext, VIPDialogActivity.class, bundle);
                        } else {
                            mUserDetailBean.setFavoriteStatus("1");
                            ToastUtils.showToastNormal(R.string.toast_like_succeed_);
                        }
                    } else {
                        mUserDetailBean.setFavoriteStatus("1");
                        ToastUtils.showToastNormal(R.string.toast_like_succeed_);
                    }

                    // A match of "1" opens the match screen with the other user's photo, ID and
                    // name, whether or not the VIP dialog opened above.
                    if ("1".equals(likeModel.getData().getIsMatch())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extOtherAvator", mUserDetailBean.getHeadPhoto());
                        bundle.putString("extOtherUserID", mUserDetailBean.getUserId()+"");
                        bundle.putString("extOtherNickname", mUserDetailBean.getNickName());
                        AppUtils.openActivity(mContext, LikeActivity.class, bundle);
                    }
                } else if (likeModel != null && "2005".equals(likeModel.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
        }
    }
}
