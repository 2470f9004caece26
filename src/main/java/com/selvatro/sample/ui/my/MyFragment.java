/*
 * Fills the My tab from values stored on the device: a circle-cropped avatar, the nickname, the
 * VIP days label (shown only for VIPs), and the like and collect counts. These are read in init,
 * again on every onResume, and when an EventBus message with code 4099 arrives on the main thread.
 * The profile, exposure, goal and settings entries open their screens directly. The wallet entry
 * instead asks the presenter for the balance, and result then opens withdrawal with that balance
 * or handles the error code.
 */
package com.selvatro.sample.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseFragment;
import com.selvatro.sample.ui.home.presenter.HomePresenterImpl;
import com.selvatro.sample.ui.home.presenter.IHomePresenter;
import com.selvatro.sample.ui.home.ui.InterestActivity;
import com.selvatro.sample.ui.my.beans.WalletBean;
import com.selvatro.sample.ui.my.ui.InfoActivity;
import com.selvatro.sample.ui.my.ui.LightActivity;
import com.selvatro.sample.ui.my.ui.SettingsActivity;
import com.selvatro.sample.ui.my.ui.WalletWithDrawActivity;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;

import io.reactivex.ObservableTransformer;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "My" tab: the own profile as stored on the device (re-read whenever the tab is chosen or shown
 * again), and the entries to the own profile, wallet withdrawal, exposure, dating goals and settings.
 */
@BindEventBus
public class MyFragment extends BaseFragment<IHomePresenter.View, IHomePresenter.Presenter> implements IHomePresenter.View {

    @BindView(R.id.iv_avator)
    ImageView ivAvator;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;
    @BindView(R.id.tv_collect_count)
    TextView tvCollectCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public IHomePresenter.Presenter createPresenter() {
        // The only presenter call this screen makes is requestWalletBalance, and its reply comes
        // back through result.
        return new HomePresenterImpl(mContext);
    }

    @Override
    public IHomePresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        // Views must be bound to viewRoot before initValue sets them, or the fields are still
        // null.
        ButterKnife.bind(this, viewRoot);
        initValue();
    }

    private void initValue() {
        Glide.with(mContext).load(SPUtils.get(mContext, "SP_USER_AVATOR", "").toString())
                .apply(RequestOptions.circleCropTransform()).into(ivAvator);
        tvNickname.setText(SPUtils.get(mContext, "SP_USER_NICKNAME", "").toString());
        // Visibility comes from AppUtils.isVip, but the label text is set whether it is shown or
        // hidden, using the stored VIP time in the my_vip_days format.
        tvVip.setVisibility(AppUtils.isVip(mContext) ? View.VISIBLE : View.GONE);
        tvVip.setText(getString(R.string.my_vip_days, SPUtils.get(mContext, "SP_USER_VIP_TIME", "").toString()));
        tvLikeCount.setText(SPUtils.get(mContext, "SP_USER_LIKE_COUNT", 0).toString());
        tvCollectCount.setText(SPUtils.get(mContext, "SP_USER_COLLECT_COUNT", 0).toString());
    }

    /** Back from a screen that changed the stored profile (own profile, VIP offer). */
    @Override
    public void onResume() {
        super.onResume();
        initValue();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        // Only code 4099 re-reads the stored profile; any other EventBus message delivered here is
        // ignored.
        if (event != null && event.getCode() == 4099) {
            initValue();
        }
    }

    @OnClick({R.id.iv_avator, R.id.item_info, R.id.item_wallet, R.id.item_light, R.id.item_interest, R.id.item_settings})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The avatar and the profile row both open InfoActivity.
            case R.id.iv_avator:
            case R.id.item_info:
                AppUtils.openActivity(mContext, InfoActivity.class);
                break;
            case R.id.item_wallet:
                // the withdrawal screen checks amounts against the balance it is given
                getPresenter().requestWalletBalance(AppUtils.getUserID(mContext));
                break;
            case R.id.item_light:
                AppUtils.openActivity(mContext, LightActivity.class);
                break;
            case R.id.item_interest:
                AppUtils.openActivity(mContext, InterestActivity.class);
                break;
            case R.id.item_settings:
                AppUtils.openActivity(mContext, SettingsActivity.class);
                break;
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // Replies to any other action are ignored, since this screen only requests the wallet
        // balance.
        if (!"requestWalletBalance".equals(action)) return;
        WalletBean bean = (WalletBean) data;
        // A null bean skips every code check and ends in the generic network toast.
        if (bean != null && "0000".equals(bean.getCode())) {
            // A missing data block or balance does not stop the flow. For example, data null gives
            // money null, the bundle holds 0.0, and withdrawal still opens.
            Double money = bean.getData() == null ? null : bean.getData().getWalletBalance();
            Bundle bundle = new Bundle();
            bundle.putDouble("money", money == null ? 0 : money);
            AppUtils.openActivity(mContext, WalletWithDrawActivity.class, bundle);
        } else if (bean != null && "2005".equals(bean.getCode())) {
            ToastUtils.showToastNormal(R.string.toast_login_out_time);
            LoginUtils.openLoginActivity(mContext);
        } else if (bean != null && "2003".equals(bean.getCode())) {
            ToastUtils.showToastError(R.string.toast_login_2003);
        } else {
            ToastUtils.showToastError(R.string.network_toast);
        }
    }
}
