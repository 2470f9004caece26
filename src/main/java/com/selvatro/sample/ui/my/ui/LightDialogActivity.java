/*
 * Shows a small layout with two buttons and needs no presenter or view, so both factories return
 * null. Either button finishes this activity; the buy button first opens LightActivity, so the
 * user moves on to buying exposures.
 */
package com.selvatro.sample.ui.my.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.selvatro.sample.utils.AppUtils;

/**
 * Dialog over the calling screen: no exposures left; offers the exposure screen to buy more.
 */
public class LightDialogActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_light_dialog;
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
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_buy, R.id.btn_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_buy) {
            // Opened before finishing, so LightActivity starts from this activity's context.
            AppUtils.openActivity(mContext, LightActivity.class);
        }
        // Runs for both buttons, so closing and buying both dismiss the dialog.
        finishActivity();
    }
}
