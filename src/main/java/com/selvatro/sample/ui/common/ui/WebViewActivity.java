/*
 * init binds the views, gives the top bar a back button and the page title, then loads extHtmlUrl
 * in the WebView with JavaScript enabled.
 */
package com.selvatro.sample.ui.common.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.selvatro.sample.utils.LogUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Shows the web page extHtmlUrl under a top bar titled extTitle.
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.webview)
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_webview;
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
        // White translucent status bar in light mode, so its icons are drawn dark.
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext, R.color.bgColorWhite));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // Only this button plays the slide-out-right exit; the screen below stays still while this
        // one leaves.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });
        mTopBar.setTitle(extras.getString("extTitle"));
        // extType is the kind of page; its only sender (an IM link in TabActivity) passes 0, a web link.
        LogUtils.d("web page type " + extras.getInt("extType") + ": " + extras.getString("extHtmlUrl"));
        // Pages that need scripts render only with JavaScript on, which is off by default in a
        // WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("extHtmlUrl"));
    }
}
