/*
 * Shows the VIP packages as radio buttons and buys the chosen one through a chain of presenter
 * requests, each of whose replies arrives in result under that request's name. init loads the
 * package list, and a click on a pay button records the pay type and asks for a VIP order. That
 * reply starts an Alipay or WeChat pay order, whose parameters go to PayUtils. Alipay answers
 * through onPaySuccess and onPayFail, WeChat through an event-bus message, and a success first
 * reloads the user's details before the result screen opens. mInfo and mPayType carry the chosen
 * package and pay type across these asynchronous steps.
 */
package com.selvatro.sample.ui.my.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.ui.home.bean.CreateOrderBean;
import com.selvatro.sample.ui.home.bean.OrderAliPayBean;
import com.selvatro.sample.ui.home.bean.OrderWechatBean;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.home.ui.PayResultActivity;
import com.selvatro.sample.ui.my.beans.VipAndLightBean;
import com.selvatro.sample.ui.my.presenter.IUserPresenter;
import com.selvatro.sample.ui.my.presenter.UserPresenterImpl;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.NumberUtils;
import com.selvatro.sample.utils.PayUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;

import io.reactivex.ObservableTransformer;

import java.util.List;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Offers the VIP packages (woods/vip/getVipInfo, type "10") and buys the chosen one the way
 * LightActivity buys exposure: VIP order, pay order, then Alipay or WeChat; the outcome shows on
 * PayResultActivity in its VIP mode. Extra "hasSkills" (optional): the other user offers skills.
 */
