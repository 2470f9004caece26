/*
 * Full-screen splash with a transparent status bar and no swipe-back. init schedules a close 1.5
 * seconds later on the Handler built with the activity. onDestroy cancels that pending close, so
 * it cannot run after the activity is destroyed.
 */
package com.selvatro.sample.ui.login.ui;

import android.os.Handler;
import android.support.v4.content.ContextCompat;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * Shows the splash over the screen that opened it and closes itself after a moment; the screen
 * underneath does the routing.
 */
public class SplashActivity extends BaseActivity {
    private final Handler mHandler = new Handler();
    /**
     * Finishes the activity, then replaces the default transition: 0 means no enter animation for
     * the screen below, while this one fades out.
     */
    private final Runnable mClose = new Runnable() {
        @Override
        public void run() {
            finishActivity();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_splash;
    }

    @Override
    public BasePresenterImpl createPresenter() {
        return null;
    }

    @Override
    public IBasePresenter createView() {
        return null;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        setSwipeBackEnable(false);
        // The 1500 ms delay sets how long the splash stays up.
        mHandler.postDelayed(mClose, 1500);
    }

    @Override
    protected void onDestroy() {
        // Removes the close if the activity is destroyed before the delay ends.
        mHandler.removeCallbacks(mClose);
        super.onDestroy();
    }
}
