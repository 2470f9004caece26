/*
 * Shows a two-option picker whose title depends on the int extra "key" (0 or 1). Tapping either
 * option posts event 24576 with a value chosen by both the option and the key, then closes the
 * screen.
 */
package com.selvatro.sample.ui.login.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import lib.view.eventbus.EventBusUtils;

public class FilterSexActivity extends BaseActivity {
    @BindView(R.id.ll_sex_nan)
    LinearLayout llSexNan;
    @BindView(R.id.ll_sex_nv)
    LinearLayout llSexNv;
    @BindView(R.id.ll_title)
    TextView title;


    private int key;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_filter_sex;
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
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext, R.color.bgColorWhite));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);
        // Assumes extras carry "key"; any value other than 0 or 1 keeps the title from the layout.
        key = getIntent().getExtras().getInt("key");
        if (key == 0) {
            title.setText(R.string.title_sex);
        } else if (key == 1) {
            title.setText(R.string.title_yuehui);
        }
    }

    @OnClick({R.id.ll_sex_nv, R.id.ll_sex_nan})
    public void onViewClicked(View view) {
        // Values sent: ll_sex_nv posts 0 for key 0 and 10 for key 1, and ll_sex_nan posts 1 for
        // key 0 and 11 for key 1.
        switch (view.getId()) {
            case R.id.ll_sex_nv:
                if (key == 0) {
                    EventBusUtils.sendMessageEvent(24576, 0);
                } else if (1 == key) {
                    EventBusUtils.sendMessageEvent(24576, 10);
                }
                // Finishes even when key is neither 0 nor 1, in which case no event is posted.
                finishActivity();
                break;
            case R.id.ll_sex_nan:
                if (key == 0) {
                    EventBusUtils.sendMessageEvent(24576, 1);
                } else if (1 == key) {
                    EventBusUtils.sendMessageEvent(24576, 11);
                }
                finishActivity();
                break;
        }
    }
}
