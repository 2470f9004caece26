/*
 * Runs a checkout screen for one skill order. It reads the seller's user details and the skill
 * details from the launching intent, then shows the price, a quantity, an appointment time and the
 * wallet balance. The pay button compares the fetched balance with count times price, and then
 * either asks the presenter for a wallet-paid order or shows a recharge dialog. Every presenter
 * reply arrives in result, keyed by an action name. A created order goes on to an Alipay or WeChat
 * payment request, chosen by mPayType. Flags declared near the bottom carry state between these
 * callbacks, and EventBus messages trigger order cancellation or a balance refresh.
 */
package com.selvatro.sample.ui.home.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.ui.home.bean.CreateOrderBean;
import com.selvatro.sample.ui.home.bean.OrderAliPayBean;
import com.selvatro.sample.ui.home.bean.OrderWechatBean;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.home.presenter.HomePresenterImpl;
import com.selvatro.sample.ui.home.presenter.IHomePresenter;
import com.selvatro.sample.ui.home.ui.dialog.GoRechargeDialog;
import com.selvatro.sample.ui.my.beans.FunctionDetailBean;
import com.selvatro.sample.ui.my.beans.OrderUpdateBean;
import com.selvatro.sample.ui.my.beans.WalletBean;
import com.selvatro.sample.ui.my.ui.BuyMCoinsActivity;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.DateUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.MD5Utils;
import com.selvatro.sample.utils.NumberUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.selvatro.sample.utils.alipay.PayResult;
import com.selvatro.sample.views.ConfirmDialog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.ObservableTransformer;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.MessageEvent;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.feezu.liuli.timeselector.TimeSelector;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation marks the activity for EventBus binding, and onEventBusResult below is its
 * subscriber method.
 */
