/*
 * Shows the outcome of a membership or order payment, driven by intent extras read in init. init
 * reads the extras, binds the views, then initTopBar picks the heading from the payment kind and
 * initValue picks the icon, texts and button label from success or failure. For a successful order
 * payment, the submit button asks the presenter for the other user's details, and result handles
 * the reply by closing the purchase screens and opening a one-to-one chat. The close icon closes
 * the same purchase screens without opening a chat.
 */
package com.selvatro.sample.ui.home.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.ui.chats.ChatActivity;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.home.presenter.HomePresenterImpl;
import com.selvatro.sample.ui.home.presenter.IHomePresenter;
import com.selvatro.sample.utils.ActivitiesManager;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.ObservableTransformer;

import lib.view.eventbus.EventBusUtils;

public class PayResultActivity extends BaseActivity<IHomePresenter.View, IHomePresenter.Presenter> implements IHomePresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_submit)
    QMUIAlphaButton btnSubmit;

    /**
     * Holds EXT_STATE_SUCCEED or EXT_STATE_FAIL. The initial value is replaced in init, where a
     * missing extra reads as 0 and so as EXT_STATE_FAIL.
     */
    private int extState = EXT_STATE_SUCCEED;

    //支付成功
    public static final int EXT_STATE_SUCCEED = 1;

    //支付失败
    public static final int EXT_STATE_FAIL = 0;


    /**
     * Payment kind, EXT_CODE_VIP or EXT_CODE_ORDER. Any other value, including 0 when the extra is
     * absent, leaves the heading unset and makes the submit button do nothing.
     */
    private int extCode;
    //会员类型
    public static final int EXT_CODE_VIP = 1;

    //订单类型
    public static final int EXT_CODE_ORDER = 2;


    //结果
    private String extRemark = "";

    //用户ID
    private String extUserID;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_pay_result;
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
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext, R.color.bgColorWhite));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Extras are copied into fields before the views are bound. A missing extRemark becomes an
        // empty string, so the content text is never set to null.
        extCode = getIntent().getExtras().getInt("extCode");
        extState = getIntent().getExtras().getInt("extState");
        extUserID = getIntent().getExtras().getString("extUserID");
        extRemark = getIntent().getExtras().getString("extRemark", "");
        // Binding must come before initTopBar and initValue, which write into the bound views.
        ButterKnife.bind(this);

        initTopBar();
        initValue();
    }


    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this screen with a slide-out-to-the-right animation, the
                // same transition used when a failed order payment is retried.
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });
        mTopBar.setTitle("");

        switch (extCode) {
            case EXT_CODE_VIP:
                //会员充值
                tvTitle.setText(R.string.show_title_vip_pay);
                break;
            case EXT_CODE_ORDER:
                //订单充值
                tvTitle.setText(R.string.show_title_order_pay);
                break;
        }
    }


    private void initValue() {
        // Only an exact EXT_STATE_FAIL shows the failure layout; any other value, such as 1 or an
        // unexpected 5, falls through to the success layout.
        if (extState == EXT_STATE_FAIL) {
            //支付失败，重新支付
            ivState.setImageResource(R.mipmap.ic_fail);
            tvState.setText(R.string.show_pay_fail);
            tvContent.setText(extRemark);
            btnSubmit.setText(R.string.btn_reset_pay);
        } else {
            //支付成功，进入聊天
            ivState.setImageResource(R.mipmap.ic_succed);
            tvState.setText(R.string.show_pay_succed);
            tvContent.setText(extRemark);
            btnSubmit.setText(R.string.btn_im_in);
        }
    }

    @OnClick({R.id.btn_submit, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Sends the same event and closes the same three purchase screens as a successful
                // chat hand-off in result, so both exits unwind the purchase flow.
                EventBusUtils.sendMessageEvent(4098, 2);
                ActivitiesManager.getInstance().finishActivity(ConfirmOrderActivity.class);
                ActivitiesManager.getInstance().finishActivity(FunctionDetailActivity.class);
                ActivitiesManager.getInstance().finishActivity(UserDetailActivity.class);
                finishActivity();
                break;
            case R.id.btn_submit:
                switch (extCode) {
                    case EXT_CODE_VIP:
                        //VIP
                        break;
                    case EXT_CODE_ORDER:
                        //订单
                        if (extState == EXT_STATE_FAIL) {
                            finishActivity();
                            overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
                        } else {
                            // An absent token becomes an empty string and is still sent. result
                            // handles the reply under the action requestUserDetailByID.
                            String userToken = SPUtils.get(mContext, "SP_USER_TOKEN", "").toString();
                            getPresenter().requestUserDetailByID(extUserID, AppUtils.getSystemLanguageStr(), userToken);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object result) {
        switch (action) {
            case "requestUserDetailByID":
                final UserDetailBean bean = (UserDetailBean) result;
                // Only a non-null bean with code "0000" goes on to chat. Code "2005" shows the
                // login-timeout toast and opens login, and anything else, including a null bean,
                // shows the network error toast.
                if (null != bean && "0000".equals(bean.getCode())) {
                    EventBusUtils.sendMessageEvent(4098, 2);
                    //关闭相关界面
                    ActivitiesManager.getInstance().finishActivity(ConfirmOrderActivity.class);
                    ActivitiesManager.getInstance().finishActivity(FunctionDetailActivity.class);
                    ActivitiesManager.getInstance().finishActivity(UserDetailActivity.class);
                    //打开聊天界面
                    ChatActivity.startC2CChat(mContext, bean.getData().getUserId() + "", bean.getData().getNickName(), bean.getData().getHeadPhoto(), SPUtils.get(mContext, "SP_USER_AVATOR", "").toString());
                    finishActivity();
                } else if (null != bean && "2005".equals(bean.getCode())) {
                    //登录过期
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
        }
    }


}
