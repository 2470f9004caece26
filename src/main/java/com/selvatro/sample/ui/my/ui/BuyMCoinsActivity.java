/*
 * Runs a chain of steps driven by result. The package list loads into a three-column grid, and a
 * pay button creates an order for the chosen package. That order's answer starts the Alipay or
 * WeChat pay request, whose answer hands the pay parameters to PayUtils. The pay type picked at
 * click time is kept in mPayType, because the channel is only used once the order comes back.
 * Alipay reports through the OnPayListener callbacks and WeChat through EventBus codes 144 and
 * 145; both successes meet in paySuccess, and backend failures go through fail, which sorts them
 * by code.
 */
package com.selvatro.sample.ui.my.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.ui.home.bean.CreateOrderBean;
import com.selvatro.sample.ui.home.bean.OrderAliPayBean;
import com.selvatro.sample.ui.home.bean.OrderWechatBean;
import com.selvatro.sample.ui.my.adapter.LightAdapter;
import com.selvatro.sample.ui.my.beans.VipAndLightBean;
import com.selvatro.sample.ui.my.presenter.IUserPresenter;
import com.selvatro.sample.ui.my.presenter.UserPresenterImpl;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.NumberUtils;
import com.selvatro.sample.utils.PayUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.ObservableTransformer;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.EventBusUtils;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wallet top-up (M coins): pick one of the backend's top-up packages (type "30") and pay it by
 * Alipay or WeChat, as LightActivity buys exposures. A confirmed payment posts 39316 (the order
 * screen reloads its balance) and returns there when opened from it.
 */
