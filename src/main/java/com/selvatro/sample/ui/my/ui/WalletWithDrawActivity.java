/*
 * Withdrawal screen for the user's wallet. `init` binds the views and reads the available balance
 * from the launch intent. Tapping the button checks the name, account and amount, works out a 2%
 * fee, and passes the amounts to the presenter's `requestWalletMoney`. The presenter reports back
 * through `result` with the action "requestWalletMoney", and the response code there picks which
 * toast appears.
 */
package com.selvatro.sample.ui.my.ui;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.ui.my.presenter.IUserPresenter;
import com.selvatro.sample.ui.my.presenter.UserPresenterImpl;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.NumberUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.ObservableTransformer;

public class WalletWithDrawActivity extends BaseActivity<IUserPresenter.View, IUserPresenter.Presenter> implements IUserPresenter.View {


    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.btn_withdraw)
    QMUIAlphaButton btnWithdraw;

    /**
     * Balance from the intent extra "money", used as the upper limit for a withdrawal; if that key
     * is absent, `getDouble` yields 0.0, so no amount can pass the balance check.
     */
    private double mMoney;

    //手续费2%
    private double cashServiceCharge = 0.02;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet_withdraw;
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

        // Binding has to come before `initTopBar`, because that method uses the bound `mTopBar`.
        ButterKnife.bind(this);

        mMoney = getIntent().getExtras().getDouble("money");

        initTopBar();
    }


    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                // The closing screen slides out to the right while the one beneath stays still.
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });

        mTopBar.setTitle(getString(R.string.btn_withdraw));
    }


    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // Only the withdrawal response is handled; any other action is ignored.
        switch (action) {
            case "requestWalletMoney":
                BaseResponse bean = (BaseResponse) data;
                // "0000" means success, "2005" means the login has expired and opens the login
                // screen, "2003" shows its own error, and a null response or any other code counts
                // as a failed withdrawal.
                if (bean != null && "0000".equals(bean.getCode())) {
                    ToastUtils.showToastSuccess(R.string.toast_tx_ok);
                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean != null && "2003".equals(bean.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.toast_tixian_fail);
                }
                break;
            default:
                break;
        }

    }

    @OnClick(R.id.btn_withdraw)
    public void onViewClicked() {
        String name = etName.getText().toString().trim();
        String account = etAccount.getText().toString().trim();
        String money = etMoney.getText().toString().trim();
        // Fields are trimmed first, so input made only of spaces counts as empty, and any one
        // empty field gives the same toast.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account) || TextUtils.isEmpty(money)) {
            ToastUtils.showToastError(R.string.toast_info_over);
        } else {


            double moneyDouble;
            try {
                moneyDouble = Double.valueOf(money);
            } catch (NumberFormatException e) {
                // Text that is no amount, such as a lone ".", counts as not filled in.
                ToastUtils.showToastError(R.string.toast_info_over);
                return;
            }
            // The fee is worked out before validation; for 300 it is 6, so the request sends the
            // user ID, "1", 300, 294 and 6, each amount formatted by `tranDecimals2`.
            double fee = moneyDouble * cashServiceCharge;

            // The checks run in order (at least 200, a multiple of 10, no more than the balance),
            // and only the first one that fails shows its toast; 205 passes the minimum but fails
            // the multiple-of-10 check.
            if (moneyDouble < 200) {
                ToastUtils.showToastError(R.string.toast_no_money);

            } else if (moneyDouble % 10 != 0) {
                //不是10的倍数
                ToastUtils.showToastError(R.string.toast_tixian);

            } else if (moneyDouble > mMoney) {
                //超过用户自己余额
                ToastUtils.showToastError(R.string.lab_money_bugou);
            } else {
                //提现
                getPresenter().requestWalletMoney(AppUtils.getUserID(mContext), "1", name, account, NumberUtils.tranDecimals2(moneyDouble), NumberUtils.tranDecimals2(moneyDouble - fee), NumberUtils.tranDecimals2(fee));
            }
        }
    }
}
