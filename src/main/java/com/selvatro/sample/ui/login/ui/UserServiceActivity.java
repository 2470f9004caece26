/*
 * Plain agreement screen with no presenter or view. init makes the status bar transparent with
 * light-mode icons, binds the top bar, gives it a back button and sets the title.
 */
package com.selvatro.sample.ui.login.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * The user agreement the login checkbox refers to.
 */
public class UserServiceActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_user_service;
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
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Binding must come before mTopBar is used, because the field stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        // The back button finishes the screen and overrides the transition with slide_still for
        // the screen below and slide_out_right for this one.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });
        mTopBar.setTitle(getString(R.string.show_title_user_service));
    }
}
