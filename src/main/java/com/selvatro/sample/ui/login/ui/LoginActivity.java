/*
 * Runs the login screen. An already logged-in user is forwarded to TabActivity; anyone else gets a
 * banner pager plus phone, Facebook and WeChat login buttons gated by an agreement checkbox.
 * Third-party logins go through UMengUtils.doOauthVerify with MyUMAuthListener, which closes the
 * progress dialog and hands the returned ids to the presenter. The presenter answers through
 * result(action, data), keyed by an action string. Banner data builds the ViewPager and its dot
 * indicator, and a third-party login stores the user id, token and login flag before opening the
 * next screen. UMShareAPI is also given this activity's result, saved state and destroy events.
 */
package com.selvatro.sample.ui.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.login.beans.LoginBannerBean;
import com.selvatro.sample.ui.login.beans.LoginBean;
import com.selvatro.sample.ui.login.presenter.ILoginPresenter;
import com.selvatro.sample.ui.login.presenter.LoginPresenterImpl;
import com.selvatro.sample.utils.ActivitiesManager;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.DensityUtils;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.selvatro.sample.utils.UMengUtils;
import com.selvatro.sample.views.sweet.SweetAlertDialog;
import com.selvatro.sample.views.sweet.SweetDialogUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own presenter view: createView returns this, and every presenter reply arrives in
 * result.
 */
