/*
 * Shows one user's skill offer: the user's profile comes serialized in the launching Intent and is
 * drawn at once, while the skill's photos, description and price are requested from the presenter
 * and filled in when result() gets the "requestGetSkillDetailByID" reply. init() reads every extra
 * before sending that request and before initTopBar and initValue run, since the scroll listener
 * and the header both depend on the profile and nickname. The fetched detail is kept in
 * mFunctionDetailBean and handed, together with the same extras, to ConfirmOrderActivity when the
 * order button is tapped. The message button makes a second presenter call, and its reply chooses
 * between opening a chat, showing a toast or opening the VIP dialog.
 */
package com.selvatro.sample.ui.home.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.ui.chats.ChatActivity;
import com.selvatro.sample.ui.common.ui.PhotoActivity;
import com.selvatro.sample.ui.home.bean.ChatImBean;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.home.presenter.HomePresenterImpl;
import com.selvatro.sample.ui.home.presenter.IHomePresenter;
import com.selvatro.sample.ui.my.beans.FunctionDetailBean;
import com.selvatro.sample.ui.my.ui.VIPDialogActivity;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.GlideBannerImageLoader;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.NumberUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.selvatro.sample.views.StarBar;
import com.selvatro.sample.views.imageview.CircleImageView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能详情
 */