@BindEventBus
public class VIPDialogActivity extends BaseActivity<IUserPresenter.View, IUserPresenter.Presenter> implements IUserPresenter.View, PayUtils.OnPayListener {
    /**
     * Sent as the type of the package list, of the VIP order and of both pay orders.
     */
    private static final String VIP_TYPE = "10";

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rg_packages)
    RadioGroup rgPackages;

    /**
     * The list last shown, where the radio button with id i + 1 stands for element i; it stays
     * null until the list has loaded.
     */
    private List<VipAndLightBean.DataBean.VipInfosBean> mPackages;
    /**
     * The chosen package, which stays null until a button is checked; while it is null a pay click
     * creates no order. openResult reads its name.
     */
    private VipAndLightBean.DataBean.VipInfosBean mInfo;
    //paytype,0:支付宝、1：微信
    private int mPayType = 0;
    /**
     * Set from what payWeChat returns, so the event handler reacts only to a WeChat payment this
     * screen started; it is cleared on the first answer, so later events are ignored.
     */
    private boolean isWeChatPaying = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_vip_dialog;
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
        ButterKnife.bind(this);
        tvContent.setText(getIntent().getBooleanExtra("hasSkills", false) ? R.string.vip_content_skills : R.string.vip_content);
        // RadioGroup reports -1 when its selection is cleared, hence the check for a positive id;
        // ids are index + 1, so id 3 picks mPackages.get(2).
        rgPackages.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId > 0) mInfo = mPackages.get(checkedId - 1);
        });
        // The reply comes back through result as "requestVIPAndLightList" and fills the radio
        // group.
        getPresenter().requestVIPAndLightList(VIP_TYPE, AppUtils.getSystemLanguageStr());
    }

    @OnClick({R.id.iv_close, R.id.btn_wechat, R.id.btn_alipay})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_close) {
            finishActivity();
            return;
        }
        // Any clicked button other than WeChat means Alipay (0); the type is read again when the
        // order reply arrives.
        mPayType = view.getId() == R.id.btn_wechat ? 1 : 0;
        // Without a chosen package the click only records the pay type.
        if (null != mInfo) {
            getPresenter().requestCreateVipOrder(VIP_TYPE, "" + mInfo.getVipCount(), "" + mInfo.getId(), "" + mInfo.getVipSalePrice(), AppUtils.getUserID(mContext), "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        // WeChat's answer, only for a payment this screen started
        if (event != null && isWeChatPaying && (event.getCode() == 144 || event.getCode() == 145)) {
            isWeChatPaying = false;
            showResult(event.getCode() == 144);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    /**
     * Every presenter reply passes through here. "0000" (or "SUCCESS" for pay orders) continues
     * the chain, "2005" ends the session and opens login, and anything else, including a null
     * reply, shows the network toast.
     */
    @Override
    public void result(String action, Object data) {
        switch (action) {
            case "requestVIPAndLightList":
                VipAndLightBean bean = (VipAndLightBean) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                    if (bean.getData() != null && bean.getData().getVipInfos() != null) showPackages(bean.getData().getVipInfos());
                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean != null && "2003".equals(bean.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestCreateVipOrder":
                CreateOrderBean bean1 = (CreateOrderBean) data;
                if (bean1 != null && "0000".equals(bean1.getCode())) {
                    // The order sum is scaled by 100 before NumberUtils.tranDecimals0 makes the
                    // amount string, so a sum of 30.0 becomes 3000.0 first.
                    String amount = NumberUtils.tranDecimals0(bean1.getData().getOrderSum() * 100.0);
                    if (mPayType == 0) {
                        // The package name is passed twice, followed by the same VIP type as the
                        // order.
                        getPresenter().requestOrderForAliPay(bean1.getData().getOrderCode(), "ALIPAY_MOBILE", amount, mInfo.getVipName(), mInfo.getVipName(), VIP_TYPE);
                    } else {
                        getPresenter().requestOrderForWechat(bean1.getData().getOrderCode(), "WX_APP", amount, mInfo.getVipName(), mInfo.getVipName(), VIP_TYPE);
                    }
                } else if (bean1 != null && "2005".equals(bean1.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestOrderForAliPay":
                OrderAliPayBean bean2 = (OrderAliPayBean) data;
                if (bean2 != null && "SUCCESS".equals(bean2.getResCode())) {
                    PayUtils.payAli(this, bean2.getPayParams(), this);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestOrderForWechat":
                OrderWechatBean bean3 = (OrderWechatBean) data;
                if (bean3 != null && "SUCCESS".equals(bean3.getResCode())) {
                    // Stays false when payWeChat reports that it did not start, so a stray event
                    // does not open a result.
                    isWeChatPaying = PayUtils.payWeChat(this, bean3);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            // This reply is asked for only after a payment succeeded. The VIP days and flag are
            // stored only on "0000", yet the result screen opens as paid either way.
            case "requestUserDetailByID":
                UserDetailBean bean4 = (UserDetailBean) data;
                if (bean4 != null && "0000".equals(bean4.getCode())) {
                    SPUtils.put(mContext, "SP_USER_VIP_TIME", bean4.getData().getVipDays());
                    SPUtils.put(mContext, "SP_USER_VIP", "1".equals(bean4.getData().getIsVip()));
                }
                openResult(true);
                break;
            default:
                break;
        }
    }

    /** One radio button per package, the first one chosen. */
    private void showPackages(List<VipAndLightBean.DataBean.VipInfosBean> packages) {
        mPackages = packages;
        rgPackages.removeAllViews();
        for (int i = 0; i < packages.size(); i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(getString(R.string.vip_package, packages.get(i).getVipName(), NumberUtils.tranDecimals2(packages.get(i).getVipSalePrice())));
            rgPackages.addView(button);
        }
        if (!packages.isEmpty()) rgPackages.check(1);
    }

    @Override
    public void onPaySuccess() {
        showResult(true);
    }

    @Override
    public void onPayFail() {
        showResult(false);
    }

    /** A paid VIP is first read from the backend again and stored, as Home stores it at its start. */
    private void showResult(boolean paid) {
        if (paid) {
            // The reply comes back as "requestUserDetailByID", which stores the new VIP state and
            // then opens the result.
            getPresenter().requestUserDetailByID(AppUtils.getUserID(mContext), AppUtils.getSystemLanguageStr(), SPUtils.get(mContext, "SP_USER_TOKEN", "").toString());
        } else {
            openResult(false);
        }
    }

    /** PayResultActivity in its VIP mode; a paid VIP closes this dialog, a failed one leaves it to retry. */
    private void openResult(boolean paid) {
        Bundle bundle = new Bundle();
        bundle.putInt("extCode", PayResultActivity.EXT_CODE_VIP);
        bundle.putInt("extState", paid ? PayResultActivity.EXT_STATE_SUCCEED : PayResultActivity.EXT_STATE_FAIL);
        bundle.putString("extRemark", mInfo.getVipName());
        AppUtils.openActivity(mContext, PayResultActivity.class, bundle);
        // Only a paid result closes this screen; after a failure the user can pick again and
        // retry.
        if (paid) finishActivity();
    }
}
