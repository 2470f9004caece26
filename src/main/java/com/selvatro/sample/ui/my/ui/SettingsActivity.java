/*
 * Shows account settings: the bound phone number, the app version, and a counter of exposure uses.
 * A toggle spends one use, and a countdown shows while an exposure runs. Each onResume refreshes
 * the view and asks the presenter for the exposure count. result routes every presenter reply by
 * action name, so requests chain: an update reply triggers a fresh count request, and a count
 * reply with status "1" starts LightTimerService, which reports back through mCodeHandler. Logout
 * also chains: confirm dialog, location permission, location upload, logout request, then IM
 * logout and the login screen.
 */
package com.selvatro.sample.ui.my.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.amap.api.location.AMapLocation;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.service.LightTimerService;
import com.selvatro.sample.ui.login.ui.LoginActivity;
import com.selvatro.sample.ui.my.beans.LightCountBean;
import com.selvatro.sample.ui.my.presenter.ISettingsPresenter;
import com.selvatro.sample.ui.my.presenter.SettingsPresenterImpl;
import com.selvatro.sample.utils.ActivitiesManager;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.DateUtils;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.MPermissionUtils;
import com.selvatro.sample.utils.MyAMapHelper;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.suke.widget.ToggleButton;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.TUIKit;

import io.reactivex.ObservableTransformer;