@BindEventBus
public class BuyMCoinsActivity extends BaseActivity<IUserPresenter.View, IUserPresenter.Presenter> implements IUserPresenter.View, PayUtils.OnPayListener {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Shared with LightActivity; it is handed the chosen position on each tap.
     */
    private LightAdapter adapter;
    /**
     * The package that will be ordered: the first one once the list loads, replaced by each tap,
     * and later read again for the payment's subject and body.
     */
    private VipAndLightBean.DataBean.VipInfosBean mInfo;
    /**
     * Read from the Intent extras; only "ConfirmOrder" makes a successful payment close this
     * screen.
     */
    private String comeFrom;
    // 0 Alipay, 1 WeChat
    private int mPayType;
    // a WeChat order of this screen is out (as LightActivity, whatever the SDK answered locally):
    // only then do events 144/145 concern it
    private boolean waitWechat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_buy_mcoins;
    }

    @Override
    public IUserPresenter.Presenter createPresenter() {
        return new UserPresenterImpl(this);
    }

    @Override
    public IUserPresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);
        // getExtras() is used directly, so the starting Intent needs extras.
        comeFrom = getIntent().getExtras().getString("ComeFrom");

        // The back button and a successful payment both leave through back, so both get the same
        // exit animation.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> back());
        mTopBar.setTitle(getString(R.string.my_title_buy_mcoins));

        // Three packages per row.
        rvList.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new LightAdapter();
        rvList.setAdapter(adapter);
        // Stays visible until setNewData fills the list; if no packages come back, it remains.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.adapter_loading_data_view, rvList, false));
        // A tap only changes the selection; nothing is ordered until a pay button is pressed.
        adapter.setOnItemClickListener((a, view, position) -> {
            mInfo = adapter.getItem(position);
            adapter.setIndex(position);
        });

        // "30" asks for the top-up packages, and the same type goes into the order and both pay
        // calls later.
        getPresenter().requestVIPAndLightList("30", AppUtils.getSystemLanguageStr());
    }

    private void back() {
        finishActivity();
        // Called right after finishing so that this screen slides out to the right while the one
        // below stays still.
        overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
    }

    @OnClick({R.id.btn_wechat, R.id.btn_alipay})
    public void onViewClicked(View view) {
        // Before the list has loaded there is no package, so a pay tap does nothing.
        if (mInfo == null) return;
        // Any click that is not the WeChat button counts as Alipay (0).
        mPayType = view.getId() == R.id.btn_wechat ? 1 : 0;
        // "" + turns the boxed values into text, e.g. vipCount 100, id 7 and vipSalePrice 30.0 go
        // out as "100", "7" and "30.0"; the remark is empty.
        getPresenter().requestCreateVipOrder("30", "" + mInfo.getVipCount(), "" + mInfo.getId(),
                "" + mInfo.getVipSalePrice(), AppUtils.getUserID(mContext), "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        // Ignores null events, other codes, and any 144 or 145 that arrives while no WeChat order
        // of this screen is out.
        if (event == null || !waitWechat || (event.getCode() != 144 && event.getCode() != 145)) return;
        // Cleared first, so a second answer for the same order is ignored.
        waitWechat = false;
        if (event.getCode() == 144) {
            paySuccess();
        } else {
            ToastUtils.showToastError(R.string.show_pay_fail);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // The presenter binds every request to this, so calls still running end with the activity.
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // The cases match the presenter's method names; tags with no case here are ignored.
        switch (action) {
            case "requestVIPAndLightList": {
                VipAndLightBean bean = (VipAndLightBean) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                    if (bean.getData() != null && bean.getData().getVipInfos() != null
                            && bean.getData().getVipInfos().size() > 0) {
                        adapter.setNewData(bean.getData().getVipInfos());
                        // Preselects the first package, so a pay button works without a tap.
                        mInfo = bean.getData().getVipInfos().get(0);
                    }
                } else {
                    // A null bean means the request itself failed; fail then shows the network
                    // toast.
                    fail(bean == null ? null : bean.getCode());
                }
                break;
            }
            case "requestCreateVipOrder": {
                CreateOrderBean bean = (CreateOrderBean) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                    // The order code from the server ties the payment to this order.
                    String code = bean.getData().getOrderCode();
                    // The amount comes from the server's order, not from mInfo: orderSum 30.0
                    // times 100.0 gives 3000.0, which NumberUtils.tranDecimals0 formats for the
                    // pay call.
                    String fen = NumberUtils.tranDecimals0(bean.getData().getOrderSum() * 100.0);
                    if (mPayType == 0) {
                        // The package name serves as both subject and body; the channel strings
                        // choose the pay route on the backend.
                        getPresenter().requestOrderForAliPay(code, "ALIPAY_MOBILE", fen, mInfo.getVipName(), mInfo.getVipName(), "30");
                    } else {
                        getPresenter().requestOrderForWechat(code, "WX_APP", fen, mInfo.getVipName(), mInfo.getVipName(), "30");
                    }
                } else {
                    fail(bean == null ? null : bean.getCode());
                }
                break;
            }
            case "requestOrderForAliPay": {
                OrderAliPayBean bean = (OrderAliPayBean) data;
                if (bean != null && "SUCCESS".equals(bean.getResCode())) {
                    // Alipay answers through this activity's onPaySuccess and onPayFail.
                    PayUtils.payAli(this, bean.getPayParams(), this);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            }
            case "requestOrderForWechat": {
                OrderWechatBean bean = (OrderWechatBean) data;
                if (bean != null && "SUCCESS".equals(bean.getResCode())) {
                    // WeChat answers later through events 144 and 145 rather than through a
                    // listener.
                    PayUtils.payWeChat(this, bean);
                    // Set only after a pay request that succeeded, so events from other screens'
                    // payments are not taken as this one's.
                    waitWechat = true;
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            }
        }
    }

    private void fail(String code) {
        // For 2005 the user is told the login has timed out and is sent to log in again; every
        // code other than 2005 and 2003 gets the generic network toast.
        if ("2005".equals(code)) {
            ToastUtils.showToastNormal(R.string.toast_login_out_time);
            LoginUtils.openLoginActivity(mContext);
        } else if ("2003".equals(code)) {
            ToastUtils.showToastError(R.string.toast_login_2003);
        } else {
            ToastUtils.showToastError(R.string.network_toast);
        }
    }

    @Override
    public void onPaySuccess() {
        paySuccess();
    }

    @Override
    public void onPayFail() {
        ToastUtils.showToastError(R.string.show_pay_fail);
    }

    /**
     * Alipay's callback and WeChat event 144 both land here.
     */
    private void paySuccess() {
        ToastUtils.showToastSuccess(R.string.show_pay_succed);
        // Posted before any navigation, so listeners hear of the top-up even when this screen
        // stays open.
        EventBusUtils.sendMessageEvent(39316, "");
        // Only a screen opened from the order confirmation closes itself; from anywhere else the
        // user stays here.
        if ("ConfirmOrder".equals(comeFrom)) {
            back();
        }
    }
}
