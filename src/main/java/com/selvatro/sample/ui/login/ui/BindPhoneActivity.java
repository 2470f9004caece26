/*
 * Lets the user enter a phone number, ask for a verification code, and log in with that code. Both
 * buttons go through onClick, and input is checked before any presenter request. The presenter
 * answers through result(action, data), which branches on the action string and then on the
 * response code. A code request also starts CodeTimerService, which reports its countdown through
 * mCodeHandler to relabel and later re-enable the code button. init must run first, because it
 * binds the views, registers the handler with the service and builds the Intent that doCode
 * reuses.
 */
package com.selvatro.sample.ui.login.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.service.CodeTimerService;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.login.beans.CodeBean;
import com.selvatro.sample.ui.login.beans.LoginBean;
import com.selvatro.sample.ui.login.presenter.ILoginPresenter;
import com.selvatro.sample.ui.login.presenter.LoginPresenterImpl;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.RegExpUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import io.reactivex.ObservableTransformer;

public class BindPhoneActivity extends BaseActivity<ILoginPresenter.View, ILoginPresenter.Presenter> implements ILoginPresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.et_acount)
    EditText etAcount;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    QMUIAlphaButton tvCode;
    @BindView(R.id.btn_submit)
    QMUIAlphaButton btnSubmit;
    /**
     * Built once in init and reused by every doCode call to start CodeTimerService, so doCode must
     * not run before init.
     */
    private Intent mIntent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_bind_phone;
    }

    @Override
    public ILoginPresenter.Presenter createPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    public ILoginPresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        // Binding has to happen before initTopBar, because mTopBar and the other fields are null
        // until ButterKnife fills them.
        ButterKnife.bind(this);
        initTopBar();
        // The handler is registered before the service can be started, so countdown messages reach
        // this activity's button.
        CodeTimerService.setHandler(mCodeHandler);
        mIntent = new Intent(mContext, CodeTimerService.class);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        //返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                // Called right after finishing so the closing screen slides out to the right while
                // the one underneath stays still.
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });
        mTopBar.setTitle("");
    }

    @OnClick({R.id.btn_submit, R.id.btn_code})
    public void onClick(View view) {
        // One listener serves both buttons and dispatches on the view id.
        switch (view.getId()) {
            case R.id.btn_submit:
                doLogin();
                break;
            case R.id.btn_code:
                doCode();
                break;
        }
    }

    //登录
    private void doLogin() {
        // Trimming makes input of only spaces count as empty, so it gets the "input phone" toast
        // rather than the format check.
        String phone = etAcount.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // The checks run in order (empty phone, phone format, empty code), and each failure shows
        // its own toast and returns before any request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_phone));
            return;
        }
        if (!RegExpUtils.isMobile(phone)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_phone_correct));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_code));
            return;
        }
        // The system language string goes along with the phone and code, so the server request
        // carries the device language.
        getPresenter().requestLoginByCode(phone, code, AppUtils.getSystemLanguageStr());
    }

    //验证码
    private void doCode() {
        String phone = etAcount.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_phone));
            return;
        }
        if (!RegExpUtils.isMobile(phone)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_phone_correct));
            return;
        }
        // The button is disabled before the timer starts, so repeated taps cannot start another
        // countdown; only message 1002 from the handler enables it again.
        tvCode.setEnabled(false);
        // The service starts before the network request, so the countdown runs whether or not the
        // code request succeeds.
        startService(mIntent);
        //请求网络
        getPresenter().requestCodeByPhone(phone, "1");
    }

    //handler接收消息
    @SuppressLint("HandlerLeak")
    Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1001 only replaces the label and leaves the button disabled, while 1002 also
            // re-enables it; in both cases the label is msg.obj converted with toString.
            if (msg.what == 1001) {
                tvCode.setText(msg.obj.toString());
            } else if (msg.what == 1002) {
                tvCode.setEnabled(true);
                tvCode.setText(msg.obj.toString());
            }
        }
    };

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Hands the presenter the transformer from bindToLifecycle, which ties its streams to this
        // activity.
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // The action string matches the presenter method that produced the data, and an action
        // with no matching case is ignored.
        switch (action) {
            case "requestLoginByCode":
                LoginBean bean = (LoginBean) data;
                // A null bean or any unlisted code falls through to the final branch and shows the
                // network error toast.
                if (bean != null && "0000".equals(bean.getCode())) {
                    // Both status branches store the user id and token; status 0 marks the session
                    // logged in and opens TabActivity, and any other status stores false and opens
                    // WriteInfoNewActivity.
                    if (bean.getData().getStatus() == 0) {
                        // Appending "" turns the value into a String for storage, so a user id of
                        // 42 is stored as "42".
                        SPUtils.put(mContext, "SP_USER_ID", bean.getData().getUserId() + "");
                        SPUtils.put(mContext, "SP_USER_TOKEN", bean.getData().getToken() + "");
                        SPUtils.put(mContext, "SP_IS_LOGIN", true);
                        ToastUtils.showToastSuccess(R.string.toast_login_succeed);
                        AppUtils.openActivity(mContext, TabActivity.class);
                    } else {
                        SPUtils.put(mContext, "SP_USER_ID", bean.getData().getUserId() + "");
                        SPUtils.put(mContext, "SP_USER_TOKEN", bean.getData().getToken() + "");
                        //表明是新用户，需要写信息
                        SPUtils.put(mContext, "SP_IS_LOGIN", false);
                        ToastUtils.showToastSuccess(R.string.toast_login_succeed);
                        // Records the registration with TCAgent, using the user id as both account
                        // id and name, and then logs a "LoginButton" event with "mobile".
                        TCAgent.onRegister(bean.getData().getUserId() + "", TDAccount.AccountType.REGISTERED, bean.getData().getUserId() + "");
                        TCAgent.onEvent(this, "LoginButton", "mobile");
                        AppUtils.openActivity(mContext, WriteInfoNewActivity.class);
                    }
                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean != null && "2003".equals(bean.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestCodeByPhone":
                CodeBean bean2 = (CodeBean) data;
                // Only "0000" shows the sent toast; the countdown already started in doCode,
                // whatever this response says.
                if (bean2 != null && "0000".equals(bean2.getCode())) {
                    ToastUtils.showToastSuccess(R.string.toast_code_send);
                } else if (bean2 != null && "2005".equals(bean2.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
        }
    }
}