public class SettingsActivity extends BaseActivity<ISettingsPresenter.View, ISettingsPresenter.Presenter> implements ISettingsPresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.item_0)
    SuperTextView item0;
    @BindView(R.id.item_2)
    SuperTextView item2;
    @BindView(R.id.item_3)
    SuperTextView item3;
    @BindView(R.id.tv_time_out)
    TextView tvTimeOut;
    @BindView(R.id.tb_start)
    ToggleButton tbStart;
    @BindView(R.id.tv_count)
    TextView tvCount;

    /**
     * Filled from the last successful count reply; timeEnd gives the countdown length passed to
     * LightTimerService.
     */
    private String timeStart;//起始时间
    private String timeEnd;//结束时间

    /**
     * Local copy of the remaining exposure count. The toggle decrements it at once, and the next
     * count reply overwrites it with the server's value.
     */
    private int count;//次数

    private Intent mIntent;

    @SuppressLint("HandlerLeak")
    Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {//倒计时更新
                LogUtils.e("--bb--" + msg.obj.toString());
                tvTimeOut.setText(msg.obj.toString());
                tvTimeOut.setVisibility(View.VISIBLE);
            } else if (msg.what == 1002) {
                tvTimeOut.setVisibility(View.GONE);
                tbStart.setVisibility(View.VISIBLE);
                tbStart.setToggleOff();
                //倒计时结束，重置曝光状态
                getPresenter().requestLightCountUpdate(AppUtils.getUserID(mContext), "0");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored phone the row stays enabled and leads to SettingsBindPhoneActivity. Once
        // a number is stored, the row shows it and is disabled.
        String mPhone = SPUtils.get(mContext, "SP_USER_PHONE", "").toString();
        if (TextUtils.isEmpty(mPhone)) {
            item0.setRightString(getString(R.string.show_no_bind_phone));
            item0.setEnabled(true);
            item0.setRightIcon(R.mipmap.ic_more_gray);
        } else {
            item0.setRightString(mPhone);
            item0.setEnabled(false);
            item0.setRightIcon(R.mipmap.ic_more_white);
        }

        item3.setRightString(AppUtils.getVersionName(mContext));
        // Resets the countdown text to "00:00" before the count reply arrives; that reply decides
        // whether the label is shown.
        tvTimeOut.setText(String.format(getString(R.string.show_time_out), "00:00"));
        //获取曝光次数信息
        getPresenter().requestLightCount(AppUtils.getUserID(mContext));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_settings;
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
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);
        initTopBar();
        tbStart.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // A use is spent only when count is above zero. The counter drops by one at once,
                // for example from 3 to 2, and the server is told with "1". Its reply leads to a
                // fresh count, whose status decides whether the countdown starts.
                if (count > 0) {
                    tbStart.setVisibility(View.GONE);
                    tvTimeOut.setVisibility(View.VISIBLE);
                    count--;
                    tvCount.setText(count + "");
                    //需要更新服务器保存的次数
                    getPresenter().requestLightCountUpdate(AppUtils.getUserID(mContext), "1");
                } else {
                    // With no uses left, the toggle is forced back off and LightDialogActivity is
                    // opened.
                    tbStart.setToggleOff();
                    AppUtils.openActivity(mContext, LightDialogActivity.class);
                }
            }
        });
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
        mTopBar.setTitle(getString(R.string.show_title_settings));
    }

    @OnClick({R.id.item_0, R.id.item_2, R.id.btn_logout, R.id.item_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_0://绑定手机号
                AppUtils.openActivity(mContext, SettingsBindPhoneActivity.class);
                break;
            case R.id.item_2://实时定位
                AppUtils.openActivity(mContext, SettingsLocActivity.class);
                break;
            case R.id.btn_logout://退出登录
                showLogoutDialog();
                break;
        }
    }

    //弹出是否注销对话框
    private void showLogoutDialog() {
        // Cancel only closes the dialog. Confirm calls initLocation, and the logout request is
        // sent only after the location upload reply comes back.
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle(getString(R.string.show_title_tips))
                .setMessage(getString(R.string.show_title_logout_str))
                .addAction(getString(R.string.dialog_cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, getString(R.string.dialog_ok), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        //退出登录操作

                        initLocation();
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }


    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        switch (action) {
            //定位后退出登录
            case "requestSaveUserLocateInfo":
                // The upload reply's content is not checked, so the logout request goes out
                // whatever the upload returned.
                getPresenter().requestLogout();
                break;
            case "requestLightCount":
                LightCountBean bean = (LightCountBean) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                    if (bean.getData() != null) {
                        tvCount.setText(bean.getData().getExposureCount() + "");
                        timeStart = bean.getData().getStartTime();
                        timeEnd = bean.getData().getEndTime();
                        count = bean.getData().getExposureCount();
                        // Status "1" means an exposure is running. The handler is registered
                        // before startService so the first ticks reach this screen. The service is
                        // given the time left from now until timeEnd from
                        // DateUtils.getTimeDelta.
                        if ("1".equals(bean.getData().getExposureStatus())) {//有曝光在进行中的
                            tbStart.setVisibility(View.GONE);
                            tvTimeOut.setVisibility(View.VISIBLE);
                            //请求服务进行倒计时
                            LightTimerService.setHandler(mCodeHandler);
                            mIntent = new Intent(mContext, LightTimerService.class);
                            mIntent.putExtra("time", DateUtils.getTimeDelta(timeEnd, DateUtils.getCurrentTime()));
                            startService(mIntent);
                        } else {
                            tbStart.setVisibility(View.VISIBLE);
                            tvTimeOut.setVisibility(View.GONE);
                            tbStart.setToggleOff();
                        }
                    } else {
                        // A success reply without data is shown as zero uses with no running
                        // exposure, and the toggle is offered again.
                        count = 0;
                        tvCount.setText("0");
                        tbStart.setVisibility(View.VISIBLE);
                        tvTimeOut.setVisibility(View.GONE);
                        tbStart.setToggleOff();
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
            // The update reply's content is not checked; the screen re-reads the count from the
            // server.
            case "requestLightCountUpdate":
                //此时更新一下曝光次数信息
                getPresenter().requestLightCount(AppUtils.getUserID(mContext));
                break;
            case "requestLogout":
                // All activities are finished and the stored preferences, including SP_USER_PHONE,
                // are cleared before the IM logout starts.
                ActivitiesManager.getInstance().finishAllActivity();//关闭所有窗体

                SPUtils.clear(mContext);
                //退出IM登录
                TIMManager.getInstance().logout(new TIMCallBack() {
                    //退出登录失败
                    @Override
                    public void onError(int code, String desc) {
                        // Both IM callbacks end the same way, tearing down TUIKit and opening
                        // LoginActivity, so a failed IM logout still completes the app logout.
                        TUIKit.unInit();
                        AppUtils.openActivity(mContext, LoginActivity.class);
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        TUIKit.unInit();
                        AppUtils.openActivity(mContext, LoginActivity.class);
                        finish();
                    }
                });

                break;
        }
    }


    //显示定位，上传定位数据
    private void initLocation() {
        // Asks for fine location with request code 1. If it is denied, only the tips dialog
        // appears and logout stops there.
        MPermissionUtils.requestPermissionsResult(this, 1,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        //开始定位，上传定位数据
                        MyAMapHelper helper = new MyAMapHelper(mContext);
                        helper.startLocation(new MyAMapHelper.OnAMapLocationListener() {
                            @Override
                            public void result(AMapLocation location) {
                                // When no location comes back, empty strings go out for latitude,
                                // longitude and street, so the upload and the logout after it
                                // still go ahead.
                                if (null != location) {
                                    getPresenter().requestSaveUserLocateInfo("", "", "",
                                            location.getLatitude() + "", location.getLongitude() + "", location.getStreet(), AppUtils.getUserID(mContext), "0");
                                } else {
                                    getPresenter().requestSaveUserLocateInfo("", "", "",
                                            "", "", "", AppUtils.getUserID(mContext), "0");
                                }
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(mContext);
                    }
                });
    }

}
