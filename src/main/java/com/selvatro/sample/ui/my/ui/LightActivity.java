/*
 * Runs a screen where the user spends light counts and buys more through Alipay or WeChat Pay.
 * init() binds the views and sets up the VIP grid and the toggle, then asks the presenter for the
 * user's count and for the VIP and banner list. Every presenter reply comes back through result(),
 * keyed by action name, which fills the banner pager, the grid and the count, or chains the next
 * payment request. Turning the toggle on spends one count, and a later count reload with status
 * "1" starts LightTimerService, whose messages land in mCodeHandler. Fields such as count,
 * exposureStatus, mInfo and mPayType are shared across these callbacks, so the server replies must
 * arrive before the toggle or the pay buttons can act on them.
 */
package com.selvatro.sample.ui.my.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.service.LightTimerService;
import com.selvatro.sample.ui.home.bean.CreateOrderBean;
import com.selvatro.sample.ui.home.bean.OrderAliPayBean;
import com.selvatro.sample.ui.home.bean.OrderWechatBean;
import com.selvatro.sample.ui.my.adapter.LightAdapter;
import com.selvatro.sample.ui.my.beans.LightCountBean;
import com.selvatro.sample.ui.my.beans.VipAndLightBean;
import com.selvatro.sample.ui.my.presenter.IUserPresenter;
import com.selvatro.sample.ui.my.presenter.UserPresenterImpl;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.DateUtils;
import com.selvatro.sample.utils.DensityUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.MD5Utils;
import com.selvatro.sample.utils.NumberUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.selvatro.sample.utils.alipay.PayResult;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.suke.widget.ToggleButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.MessageEvent;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 爆光=reveal
 * 点亮=light
 */
