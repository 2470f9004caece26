/*
 * Binds a phone number to the account by requesting an SMS code and then submitting the number
 * with that code. init registers mCodeHandler with CodeTimerService and prepares its intent, so
 * the code button shows the service's countdown. doCode and doBind each check the input before
 * calling the presenter, and result turns the two replies into toasts. A successful bind stores
 * the number under SP_USER_PHONE and closes the screen after a short delay.
 */
package com.selvatro.sample.ui.my.ui;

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
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.service.CodeTimerService;
import com.selvatro.sample.ui.login.beans.CodeBean;
import com.selvatro.sample.ui.my.presenter.ISettingsPresenter;
import com.selvatro.sample.ui.my.presenter.SettingsPresenterImpl;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.RegExpUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.ObservableTransformer;

public class SettingsBindPhoneActivity extends BaseActivity<ISettingsPresenter.View, ISettingsPresenter.Presenter> implements ISettingsPresenter.View {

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

    private Intent mIntent;
    private String mBindPhone; // the number of the last bind request

    @SuppressLint("HandlerLeak")
    Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {//倒计时更新
                tvCode.setText(msg.obj.toString());
            } else if (msg.what == 1002) {
                tvCode.setEnabled(true);
                tvCode.setText(msg.obj.toString());
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_settings_bind_phone;
    }

    @Override
    public ISettingsPresenter.Presenter createPresenter() {
        return new SettingsPresenterImpl(this);
    }

    @Override
    public ISettingsPresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        ButterKnife.bind(this);
        initTopBar();
        // The handler is static state in CodeTimerService, so it must be set here before doCode
        // starts the service. The intent is built once and reused for every start.
        CodeTimerService.setHandler(mCodeHandler);
        mIntent = new Intent(mContext, CodeTimerService.class);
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
        mTopBar.setTitle(getString(R.string.show_title_bind_phone));
    }

    @OnClick({R.id.btn_code, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                doCode();
                break;
            case R.id.btn_submit:
                doBind();
                break;
        }
    }

    private void doBind() {
        //绑定手机号
        String phone = etAcount.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Checks run in order: empty phone, then phone format, then empty code. Only the first
        // failing check is shown, and the presenter is called only when all pass.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_phone));
        } else if (!RegExpUtils.isMobile(phone)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_phone_correct));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_code));
        } else {
            // Kept so the success branch of result stores the number that was submitted, not
            // whatever the field holds when the reply arrives.
            mBindPhone = phone;
            getPresenter().requestBindPhone(phone, code);
        }
    }

    private void doCode() {
        //校验手机号
        String phone = etAcount.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_phone));
        } else if (!RegExpUtils.isMobile(phone)) {
            ToastUtils.showToastErrorStr(getString(R.string.t_input_phone_correct));
        } else {
            // The button is disabled and the countdown started before the code request is sent, so
            // the countdown runs whatever the reply. Only the 1002 message re-enables the button.
            tvCode.setEnabled(false);
            startService(mIntent);
            getPresenter().requestCodeByPhone(phone, "2");
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        switch (action) {
            case "requestCodeByPhone":
                CodeBean mCodeBean = (CodeBean) data;
                // Only "0000" reports the code as sent, and "2005" opens login. Anything else,
                // including a null reply, shows the network error.
                if (mCodeBean != null && "0000".equals(mCodeBean.getCode())) {
                    ToastUtils.showToastSuccess(R.string.toast_code_send);
                } else if (mCodeBean != null && "2005".equals(mCodeBean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestBindPhone":
                BaseResponse bean = (BaseResponse) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                    ToastUtils.showToastSuccess(R.string.toast_bind_sueeccd);
                    // Stores the trimmed number the request bound under SP_USER_PHONE, which
                    // SettingsActivity reads on resume, before the delayed close.
                    SPUtils.put(mContext, "SP_USER_PHONE", mBindPhone);
                    //延时一秒后关闭
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, 1000);
                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean != null && "2003".equals(bean.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else if (bean != null && "2006".equals(bean.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2006);
                } else if (bean != null && "2002".equals(bean.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2002);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
        }
    }

}
