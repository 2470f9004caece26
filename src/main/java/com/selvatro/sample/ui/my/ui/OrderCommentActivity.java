/*
 * Lets the user give an order a whole-star rating and send it to the server. init reads the order
 * code and the other user's ID from the launching intent, then sets up the top bar and the star
 * bar. The star bar's listener keeps starMark current, the submit button sends it through the
 * presenter, and result handles the reply, closing the screen after a success.
 */
package com.selvatro.sample.ui.my.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.constants.DebugData;
import com.selvatro.sample.ui.my.presenter.IUserPresenter;
import com.selvatro.sample.ui.my.presenter.UserPresenterImpl;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.selvatro.sample.views.StarBar;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.ObservableTransformer;

import lib.view.eventbus.EventBusUtils;

public class OrderCommentActivity extends BaseActivity<IUserPresenter.View, IUserPresenter.Presenter> implements IUserPresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.starBar)
    StarBar mStarBar;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_submit)
    QMUIAlphaButton btnSubmit;

    /**
     * Starts at 5 to match the star bar's initial mark set in initValue, so submitting without
     * touching the stars sends "5".
     */
    private int starMark = 5;
    private String extOrderCode = "";//订单号
    private String extOtherUserID = "";//订单用户id，评论卖家

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order_comment;
    }

    @Override
    public IUserPresenter.Presenter createPresenter() {
        return new UserPresenterImpl(this);
    }

    @Override
    public IUserPresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext, R.color.bgColorWhite));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);
        // Assumes the launching intent carries an extras bundle; a missing key leaves the field as
        // an empty string, and that empty string is then sent as is.
        extOtherUserID = getIntent().getExtras().getString("extOtherUserID", "");
        extOrderCode = getIntent().getExtras().getString("extOrderCode", "");
        initTopBar();
        initValue();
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
        mTopBar.setTitle("");
    }

    @OnClick({R.id.iv_close, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finishActivity();
                break;
            case R.id.btn_submit:
                // The mark goes out as its decimal string (4 becomes "4"). The arguments are, in
                // order, the literal "1000", the order code, that string, the current user's ID
                // and the other user's ID. The reply arrives in result under
                // "requestCommentByOrderCode".
                getPresenter().requestCommentByOrderCode("1000", extOrderCode, starMark + "", AppUtils.getUserID(mContext), extOtherUserID);
                break;
        }
    }

    private void initValue() {
        mStarBar.setStarMark(5.0f);
        mStarBar.setIntegerMark(true);// 设置是否只显示整数
        mStarBar.setTouch(true);// 设置是否可点击
        mStarBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // The cast truncates toward zero, so a mark of 3.7f would be stored as 3.
                starMark = (int) mark;
            }
        });
        // Loads the first entry of DebugData.URL_IMG_LIST into the state image with Glide.
        Glide.with(mContext).load(DebugData.URL_IMG_LIST.get(0)).into(ivState);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void result(String action, Object data) {
        switch (action) {
            case "requestCommentByOrderCode":
                BaseResponse bean = (BaseResponse) data;
                // Only code "0000" counts as success; a null response falls through to the generic
                // network error toast.
                if (bean != null && "0000".equals(bean.getCode())) {
                    ToastUtils.showToastSuccess(R.string.taost_comment_succeed);
                    // A Handler built without a looper uses the calling thread's looper. After
                    // 1200 ms it posts event 16384 with an empty payload over the event bus and
                    // then closes the screen, so the success toast shows first.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            EventBusUtils.sendMessageEvent(16384, "");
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
    }


}