@BindEventBus
public class LightActivity extends BaseActivity<IUserPresenter.View, IUserPresenter.Presenter> implements IUserPresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.viewGroup)
    LinearLayout group;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.tv_count)
    TextView tvCount;

    @BindView(R.id.tv_time_out)
    TextView tvTimeOut;

    @BindView(R.id.tb_start)
    ToggleButton tbStart;

    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Built in initPageAdapter over the prebuilt views in viewPages, so the pager never inflates
     * pages itself.
     */
    private PagerAdapter adapter;
    /**
     * Holds one indicator dot per banner page, indexed like viewPages; initPointer fills it and
     * onPageSelected reads it, so it stays null until a list reply with banners arrives.
     */
    private ImageView[] imageViews;
    private ImageView imageView;
    /**
     * 装载轮播图片的容器
     *
     */
    private List<View> viewPages = new ArrayList<>();

    //爆光开始结束时间
    private String timeStart;
    /**
     * End of the current exposure as sent by the server; the countdown length is the gap between
     * this and the current time.
     */
    private String timeEnd;
    //爆光次数
    private int count;
    /**
     * Server status string: "1" makes result() start the countdown, and the toggle accepts a spend
     * only when it equals "0", so before the first count reply it is null and every toggle attempt
     * is refused.
     */
    private String exposureStatus;

    /**
     * Intent that starts LightTimerService, carrying the remaining time in its "time" extra.
     */
    private Intent mIntent;

    //Vip
    private LightAdapter adapterLight;
    /**
     * VIP package the pay buttons will order; set to the first list item when the list arrives and
     * replaced on each tap, so while it is null the pay buttons send nothing.
     */
    private VipAndLightBean.DataBean.VipInfosBean mInfo;

    //微信
    private PayReq req;
    /**
     * Created anew for each WeChat payment in payWeChat and then used by genPayReq to send the
     * signed request.
     */
    private IWXAPI api;

    /**
     * Becomes true once an order has been created and the channel payment request sent.
     */
    private boolean isOrder = false;

    //paytype,0:支付宝、1：微信
    private int mPayType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_light;

    }

    @Override
    public IUserPresenter.Presenter createPresenter() {
        // The presenter gets this activity as its view, and each of its replies is routed to
        // result().
        return new UserPresenterImpl(this);
    }

    @Override
    public IUserPresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        // Makes the status bar translucent over a transparent color and switches it to light mode
        // so its icons stay visible on the light background.
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Binding must come before initTopBar, initAdapter and the toggle listener, because all of
        // them touch bound fields, and it also wires the @OnClick handler.
        ButterKnife.bind(this);

        initTopBar();

        // 初始化VIP列表
        initAdapter();

        // Only a toggle to on can spend a count; every other toggle event ends in the refusal
        // branch.
        tbStart.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Spending needs status "0" and a positive count; for example, with count 3 the
                // label shows 2 and an update with "1" is sent. Any other case toasts the buy
                // prompt and flips the toggle back, so it never stays on without a spend.
                if ("0".equals(exposureStatus) && on && count > 0) {
                    //定时，1是时间无效并且不能开始
                    tbStart.setVisibility(View.GONE);
                    tvTimeOut.setVisibility(View.VISIBLE);
                    //爆光次数减1，请求接口
                    count--;
                    tvCount.setText("" + count);
                    // The local decrement only updates the display, because the reply to this
                    // update triggers requestLightCount, which overwrites count and starts the
                    // timer when the status comes back "1".
                    getPresenter().requestLightCountUpdate(AppUtils.getUserID(mContext), "1");
                } else {
                    //提示购买VIP
                    ToastUtils.showToastNormal(R.string.toast_buy_light);
                    tbStart.setToggleOff();
                }
            }
        });

        // Shows a zero countdown until the timer service posts real text through mCodeHandler.
        tvTimeOut.setText(String.format(getString(R.string.show_time_out), "00:00"));

        //请求用户爆光次数
        getPresenter().requestLightCount(AppUtils.getUserID(mContext));
        //请求爆光VIP列表
        getPresenter().requestVIPAndLightList("20", AppUtils.getSystemLanguageStr());
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // The exit animation is set right after finishing so that it applies to this close.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });
        mTopBar.setTitle(getString(R.string.show_title_light));
    }

    // 1001：倒计时文本，1002：倒计时结束
    @SuppressLint("HandlerLeak")
    Handler mCodeHandler = new Handler() {
        // The handler was created on the main thread during field setup, so these view updates run
        // on the UI thread even though the timer service sends the messages.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // The countdown text arrives ready to show in msg.obj.
                tvTimeOut.setText(msg.obj.toString());
            } else if (msg.what == 1002) {
                tvTimeOut.setVisibility(View.GONE);
                tbStart.setVisibility(View.VISIBLE);
                // Turning the toggle off means the user must toggle again to start the next
                // exposure.
                tbStart.setToggleOff();

                //清零，等待重新激活
                getPresenter().requestLightCountUpdate(AppUtils.getUserID(mContext), "0");
            }
        }
    };

    /**
     * Dots must be built after initPageAdapter has filled viewPages; with three pages, dot 0 is
     * 12dp and selected and dots 1 and 2 are 6dp. The margins of 12 are raw pixels because
     * setMargins does not convert from dp.
     */
    private void initPointer() {
        // 初始化指示器
        imageViews = new ImageView[viewPages.size()];

        for (int i = 0; i < imageViews.length; i++) {
            imageView = new ImageView(this);
            if (i == 0) {
                imageViews[i] = imageView;
                imageViews[i].setBackgroundResource(R.mipmap.ic_dot_s);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.height = DensityUtils.dip2px(mContext, 12);
                lp.width = DensityUtils.dip2px(mContext, 12);
                lp.setMargins(12, 0, 12, 0);
                imageViews[i].setLayoutParams(lp);
            } else {
                imageViews[i] = imageView;
                imageViews[i].setBackgroundResource(R.mipmap.ic_dot_n);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.height = DensityUtils.dip2px(mContext, 6);
                lp.width = DensityUtils.dip2px(mContext, 6);
                lp.setMargins(12, 0, 12, 0);
                imageViews[i].setLayoutParams(lp);
            }
            // Dots are appended in page order, so dot i always matches page i for onPageSelected.
            group.addView(imageViews[i]);
        }
    }

    private void initAdapter() {
        // Shows the VIP packages in a vertical grid with three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapterLight = new LightAdapter();
        rvList.setAdapter(adapterLight);
        // The loading layout stays visible as the empty view until setNewData supplies packages.
        adapterLight.setEmptyView(getLayoutInflater().inflate(R.layout.adapter_loading_data_view, rvList, false));
        adapterLight.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped package becomes the one both pay buttons will order, replacing the
                // default first item.
                mInfo = (VipAndLightBean.DataBean.VipInfosBean) adapter.getItem(position);
                adapterLight.setIndex(position);
            }
        });
    }

    /**
     * Runs on the main thread; code 144 leads to paySuccessCall, code 145 leads to payFailCall,
     * and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        if (event != null) {
            if (event != null) {
                switch (event.getCode()) {
                    case 144:
                        paySuccessCall();
                        break;
                    case 145:
                        payFailCall();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The channel is recorded in mPayType before ordering because result() reads it when the order
     * reply arrives to choose the Alipay or the WeChat request; mPayType changes even when mInfo
     * is null and no order goes out.
     */
    @OnClick({R.id.btn_wechat, R.id.btn_alipay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_wechat:
                mPayType = 1;
                if (null != mInfo) {
                    // Sends the order as strings: "20", the package count, id and sale price, the
                    // user id, and an empty last argument.
                    getPresenter().requestCreateVipOrder("20", "" + mInfo.getVipCount(), "" + mInfo.getId(), "" + mInfo.getVipSalePrice(), AppUtils.getUserID(mContext), "");
                }
                break;
            case R.id.btn_alipay:
                mPayType = 0;
                if (null != mInfo) {
                    getPresenter().requestCreateVipOrder("20", "" + mInfo.getVipCount(), "" + mInfo.getId(), "" + mInfo.getVipSalePrice(), AppUtils.getUserID(mContext), "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one banner page per commons entry and installs a pager adapter over those views.
     */
    private void initPageAdapter(List<VipAndLightBean.DataBean.CommonsBean> mListData) {
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resizes every dot on each page change, making the selected one 12dp with
                // ic_dot_s and the rest 6dp, and relies on imageViews having one entry per page.
                for (int i = 0; i < imageViews.length; i++) {
                    if (i == position) {
                        imageViews[i].setBackgroundResource(R.mipmap.ic_dot_s);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.height = DensityUtils.dip2px(mContext, 12);
                        lp.width = DensityUtils.dip2px(mContext, 12);
                        lp.setMargins(12, 0, 12, 0);
                        imageViews[i].setLayoutParams(lp);
                    } else {
                        imageViews[i].setBackgroundResource(R.mipmap.ic_dot_n);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.height = DensityUtils.dip2px(mContext, 6);
                        lp.width = DensityUtils.dip2px(mContext, 6);
                        lp.setMargins(12, 0, 12, 0);
                        imageViews[i].setLayoutParams(lp);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        // The page list is cleared first so that a repeated reply rebuilds the pages instead of
        // appending duplicates.
        viewPages.clear();
        View page;
        for (int i = 0; i < mListData.size(); i++) {
            page = inflater.inflate(R.layout.include_image_viewpager_vip, null);
            viewPages.add(page);

            ImageView img = page.findViewById(R.id.iv_img);

            TextView tvTitle = page.findViewById(R.id.tv_item_title);
            TextView tvContent = page.findViewById(R.id.tv_item_content);

            // The description is split on commas: "A" shows only title A, "A,B" shows title A and
            // content B, while "A,B,C" or an empty value hides both texts.
            if (!TextUtils.isEmpty(mListData.get(i).getVipDescribe())) {
                String[] str = mListData.get(i).getVipDescribe().split(",");
                if (str.length == 1) {
                    tvTitle.setText(str[0]);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.INVISIBLE);
                } else if (str.length == 2) {
                    tvTitle.setText(str[0]);
                    tvContent.setText(str[1]);

                    tvTitle.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.INVISIBLE);
                    tvContent.setVisibility(View.INVISIBLE);
                }
            } else {
                tvTitle.setVisibility(View.INVISIBLE);
                tvContent.setVisibility(View.INVISIBLE);
            }

            // Glide loads the banner photo into the page image asynchronously, so the page can
            // show before its image does.
            Glide.with(mContext).load(mListData.get(i).getVipShowPhoto()).into(img);
        }
        // The adapter hands out the prebuilt views: instantiateItem adds a view to the container
        // and returns it as the key, isViewFromObject compares by identity, and destroyItem
        // removes the view without discarding it, so it can be added again later.
        adapter = new PagerAdapter() {
            // 获取当前窗体界面数
            @Override
            public int getCount() {
                return viewPages.size();
            }

            // 判断是否由对象生成界面
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // 是从viewGroup中移出当前view
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewPages.get(position));
            }

            // 这个方法用来实例化页卡
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = viewPages.get(position);
                container.addView(view);
                return view;
            }
        };
        //设置适配器
        viewPager.setAdapter(adapter);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Returns the base activity's bindToLifecycle() transformer as the one requested through
        // the view interface.
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // Each presenter reply arrives here under the name of its request and is cast to that
        // request's bean type.
        switch (action) {
            case "requestVIPAndLightList":
                VipAndLightBean bean = (VipAndLightBean) data;
                // "0000" takes the data branch, "2005" shows a toast and opens the login screen,
                // "2003" shows an error toast, and a null bean or any other code shows the network
                // toast; the count reply follows the same pattern.
                if (bean != null && "0000".equals(bean.getCode())) {
                    // An empty banner list leaves the pager and dots untouched; initPageAdapter
                    // runs before initPointer because the dots are sized from viewPages.
                    if (bean.getData() != null && bean.getData().getCommons().size() > 0) {
                        initPageAdapter(bean.getData().getCommons());
                        //初始化指示器
                        initPointer();
                    }
                    if (bean.getData() != null && bean.getData().getVipInfos().size() > 0) {
                        adapterLight.setNewData(bean.getData().getVipInfos());

                        // Defaults the order target to the first package, so paying works without
                        // a tap.
                        mInfo = bean.getData().getVipInfos().get(0);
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
            case "requestLightCount":
                LightCountBean bean0 = (LightCountBean) data;
                // The reply refreshes count, the times and the status, which later toggle events
                // and the timer depend on.
                if (bean0 != null && "0000".equals(bean0.getCode())) {
                    if (bean0.getData() != null) {
                        tvCount.setText("" + bean0.getData().getExposureCount());
                        timeStart = bean0.getData().getStartTime();
                        timeEnd = bean0.getData().getEndTime();
                        count = bean0.getData().getExposureCount();
                        exposureStatus = bean0.getData().getExposureStatus();
                        //爆光时间内开始计时，时间外初始化
                        if ("1".equals(bean0.getData().getExposureStatus())) {
                            //定时
                            tbStart.setVisibility(View.GONE);
                            tvTimeOut.setVisibility(View.VISIBLE);
                            // The handler is handed to the service before it starts, so the
                            // countdown messages have somewhere to go.
                            LightTimerService.setHandler(mCodeHandler);
                            mIntent = new Intent(mContext, LightTimerService.class);
                            //结束时间 - 当前时间（剩余时间）
                            mIntent.putExtra("time", DateUtils.getTimeDelta(timeEnd, DateUtils.getCurrentTime()));
                            startService(mIntent);
                        } else {
                            //非定时，复原状态
                            tbStart.setVisibility(View.VISIBLE);
                            tvTimeOut.setVisibility(View.GONE);
                            tbStart.setToggleOff();
                        }
                    } else {
                        // Without data the count is set to zero, so any later toggle attempt is
                        // refused.
                        count = 0;
                        tvCount.setText("" + 0);

                        //非定时，复原状态
                        tbStart.setVisibility(View.VISIBLE);
                        tvTimeOut.setVisibility(View.GONE);
                        tbStart.setToggleOff();
                    }
                } else if (bean0 != null && "2005".equals(bean0.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean0 != null && "2003".equals(bean0.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestLightCountUpdate":
                // Whatever the update reply holds, the count is reloaded from the server instead
                // of trusting the local decrement.
                getPresenter().requestLightCount(AppUtils.getUserID(mContext));
                break;
            case "requestCreateVipOrder":
                CreateOrderBean bean1 = (CreateOrderBean) data;
                if (bean1 != null && "0000".equals(bean1.getCode())) {
                    if (mPayType == 0) {
                        // Requests the Alipay channel order with the order code, "ALIPAY_MOBILE",
                        // the order sum times 100 formatted by tranDecimals0 (12.5 becomes 1250.0
                        // before formatting), the package name twice and "20"; it relies on mInfo
                        // still holding the ordered package.
                        getPresenter().requestOrderForAliPay(bean1.getData().getOrderCode(), "ALIPAY_MOBILE", NumberUtils.tranDecimals0(bean1.getData().getOrderSum() * 100.0), mInfo.getVipName(), mInfo.getVipName(), "20");
                    } else {
                        getPresenter().requestOrderForWechat(bean1.getData().getOrderCode(), "WX_APP", NumberUtils.tranDecimals0(bean1.getData().getOrderSum() * 100.0), mInfo.getVipName(), mInfo.getVipName(), "20");
                    }
                    // Set only on the success branch, after the channel request has gone out.
                    isOrder = true;
                } else if (bean1 != null && "2005".equals(bean1.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestOrderForAliPay":
                OrderAliPayBean bean2 = (OrderAliPayBean) data;
                // Only a "SUCCESS" result code starts the Alipay flow with the server's payment
                // parameters.
                if (bean2 != null && "SUCCESS".equals(bean2.getResCode())) {
                    doPayAli(bean2.getPayParams());
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestOrderForWechat":
                OrderWechatBean bean3 = (OrderWechatBean) data;
                if (bean3 != null && "SUCCESS".equals(bean3.getResCode())) {
                    payWeChat(bean3);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            default:
                break;
        }
    }

    // 支付宝支付状态
    private boolean isAliPay = true;
    /**
     * isAliPay gates doPayAli, and once isAliPaySusseed is true, mHandler ignores any further
     * results, so no second Alipay payment starts in this activity instance.
     */
    private boolean isAliPaySusseed = false;

    /**
     * 支付宝支付业务
     *
     * @param payParams 支付宝支付所需要的参数
     */
    private void doPayAli(final String payParams) {
        // Clearing the flag before starting the thread keeps a second tap from launching a
        // parallel payment; only a result other than "9000" sets it back.
        if (isAliPay) {
            isAliPay = false;

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // PayTask runs on a worker thread because payV2 blocks until the Alipay flow
                    // returns; its result map is then posted to mHandler with what 1 to get back
                    // to the main thread.
                    PayTask alipay = new PayTask(LightActivity.this);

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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAliPaySusseed) {
                // Wraps the raw result map in PayResult so that its status field can be read.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    isAliPaySusseed = true;
                    //支付成功，提示、刷新
                    paySuccessCall();
                } else {
                    // Any status other than "9000" re-arms doPayAli, including a cancel, so the
                    // user can try again.
                    isAliPay = true;
                    isAliPaySusseed = false;
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // "6001"为用户中途取消支付操作
                    if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showToastNormal(R.string.toast_cancel_pay);
                    } else {
                        // "8000" shows the wait-check toast instead of the failure path, and every
                        // other status goes to payFailCall.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToastNormal(R.string.toast_wait_check);
                        } else {
                            payFailCall();
                        }
                    }
                }
            }
        }
    };

    /**
     * 微信支付业务
     */
    private boolean isWeChatPay = true;

    /**
     * Each attempt creates a fresh PayReq and an API registered with the app id from the server;
     * the request is signed and sent only if WeChat is installed, and otherwise a download prompt
     * is shown.
     */
    private void payWeChat(OrderWechatBean info) {
        req = new PayReq();
        api = WXAPIFactory.createWXAPI(this, info.getPayParams().getAppid());
        api.registerApp(info.getPayParams().getAppid());
        if (api.isWXAppInstalled()) {
            genPayReq(info);
        } else {
            ToastUtils.showToastNormal(R.string.toast_install_wechat);
            // The VIEW intent for the download page is built before the dialog and launched only
            // by the positive button; the dialog cannot be cancelled, so the user has to choose.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("http://weixin.qq.com/d");
            intent.setData(uri);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("下载提示")
                    .setMessage("\n现在就下载微信APP吗？\n")
                    .setCancelable(false)
                    .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Copies the six server fields into req, signs them and sends the request through the
     * registered API.
     */
    private void genPayReq(OrderWechatBean info) {
        req.appId = info.getPayParams().getAppid();
        req.partnerId = info.getPayParams().getPartnerid();
        req.prepayId = info.getPayParams().getPrepayid();
        req.packageValue = info.getPayParams().getPackageX();
        req.nonceStr = info.getPayParams().getNoncestr();
        req.timeStamp = info.getPayParams().getTimestamp();

        // The parameters are listed in alphabetical key order, and genAppSign concatenates them in
        // list order, so reordering them changes the signature.
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);

        api.registerApp(info.getPayParams().getAppid());
        api.sendReq(req);
    }

    /**
     * Builds "appid=A&noncestr=N&package=P&partnerid=Q&prepayid=R&timestamp=T&key=K" from the list
     * plus a fixed key, takes the digest from MD5Utils.getMessageDigest and uppercases it;
     * getBytes uses the platform default charset.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_PAY_API_KEY");

        String appSign = MD5Utils.getMessageDigest(sb.toString().getBytes()).toUpperCase();

        return appSign;
    }

    private void paySuccessCall() {
        ToastUtils.showToastSuccess(R.string.show_pay_succed);
        // Both callers run on the main thread, so this handler posts there, and the count reload
        // waits one second after the success toast.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //刷新点亮次数
                getPresenter().requestLightCount(AppUtils.getUserID(mContext));
            }
        }, 1000);
    }

    private void payFailCall() {
        // Failure only shows a toast, leaving the count, the order target and the payment flags as
        // they were.
        ToastUtils.showToastError(R.string.show_pay_fail);
    }

}