public class FunctionDetailActivity extends BaseActivity<IHomePresenter.View, IHomePresenter.Presenter> implements IHomePresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.iv_avator)
    CircleImageView ivAvator;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.starBar)
    StarBar mStarBar;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_function_name)
    TextView tvFunctionName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * Profile taken from the "extUserInfo" extra; initValue, the chat call, the order bundle and
     * the title (through nickname) all read it.
     */
    private UserDetailBean.DataBean mUserDetailBean;
    /**
     * Stays null until a "0000" skill detail reply arrives; the order button passes whatever it
     * holds at the moment of the click.
     */
    private FunctionDetailBean.DataBean mFunctionDetailBean;
    /**
     * Copied from the Intent extras in init and forwarded unchanged to the order screen; nickname
     * starts as "" and is replaced by the profile's nickname, which becomes the top bar title once
     * it is opaque enough.
     */
    private String extSkillName, extID, extUserID, extSkillID, nickname = "";

    /**
     * Auto-play follows the screen's visibility: it starts in onStart and stops in onStop, so the
     * banner does not rotate while the screen is hidden.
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
        return R.layout.activity_home_function_detail;
    }

    @Override
    public IHomePresenter.Presenter createPresenter() {
        // Replies to presenter requests come back through result() on the view that createView
        // returns.
        return new HomePresenterImpl(mContext);
    }

    @Override
    public IHomePresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this,ContextCompat.getColor(mContext,R.color.transparent));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Must run before initTopBar and initValue, because both use the bound view fields.
        ButterKnife.bind(this);
        // getExtras() is expected to be non-null; of the string extras only extSkillName has a
        // default ("").
        extID = getIntent().getExtras().getString("extID");
        extUserID = getIntent().getExtras().getString("extUserID");
        extSkillID = getIntent().getExtras().getString("extSkillID");
        extSkillName = getIntent().getExtras().getString("extSkillName", "");
        mUserDetailBean = (UserDetailBean.DataBean) getIntent().getExtras().getSerializable("extUserInfo");
        nickname = mUserDetailBean.getNickName();
        // The skill request is sent before the views are filled; its reply is handled in result()
        // under "requestGetSkillDetailByID".
        getPresenter().requestGetSkillDetailByID(extUserID, extSkillID, extID, AppUtils.getSystemLanguageStr());
        initTopBar();
        initValue();
    }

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
        // Fades the top bar from clear to white while the content scrolls and swaps the light back
        // icon for a dark one once the bar is mostly white.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Integer math: scrollY 0 gives 0, 117 gives 99, 118 gives 100 and 300 or more gives
                // 255, so the dark back icon and title switch on at scrollY 118.
                int alpha = Math.min(scrollY * 255 / 300, 255);  //越接近0，越透明。
                if (alpha >= 0 && alpha <= 255) {
                    mTopBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    // Below 100 the bar stays mostly see-through, so it keeps the light icon and
                    // an empty title; from 100 upward it shows the dark icon and the nickname in
                    // black.
                    if (alpha < 100) {
                        mTopBar.setLeftImageButton(R.mipmap.ic_title_back);
                        mTopBar.setTitle("");
                    } else {
                        mTopBar.setLeftImageButton(R.mipmap.ic_title_back_black);
                        mTopBar.setTitle(nickname).setTextColor(ContextCompat.getColor(mContext, R.color.fontBlack));
                    }
                } else {
                    mTopBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }
            }
        });

    }

    /**
     * Builds and starts the photo carousel; images must be the ArrayList made in result(), because
     * the click handler casts it.
     */
    private void initBanner(final List<String> images, final List<String> url) {
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideBannerImageLoader());
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // A tap opens PhotoActivity at the tapped index with the full URL list, so the viewer can
        // page through every photo.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("extIndex", position);
                bundle.putStringArrayList("extList", (ArrayList<String>) images);
                AppUtils.openActivity(mContext, PhotoActivity.class, bundle);
            }
        });
        // Called after all the setters above so that the style, loader, images and timing are in
        // place when the carousel begins.
        banner.start();
    }

    /**
     * Fills the header only from the serialized profile, so it shows without waiting for the
     * network reply.
     */
    private void initValue() {
        Glide.with(mContext).load(mUserDetailBean.getHeadPhoto()).into(ivAvator);
        tvNickname.setText(mUserDetailBean.getNickName());
        // Always shows a fixed mark of 4 whole stars that the user cannot change by touch.
        mStarBar.setStarMark(4.0F);
        mStarBar.setIntegerMark(true);
        mStarBar.setTouch(false);
        tvAge.setText(mUserDetailBean.getAge());
        if (TextUtils.isEmpty(mUserDetailBean.getCity())) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setText(mUserDetailBean.getCity());
            tvLocation.setVisibility(View.VISIBLE);
        }
        // The trailing + "" turns the formatted distance into a String for setText.
        tvDistance.setText(NumberUtils.tranDistance(mUserDetailBean.getDistance().doubleValue()) + "");
        tvFunctionName.setText(extSkillName);
        // A gender of "1" gets one icon; any other value, including null, gets the other.
        if ("1".equals(mUserDetailBean.getGender())) {//男
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_sex_b_s);
            // 必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAge.setCompoundDrawables(drawable, null, null, null);
        } else {//女
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_sex_g_s);
            // 必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAge.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * The message button only asks the presenter and acts on the reply in result(); the order
     * button forwards the launch extras plus the fetched skill detail.
     */
    @OnClick({R.id.btn_im, R.id.btn_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_im://私信
                getPresenter().requestIsChatByID(AppUtils.getUserID(mContext), mUserDetailBean.getUserId().toString());
                break;
            case R.id.btn_order://订单
                Bundle bundle = new Bundle();
                bundle.putString("extID", extID);
                bundle.putString("extSkillID", extSkillID);
                bundle.putString("extUserID", extUserID);
                bundle.putString("extSkillName", extSkillName);
                bundle.putSerializable("extUserInfo", mUserDetailBean);
                bundle.putSerializable("extFunctionInfo", mFunctionDetailBean);
                AppUtils.openActivity(mContext, ConfirmOrderActivity.class,bundle);
                break;
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return this.bindToLifecycle();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void result(String action, Object data) {
        switch (action) {
            case "requestGetSkillDetailByID":
                FunctionDetailBean bean = (FunctionDetailBean) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                    mFunctionDetailBean = bean.getData();
                    //添加轮播数据
                    List<String> mBanner = new ArrayList<>();
                    // Collects the photo URLs in the order the server sent them; the same list is
                    // passed twice to initBanner.
                    for (int i = 0; i < bean.getData().getSkillPhotoes().size(); i++) {
                        mBanner.add(bean.getData().getSkillPhotoes().get(i).getPhotoUrl());
                    }
                    initBanner(mBanner, mBanner);
                    tvTime.setText(bean.getData().getSkillExplian());
                    // The skill time arrives as a string of hours: below 24 it is shown as hours
                    // (for example "12" gives 12), otherwise it is divided by 24 and shown as days
                    // ("48" gives 2). In both cases it is appended to the price, which is
                    // formatted by tranDecimals2.
                    if (Double.valueOf(bean.getData().getSkillPriceTime()) < 24) {//小于24小时，只显示小时数
                        tvPrice.setText(String.format(mContext.getString(R.string.show_function_price),
                                NumberUtils.tranDecimals2(bean.getData().getSkillPrice())) +
                                String.format(mContext.getString(R.string.show_function_time_hour),
                                        NumberUtils.tranDecimals0(Double.valueOf(bean.getData().getSkillPriceTime()))));
                    } else {//算天数
                        tvPrice.setText(String.format(mContext.getString(R.string.show_function_price),
                                NumberUtils.tranDecimals2(bean.getData().getSkillPrice())) +
                                String.format(mContext.getString(R.string.show_function_time_day),
                                        NumberUtils.tranDecimals0(Double.valueOf(bean.getData().getSkillPriceTime()) / 24)));

                    }
                } else if (bean != null && "2005".equals(bean.getCode())) {//登录失效
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestIsChatByID":
                ChatImBean chatImBean = (ChatImBean) data;
                if (chatImBean != null && "0000".equals(chatImBean.getCode())) {
                    // A non-VIP user goes straight to the VIP dialog whatever isChat says; a VIP
                    // user opens a one-to-one chat only when isChat is "1", with their own avatar
                    // read from SP_USER_AVATOR (default ""), and otherwise gets a toast.
                    if ("1".equals(chatImBean.getData().getIsVip())) {//是VIP
                        //判断是否有权限私信
                        if ("1".equals(chatImBean.getData().getIsChat())) {
                            ChatActivity.startC2CChat(mContext, mUserDetailBean.getUserId() + "", mUserDetailBean.getNickName(), mUserDetailBean.getHeadPhoto(), SPUtils.get(mContext, "SP_USER_AVATOR", "").toString());
                        } else {
                            ToastUtils.showToastNormal(R.string.toast_no_friend);
                        }
                    } else {
                        AppUtils.openActivity(mContext, VIPDialogActivity.class);
                    }
                } else if (chatImBean != null && "2005".equals(chatImBean.getCode())) {//登录失效
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
        }
    }
}
