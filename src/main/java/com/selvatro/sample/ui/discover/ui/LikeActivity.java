/*
 * Shows a match screen that pairs the other user's avatar, taken from the launching intent, with
 * the current user's avatar read through SPUtils, plus a remark built from the other user's
 * nickname. init reads the intent extras, so the activity must be started with extras attached.
 * The submit button opens a one-to-one chat using those same values, and the other button closes
 * the screen. No presenter or view contract is created, since both factory methods return null.
 */
package com.selvatro.sample.ui.discover.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.selvatro.sample.ui.chats.ChatActivity;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.views.imageview.CircleImageView;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class LikeActivity extends BaseActivity {
    @BindView(R.id.iv_avator1)
    CircleImageView ivAvator1;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_avator2)
    CircleImageView ivAvator2;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.btn_submit)
    QMUIAlphaButton btnSubmit;
    @BindView(R.id.btn_goon)
    QMUIAlphaButton btnGoon;
    /**
     * Filled in init from the intent, with an empty string when a key is absent, and reused by the
     * chat button.
     */
    private String extOtherAvator, extOtherUserID, extOtherNickname;

    @Override
    public int getLayoutId() {
        return R.layout.activity_discover_like;
    }

    @Override
    public BasePresenterImpl createPresenter() {
        // This screen sends no requests, so it supplies no presenter.
        return null;
    }

    @Override
    public IBasePresenter createView() {
        return null;
    }

    @Override
    public void init() {
        //透明状态栏
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext, R.color.bgColorWhite));
        //状态栏字体为黑色
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Binding must happen before the bound image and text fields are used below.
        ButterKnife.bind(this);
        // getExtras() is dereferenced directly, so launching without any extras throws here; only
        // individual missing keys fall back to "".
        extOtherAvator = getIntent().getExtras().getString("extOtherAvator", "");
        extOtherUserID = getIntent().getExtras().getString("extOtherUserID", "");
        extOtherNickname = getIntent().getExtras().getString("extOtherNickname", "");
        Glide.with(mContext).load(extOtherAvator).into(ivAvator1);
        // Reads the stored avatar under "SP_USER_AVATOR", defaulting to an empty string, which
        // Glide is then given to load.
        Glide.with(mContext).load(SPUtils.get(mContext, "SP_USER_AVATOR", "").toString()).into(ivAvator2);
        // The remark resource is a format pattern whose placeholder is filled with the other
        // user's nickname.
        tvRemark.setText(String.format(getString(R.string.lab_discover_like_remark), extOtherNickname));
    }


    @OnClick({R.id.btn_submit, R.id.btn_goon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Opens the chat with the other user's id, nickname and avatar, and passes the
                // current user's avatar as read again from SPUtils at click time.
                ChatActivity.startC2CChat(mContext, extOtherUserID, extOtherNickname, extOtherAvator,
                        SPUtils.get(mContext, "SP_USER_AVATOR", "").toString());
                break;
            case R.id.btn_goon:
                // Closes only this screen and returns to whatever launched it.
                finishActivity();
                break;
        }
    }
}