@BindEventBus
public class ConfirmOrderActivity extends BaseActivity<IHomePresenter.View, IHomePresenter.Presenter> implements IHomePresenter.View {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.iv_alipay_select)
    ImageView ivAlipaySelect;
    @BindView(R.id.iv_wechat_select)
    ImageView ivWechatSelect;
    private String extID;
    private String extUserID;
    private String extSkillID;
    private String extSkillName;
    /**
     * Set only when a requestCreateOrder reply succeeds. It is the order code sent with
     * requestOrderCancelByID when the user confirms cancelling.
     */
    private String extOrderCode;
    private UserDetailBean.DataBean mUserDetailBean;
    /**
     * Both beans come from the intent extras and are dereferenced without null checks in
     * initValue, paySuccessCall and payFailCall.
     */
    private FunctionDetailBean.DataBean mFunctionDetailBean;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_function_name)
    TextView tvFunctionName;
    @BindView(R.id.tv_function)
    TextView tvFunction;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_count)
    TextView tvCount;
    /**
     * Starts at 1, and doCount never lets it drop below 1.
     */
    private int buyCount = 1;
    /**
     * Unit price copied from the skill in initValue; every total shown or sent is buyCount *
     * price.
     */
    private double price;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /*选择的支付方式*/
    private int mPayType = 0;
    @BindView(R.id.balance_tv)
    TextView balanceTv;
    /**
     * Stays 0 until the requestWalletBalance reply arrives, so pressing pay before then with any
     * positive total opens the recharge dialog.
     */
    double balance;
    /**
     * Built lazily by createDialog and reused for later shortfalls.
     */
    private GoRechargeDialog goRechargeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_confirm_order;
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
        // Binds the @BindView fields; initTopBar and initValue below use those views, so this call
        // must come first.
        ButterKnife.bind(this);
        extID = getIntent().getExtras().getString("extID");
        extUserID = getIntent().getExtras().getString("extUserID");
        extSkillID = getIntent().getExtras().getString("extSkillID");
        // Only the skill name has a default; the other getString calls yield null when the key is
        // absent.
        extSkillName = getIntent().getExtras().getString("extSkillName", "");
        mUserDetailBean = (UserDetailBean.DataBean) getIntent().getExtras().getSerializable("extUserInfo");
        mFunctionDetailBean = (FunctionDetailBean.DataBean) getIntent().getExtras().getSerializable("extFunctionInfo");
        initTopBar();
        initValue();
    }

    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once an order exists, back asks for confirmation through showExit instead of
                // closing the screen directly.
                if (isOrder) {
                    showExit();
                } else {
                    finishActivity();
                    //忽略动画
                    overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
                }
            }
        });
        mTopBar.setTitle(getString(R.string.title_confirm_order));
    }

    /**
     * 未支付的取消单
     */
    private void showExit() {
        // The final 8192 is the same value onEventBusResult checks under event code 8194 before it
        // cancels the order.
        ConfirmDialog mConfirm = new ConfirmDialog(mContext, true, getString(R.string.lab_cancel_pay),
                getString(R.string.lab_cancel_pay_content), getString(R.string.btn_negative), getString(R.string.btn_positive), 8192);
        mConfirm.show();
    }

    /**
     * 选择约定时间
     */
    private void showSelectTime() {
        String currDate = DateUtils.getCurrentTime("yyyy-MM-dd");
        String currTime = DateUtils.getCurrentTime("HH:mm:ss");
        // Adding 0 days keeps today's date, so the selectable range runs from the current moment
        // to the end of the same date one year later, at 23:59.
        String startDate = DateUtils.getDateAdd(currDate, 0) + " " + currTime;
        String lastDate = DateUtils.getYearAdd(currDate, 1) + " 23:59";
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The selector returns a time without seconds, so ":00" is appended; for example,
                // a picked value ending in 14:30 becomes 14:30:00.
                buyTime = time + ":00";
                tvTime.setText(DateUtils.formatTime(buyTime, "yyyy-MM-dd HH:mm:ss"));
            }
        }, startDate, lastDate, "00:00", "23:59");
        // MDHM lets the user pick month, day, hour and minute.
        timeSelector.setMode(TimeSelector.MODE.MDHM);
        timeSelector.show();
    }
    /**
     * Given a default of 30 minutes from now in initValue, replaced by each selector pick, and
     * sent as the appointment time of the wallet order.
     */
    private String buyTime;

    @OnClick({R.id.ll_time, R.id.tv_count_del, R.id.tv_count_add, R.id.ll_alipay, R.id.ll_wechat, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_time:
                showSelectTime();
                break;
            case R.id.tv_count_del:
                doCount(false);
                break;
            case R.id.tv_count_add:
                doCount(true);
                break;
            case R.id.ll_alipay:
                selectPayType(0);
                break;
            case R.id.ll_wechat:
                selectPayType(1);
                break;
            case R.id.btn_pay:
                // Ignores further taps while a wallet order request is outstanding; the
                // requestCreateOrderWithBalnce reply clears the flag.
                if (isWalletPaying) break;
                // Example: a balance of 50 with price 20 and count 3 needs 60, so the recharge
                // dialog opens; with count 2 the wallet order is sent.
                if (balance>=(buyCount*price)){
                    isWalletPaying = true;
                    // Every argument is turned into a string by concatenation, so a price of 20.0
                    // with count 3 is sent as "60.0". An empty string is passed in the position
                    // after the seller id.
                    getPresenter().requestCreateOrderWithBalnce("" + buyTime, "" + buyCount, "" + extSkillID, "" + price * buyCount,
                            "" + AppUtils.getUserID(mContext), "" + mUserDetailBean.getUserId(), "", "wallet");
                }else {
                    createDialog();
                    goRechargeDialog.show();
                }
                break;

        }
    }

    /**
     * 按下返回键时
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key is always consumed here, either by prompting or by closing; other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOrder) {
                showExit();
            } else {
                finishActivity();
                //忽略动画
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 处理EventBus消息：取消订单确认、刷新钱包余额
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getCode()) {
            case 8194: {
                // The event data is unboxed to an int, so this branch expects an Integer payload.
                int type = (int) event.getData();
                if (8192 == type) {
                    // Cancels the order created earlier, using its stored code; the cancel reply
                    // is handled in result.
                    getPresenter().requestOrderCancelByID("1000", extOrderCode, "8", AppUtils.getUserID(mContext));
                }
                break;
            }
            case 39316: {
                // Re-fetches the balance when this code is posted, so balance and balanceTv stay
                // current.
                getPresenter().requestWalletBalance(AppUtils.getUserID(mContext));
                break;
            }
            case 131073: {
                int type = (int) event.getData();
                if (8192 == type) {
                }
                break;
            }
        }
    }

    /*加减*/
    private void doCount(boolean isAdd) {
        if (isAdd) {
            buyCount++;
        } else {
            // Decrementing stops at 1, so the count never reaches 0.
            if (buyCount > 1) {
                buyCount--;
            }
        }
        showResult();
    }

    private void showResult() {
        tvCount.setText("" + buyCount);
        // Shows the count and the total, for example "3" and "60.0" for three units at 20.0.
        tvResult.setText(String.format(getString(R.string.show_order_result), "" + buyCount, "" + buyCount * price));
    }

    /*选择支付方式*/
    private void selectPayType(int type) {
        // 0 selects Alipay and any other value selects WeChat; only the check marks and mPayType
        // change, and result reads mPayType when an order is created.
        if (type == 0) {
            mPayType = 0;
            ivAlipaySelect.setVisibility(View.VISIBLE);
            ivWechatSelect.setVisibility(View.GONE);
        } else {
            mPayType = 1;
            ivAlipaySelect.setVisibility(View.GONE);
            ivWechatSelect.setVisibility(View.VISIBLE);
        }
    }

    private void initValue() {
        Glide.with(mContext).load(mUserDetailBean.getHeadPhoto()).into(ivImg);
        tvFunctionName.setText(mFunctionDetailBean.getSkillName());
        tvFunction.setText(mFunctionDetailBean.getSkillName());
        // The duration is read as hours. Below 24 it is shown in hours (12 shows 12); otherwise it
        // is divided by 24 and shown in days (48 shows 2).
        double time = Double.valueOf(mFunctionDetailBean.getSkillPriceTime());
        if (time < 24) {
            tvPrice.setText(String.format(mContext.getString(R.string.show_function_price), NumberUtils.tranDecimals2(mFunctionDetailBean.getSkillPrice())) +
                    String.format(mContext.getString(R.string.show_function_time_hour), NumberUtils.tranDecimals0(Double.valueOf(mFunctionDetailBean.getSkillPriceTime()))));
        } else {
            tvPrice.setText(String.format(mContext.getString(R.string.show_function_price), NumberUtils.tranDecimals2(mFunctionDetailBean.getSkillPrice())) +
                    String.format(mContext.getString(R.string.show_function_time_day), NumberUtils.tranDecimals0(Double.valueOf(mFunctionDetailBean.getSkillPriceTime()) / 24)));
        }
        price = mFunctionDetailBean.getSkillPrice();
        /*默认30分钟后*/
        buyTime = DateUtils.getMinAddAll(DateUtils.getCurrentTime(), 30);
        tvTime.setText(buyTime);
        showResult();
        // Starts the first balance fetch; the pay button relies on its reply.
        getPresenter().requestWalletBalance(AppUtils.getUserID(mContext));
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Hands the presenter the activity's bindToLifecycle transformer, so presenter streams are
        // tied to this activity's lifecycle.
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // Each case casts data to the bean type of its request. "0000" is treated as success, and
        // "2005" shows a login-timeout toast and opens the login screen.
        switch (action) {
            case "requestCreateOrder": {
                CreateOrderBean bean = (CreateOrderBean) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                    // Kept so that a later cancel request can name this order.
                    extOrderCode = bean.getData().getOrderCode();
                    if (mPayType == 0) {
                        // The order sum is multiplied by 100 before formatting, so 12.5 becomes
                        // 1250.0 before NumberUtils.tranDecimals0 formats it. The skill name fills
                        // both text fields.
                        getPresenter().requestOrderForAliPay(bean.getData().getOrderCode(), "ALIPAY_MOBILE",
                                NumberUtils.tranDecimals0(bean.getData().getOrderSum() * 100),
                                mFunctionDetailBean.getSkillName(), mFunctionDetailBean.getSkillName());
                    } else {
                        getPresenter().requestOrderForWechat(bean.getData().getOrderCode(), "WX_APP",
                                NumberUtils.tranDecimals0(bean.getData().getOrderSum() * 100),
                                mFunctionDetailBean.getSkillName(), mFunctionDetailBean.getSkillName());
                    }
                    // Set after the payment request is sent, so from now on back and the top-bar
                    // back button ask to cancel instead of closing.
                    isOrder = true;
                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            }
            case "requestOrderForAliPay": {
                OrderAliPayBean bean = (OrderAliPayBean) data;
                if (bean != null && "SUCCESS".equals(bean.getResCode())) {
                    //调用支付宝支付
                    doPayAli(bean.getPayParams());
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            }
            case "requestOrderForWechat": {
                OrderWechatBean bean = (OrderWechatBean) data;
                if (bean != null && "SUCCESS".equals(bean.getResCode())) {
                    //调用微信支付接口
                    payWeChat(bean);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            }
            case "requestOrderCancelByID": {
                OrderUpdateBean bean = (OrderUpdateBean) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                    // The 1200 ms delay lets the success toast show before the screen closes.
                    ToastUtils.showToastSuccess(R.string.toast_czcg);
                    /*延时关闭*/
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finishActivity();
                        }
                    }, 1200);
                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            }
            case "requestWalletBalance": {
                WalletBean walletBean = (WalletBean) data;
                if (walletBean != null && "0000".equals(walletBean.getCode())) {
                    if (walletBean.getData() != null) {
                        // Only a reply with data updates balance; when data is null, the label
                        // shows "0" but the previous balance value is kept for the pay check.
                        balance=walletBean.getData().getWalletBalance();
                        balanceTv.setText(Double.toString(balance));

                    } else {
                        balanceTv.setText("0");
                    }

                } else if (walletBean != null && "2005".equals(walletBean.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (walletBean != null && "2003".equals(walletBean.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            }
            case "requestCreateOrderWithBalnce": {
                // Cleared before the result is examined, so any reply, whether it succeeds or
                // fails, re-enables the pay button.
                isWalletPaying = false;
                CreateOrderBean createOrderBean = (CreateOrderBean) data;
                if (createOrderBean != null && "0000".equals(createOrderBean.getCode())) {
                    // A successful wallet order goes directly to the success screen, with no
                    // separate payment SDK step.
                    paySuccessCall();
                } else if (createOrderBean != null && "2005".equals(createOrderBean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;

            }

        }
    }
    /**
     * Creates the dialog only once; its listener either opens the recharge screen or just
     * dismisses.
     */
    private void createDialog() {
        if (goRechargeDialog == null) {
            goRechargeDialog = new GoRechargeDialog(mContext);
            goRechargeDialog.setGoRechargeDialogListener(new GoRechargeDialog.GoRechargeDialogListener() {
                @Override
                public void onRechargeClick() {
                    Bundle bundle=new Bundle();
                    // Tells BuyMCoinsActivity which screen launched it.
                    bundle.putString("ComeFrom","ConfirmOrder");
                    AppUtils.openActivity(mContext, BuyMCoinsActivity.class,bundle);
                    if (goRechargeDialog != null && goRechargeDialog.isShowing()) {
                        goRechargeDialog.dismiss();
                    }
                }

                @Override
                public void onIgnoreClick() {
                    if (goRechargeDialog != null && goRechargeDialog.isShowing()) {
                        goRechargeDialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * Both are created anew on each payWeChat call and used by genPayReq.
     */
    private IWXAPI api;
    private PayReq req;

    /*是否已下单*/
    private boolean isOrder = false;
    /*余额支付的下单请求是否未返回*/
    private boolean isWalletPaying = false;
    /*支付宝是否可用*/
    private boolean isAliPay = true;
    /*支付宝是否成功*/
    private boolean isAliPaySusseed = false;

    /**
     * The isAliPay gate blocks a second payment while one is running. It is reopened only when a
     * result other than 9000 arrives, so after success further calls do nothing.
     */
    private void doPayAli(String payParams) {
        if (isAliPay) {
            isAliPay=false;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                    // payV2 blocks until the user finishes in the SDK, which is why it runs on its
                    // own thread; the result map is passed to mHandler with what set to 1.
                    Map<String, String> result = alipay.payV2(payParams, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Once a success has been recorded, later result messages are ignored.
            if (!isAliPaySusseed) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Status 9000 leads to the success screen; 6001 and 8000 show their own toasts;
                // any other status opens the failure screen.
                if (TextUtils.equals(resultStatus, "9000")) {
                    isAliPaySusseed = true;
                    paySuccessCall();
                } else {
                    // Reopens doPayAli so the user can try again after a cancel or failure.
                    isAliPay = true;
                    isAliPaySusseed = false;
                    if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showToastNormal(R.string.toast_cancel_pay);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToastNormal(R.string.toast_wait_check);
                    } else {
                        payFailCall();
                    }
                }
            }
        }
    };
    private boolean isWeChatPay = true;

    private void payWeChat(OrderWechatBean info) {
        req = new PayReq();
        // The WeChat API object is created and registered with the app id from the server reply
        // before any install check.
        api = WXAPIFactory.createWXAPI(this, info.getPayParams().getAppid());
        api.registerApp(info.getPayParams().getAppid());
        // Without WeChat installed, no payment request is sent; instead a dialog offers to open a
        // download page, using the intent built below.
        if (api.isWXAppInstalled()) {
            genPayReq(info);
        } else {
            ToastUtils.showToastNormal(R.string.toast_install_wechat);
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("http://weixin.qq.com/d");
            intent.setData(uri);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("下载提示").setMessage("\n现在就下载微信APP吗？\n").setCancelable(false)
                    .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(intent);// 跳转微信下载页面
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 微信支付
     */
    private void genPayReq(OrderWechatBean info) {
        // Copies the server's prepay fields into the request; the same values are then signed.
        req.appId = info.getPayParams().getAppid();
        req.partnerId = info.getPayParams().getPartnerid();
        req.prepayId = info.getPayParams().getPrepayid();
        req.packageValue = info.getPayParams().getPackageX();
        req.nonceStr = info.getPayParams().getNoncestr();
        req.timeStamp = info.getPayParams().getTimestamp();
        // The signature string is built in list order, so these keys must stay in this sequence:
        // appid, noncestr, package, partnerid, prepayid, timestamp.
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = genAppSign(signParams);
        // Registers again with the same app id right before sending the request.
        api.registerApp(info.getPayParams().getAppid());
        api.sendReq(req);
    }

    /**
     * 微信支付验签
     */
    private String genAppSign(List<NameValuePair> params) {
        // Produces "appid=A&noncestr=N&package=P&partnerid=Q&prepayid=R&timestamp=S&key=" followed
        // by the key text. Its bytes in the platform default charset are digested with MD5Utils,
        // and the result is upper-cased.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_API_KEY");
        String appSign = MD5Utils.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

    /**
     * Opens PayResultActivity in the succeeded state with the seller's id; this activity is not
     * finished here.
     */
    private void paySuccessCall() {
        Bundle bundle = new Bundle();
        bundle.putInt("extCode", PayResultActivity.EXT_CODE_ORDER);
        bundle.putInt("extState", PayResultActivity.EXT_STATE_SUCCEED);
        bundle.putString("extRemark", "提示：玩家还有3秒到达战场！");
        bundle.putString("extUserID", mUserDetailBean.getUserId().toString());
        AppUtils.openActivity(mContext, PayResultActivity.class, bundle);
    }

    /**
     * Shows a failure toast and then opens PayResultActivity in the failed state; this screen also
     * stays open.
     */
    private void payFailCall() {
        ToastUtils.showToastErrorStr("支付失败");
        Bundle bundle = new Bundle();
        bundle.putInt("extCode", PayResultActivity.EXT_CODE_ORDER);
        bundle.putInt("extState", PayResultActivity.EXT_STATE_FAIL);
        bundle.putString("extRemark", "您距离一次成功的约会只有一点点距离了");
        bundle.putString("extUserID", mUserDetailBean.getUserId().toString());
        AppUtils.openActivity(mContext, PayResultActivity.class, bundle);
    }
}