public class LoginActivity extends BaseActivity<
        ILoginPresenter.View,
        ILoginPresenter.Presenter>
        implements ILoginPresenter.View {


    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.viewGroup)
    LinearLayout group;

    /**
     * One dot per banner page, created by initPointer and restyled in onPageSelected; null until a
     * banner response with data arrives.
     */
    private ImageView[] imageViews;
    private ImageView imageView;

    //Image ViewPage
    private List<View> viewPages = new ArrayList<>();
    /**
     * Serves the pre-inflated pages held in viewPages rather than inflating pages on demand.
     */
    private PagerAdapter adapter;


    @BindView(R.id.btn_login_phone)
    Button btnLoginPhone;

    @BindView(R.id.btn_login_facebook)
    Button btnLoginFacebook;

    @BindView(R.id.btn_login_wechat)
    Button btnLoginWechat;

    @BindView(R.id.cb_select)
    CheckBox cbSelect;


    /**
     * One progress dialog per provider, so each auth callback dismisses only the dialog opened for
     * its provider; each stays null until its button is first used with the agreement checked.
     */
    SweetAlertDialog mSweetAlertDialogFB;
    SweetAlertDialog mSweetAlertDialogWX;
    /**
     * Mirrors the agreement checkbox; all three login buttons refuse to proceed while it is false.
     */
    private boolean isSelect = false;

    /**
     * True during the two seconds after a first back press; a second press inside that window
     * exits. It is written from the Timer thread as well as the UI thread.
     */
    private boolean isExit = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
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
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);

        TCAgent.onEvent(this, "LoginPager");

        // A logged-in user skips this screen, so none of the banner or button setup below runs for
        // them, though the checkbox listener is still attached.
        if (AppUtils.isLogin(mContext)) {
            AppUtils.openActivity(mContext, TabActivity.class);
            finishActivity();
        } else {
            // The splash screen is opened on top while this screen continues its setup underneath.
            AppUtils.openActivity(mContext, SplashActivity.class);

            int langType = AppUtils.getSystemLanguage();
            // Language types 0 and 1 hide the Facebook button, and every other type hides the
            // WeChat button, so one of the two third-party buttons is always hidden.
            if (0 == langType || 1 == langType) {
                btnLoginFacebook.setVisibility(View.GONE);
            } else {
                btnLoginWechat.setVisibility(View.GONE);
            }

            //请求图片
            getPresenter().requestLoginBanner();

        }

        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSelect = isChecked;
            }
        });
    }


    @OnClick({R.id.tv_service, R.id.btn_login_facebook, R.id.btn_login_wechat, R.id.btn_login_phone})
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.tv_service://使用协议
                AppUtils.openActivity(mContext, UserServiceActivity.class);
                break;

            case R.id.btn_login_facebook://facebook

                // Without the agreement checked, only an error toast shows; no dialog opens and no
                // auth request starts.
                if (!isSelect) {
                    ToastUtils.showToastError(R.string.toast_protocol);
                    return;
                }

                // The dialog is shown before the auth call so MyUMAuthListener has one to dismiss
                // on completion, error or cancel.
                mSweetAlertDialogFB = SweetDialogUtils.showDialogProgress(mContext);

                UMengUtils.doOauthVerify(this, SHARE_MEDIA.FACEBOOK, new MyUMAuthListener());

                break;

            case R.id.btn_login_wechat://微信

                if (!isSelect) {
                    ToastUtils.showToastError(R.string.toast_protocol);
                    return;
                }

                mSweetAlertDialogWX = SweetDialogUtils.showDialogProgress(mContext);

                UMengUtils.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new MyUMAuthListener());

                break;

            case R.id.btn_login_phone://手机登录

                if (!isSelect) {
                    ToastUtils.showToastError(R.string.toast_protocol);
                    return;
                }

                AppUtils.openActivity(mContext, BindPhoneActivity.class);

                break;

            default:
                break;

        }

    }


    /**
     * 授权回调
     */
    public class MyUMAuthListener implements UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * Each callback checks the provider and dismisses only that provider's dialog; the null
         * check covers a dialog that was never created.
         */
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            //success
            LogUtils.e(map.keySet().toString());

            if (share_media == SHARE_MEDIA.WEIXIN) {
                if (null != mSweetAlertDialogWX) {
                    mSweetAlertDialogWX.dismiss();
                }

                // WeChat returns openid and unionid, which go with the system language string to
                // requestLoginByThird.
                String openid = map.get("openid");
                String unionid = map.get("unionid");
                //微信授权登录接口：{param：language【国际化标识】,openid,unionid}
                getPresenter().requestLoginByThird(AppUtils.getSystemLanguageStr(), openid, unionid);

            } else if (share_media == SHARE_MEDIA.FACEBOOK) {
                if (null != mSweetAlertDialogFB) {
                    mSweetAlertDialogFB.dismiss();
                }

                // Facebook returns only uid, which goes to the separate
                // requestLoginByThirdFacebook request.
                String uid = map.get("uid");

                //Facebook授权登录接口：{param：language【国际化标识】,uid}
                getPresenter().requestLoginByThirdFacebook(AppUtils.getSystemLanguageStr(), uid);

            }

        }

        /**
         * Error and cancel differ only in the toast shown; both close the matching dialog and send
         * no login request.
         */
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtils.showToastError(R.string.toast_auth_login_fail);
            if (share_media == SHARE_MEDIA.WEIXIN) {
                if (null != mSweetAlertDialogWX) {
                    mSweetAlertDialogWX.dismiss();
                }

            } else if (share_media == SHARE_MEDIA.FACEBOOK) {
                if (null != mSweetAlertDialogFB) {
                    mSweetAlertDialogFB.dismiss();
                }

            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.showToastNormal(R.string.toast_auth_login_cancel);

            if (share_media == SHARE_MEDIA.WEIXIN) {
                if (null != mSweetAlertDialogWX) {
                    mSweetAlertDialogWX.dismiss();
                }

            } else if (share_media == SHARE_MEDIA.FACEBOOK) {
                if (null != mSweetAlertDialogFB) {
                    mSweetAlertDialogFB.dismiss();
                }

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The provider's login result is passed on so UMShareAPI can finish the OAuth flow and
        // call MyUMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the UMShareAPI resources tied to this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the outgoing state bundle to UMShareAPI as well.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }


    /**
     * Builds one page per banner entry, loads each image with Glide into its iv_img view, and
     * installs a PagerAdapter over those pages. The dot array that the page listener restyles is
     * created afterwards by initPointer, so the two must be called in that order.
     */
    private void initPageAdapter(List<LoginBannerBean.DataBean> mListData) {
        //set listener on viewpager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //Current position
                for (int i = 0; i < imageViews.length; i++) {
                    // The selected dot gets the 12dp ic_dot_s image and every other dot the 6dp
                    // ic_dot_n image, the same sizes initPointer starts with.
                    if (i == position) {//选中

                        imageViews[i].setBackgroundResource(R.mipmap.ic_dot_s);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        lp.height = DensityUtils.dip2px(mContext, 12);
                        lp.width = DensityUtils.dip2px(mContext, 12);
                        // Margins are 12 raw pixels, not converted from dp as the width and height
                        // are.
                        lp.setMargins(12, 0, 12, 0);
                        imageViews[i].setLayoutParams(lp);


                    } else {//没有选中
                        imageViews[i].setBackgroundResource(R.mipmap.ic_dot_n);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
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

        //init data
        LayoutInflater inflater = LayoutInflater.from(this);
        // Earlier pages are dropped, so a repeated banner response replaces the pages instead of
        // appending to them.
        viewPages.clear();
        for (int i = 0; i < mListData.size(); i++) {
            View view = inflater.inflate(R.layout.include_image_viewpager, null);
            viewPages.add(view);
            ImageView img = view.findViewById(R.id.iv_img);
            Glide.with(mContext).load(mListData.get(i).getImgUrl()).into(img);

        }

        // The pages already exist, so instantiateItem only attaches a stored view and destroyItem
        // only detaches it; no view is ever recreated.
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key object.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                container.removeView(viewPages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                View view = viewPages.get(position);
                container
                        .addView(view);
                return view;
            }
        };

        viewPager.setAdapter(adapter);


    }

    /**
     * Sizes the dot array from viewPages, so it must run after initPageAdapter. For example, three
     * banner entries give three dots: the first large and selected, the other two small.
     */
    private void initPointer() {
        imageViews = new ImageView[viewPages.size()];
        for (int i = 0; i < imageViews.length; i++) {
            //Create ImageVIews
            imageView = new ImageView(this);
            if (i == 0) {//第1个
                imageViews[i] = imageView;
                imageViews[i].setBackgroundResource(R.mipmap.ic_dot_s);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lp.height = DensityUtils.dip2px(mContext, 12);
                lp.width = DensityUtils.dip2px(mContext, 12);
                lp.setMargins(12, 0, 12, 0);
                imageViews[i].setLayoutParams(lp);
            } else {
                imageViews[i] = imageView;
                imageViews[i].setBackgroundResource(R.mipmap.ic_dot_n);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lp.height = DensityUtils.dip2px(mContext, 6);
                lp.width = DensityUtils.dip2px(mContext, 6);
                lp.setMargins(12, 0, 12, 0);
                imageViews[i].setLayoutParams(lp);
            }

            //Add layout
            group.addView(imageViews[i]);
        }

    }


    /**
     * 功能描述：按窗体的返回键监听
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back presses are consumed here to implement press-twice-to-exit; every other key goes to
        // the default dispatch.
        boolean handled = false;
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Only the first down event of a press toggles the exit state; key repeats and the
                // up event do nothing, yet the return below still consumes them.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
                    if (!isExit) {
                        isExit = true;
                        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        // A one-shot Timer clears isExit after 2000 ms and then cancels itself,
                        // ending its thread.
                        Timer tExit = new Timer();
                        tExit.schedule(new TimerTask() {
                            public void run() {
                                isExit = false;
                                tExit.cancel();
                            }
                        }, 2000);
                    } else {
                        // The second press within the window closes every activity tracked by
                        // ActivitiesManager, not just this one.
                        ActivitiesManager.getInstance().finishAllActivity();
                        finish();
                    }
                }
                return true;
            } else {
                handled = super.dispatchKeyEvent(event);
            }

        } catch (Exception pE) {
            pE.printStackTrace();
            // If anything above throws, the event falls back to default handling instead of being
            // dropped.
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }


    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Lets the presenter tie its Rx streams to this activity's lifecycle.
        return bindToLifecycle();
    }


    @Override
    public void result(String action, Object data) {
        switch (action) {

            case "requestLoginBanner":
                LoginBannerBean bean = (LoginBannerBean) data;
                // Code "0000" with a non-empty list builds the pages and then the dots; "0000"
                // with a null or empty list shows nothing and no error.
                if (bean != null && "0000".equals(bean.getCode())) {
                    if (bean.getData() != null && bean.getData().size() > 0) {

                        initPageAdapter(bean.getData());

                        initPointer();
                    }

                } else if (bean != null && "2005".equals(bean.getCode())) {
                    // Code "2005" shows the timed-out toast and reopens the login screen through
                    // LoginUtils.
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    // A null bean and any other code both end here with the network error toast.
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;

            case "requestLoginByThird":
                LoginBean beanLogin = (LoginBean) data;
                if (beanLogin != null && "0000".equals(beanLogin.getCode())) {

                    // Reports the successful login to TCAgent analytics with the label "wechat".
                    TCAgent.onEvent(this, "LoginButton", "wechat");

                    //0:老用户  1:新用户
                    if (0 == beanLogin.getData().getStatus()) {
                        // An existing user (status 0) is saved with the id and token as strings
                        // and SP_IS_LOGIN true, then sent to TabActivity.
                        SPUtils.put(mContext, "SP_USER_ID", "" + beanLogin.getData().getUserId());
                        SPUtils.put(mContext, "SP_USER_TOKEN", "" + beanLogin.getData().getToken());
                        SPUtils.put(mContext, "SP_IS_LOGIN", true);

                        ToastUtils.showToastSuccess(R.string.toast_login_succeed);

                        //登录成功,进入首页
                        AppUtils.openActivity(mContext, TabActivity.class);
                    } else {
                        // A new user gets the same id and token saved but SP_IS_LOGIN false. They
                        // are registered with TCAgent as a WeChat account, using the user id for
                        // both fields, and sent to WriteInfoNewActivity.
                        SPUtils.put(mContext, "SP_USER_ID", "" + beanLogin.getData().getUserId());
                        SPUtils.put(mContext, "SP_USER_TOKEN", "" + beanLogin.getData().getToken());
                        SPUtils.put(mContext, "SP_IS_LOGIN", false);

                        ToastUtils.showToastSuccess(R.string.toast_login_succeed);

                        //用户注册
                        TCAgent.onRegister(
                                "" + beanLogin.getData().getUserId(),
                                TDAccount.AccountType.WEIXIN,
                                "" + beanLogin.getData().getUserId()
                        );

                        //登录成功,进入信息完善页面
                        AppUtils.openActivity(mContext, WriteInfoNewActivity.class);
                    }


                } else if (beanLogin != null && "2005".equals(beanLogin.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (beanLogin != null && "2003".equals(beanLogin.getCode())) {
                    // Code "2003" has its own error toast; a null bean and any other code fall to
                    // the network toast below.
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    //login fail
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;

            // Any other action string is ignored here.
            default:
                break;
        }
    }
}
