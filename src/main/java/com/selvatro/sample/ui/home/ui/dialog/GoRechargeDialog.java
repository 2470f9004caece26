/*
 * Shows a two-button prompt built from the dialog_go_recharge layout and turns each button click
 * into a call on an optional listener. The listener is read only when a button is clicked, so it
 * may be set before or after the dialog is shown; the buttons themselves are bound in onCreate.
 */
package com.selvatro.sample.ui.home.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;

/**
 * Two-button dialog whose clicks go to GoRechargeDialogListener. It never dismisses itself, so the
 * listener has to do that.
 */
public class GoRechargeDialog extends Dialog {
    /**
     * Bound in onCreate, so both button fields stay null until the dialog is first created.
     */
    @BindView(R.id.btn_ignore)
    QMUIAlphaButton ignoreBtn;
    @BindView(R.id.btn_need)
    QMUIAlphaButton needBtn;

    //监听
    private GoRechargeDialogListener goRechargeDialogListener;

    public GoRechargeDialogListener getGoRechargeDialogListener() {
        return goRechargeDialogListener;
    }

    public void setGoRechargeDialogListener(GoRechargeDialogListener goRechargeDialogListener) {
        this.goRechargeDialogListener = goRechargeDialogListener;
    }

    /**
     * Uses the alert_dialog style; the second constructor lets a caller pick another theme.
     */
    public GoRechargeDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
    }

    public GoRechargeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_go_recharge);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_ignore, R.id.btn_need})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            // The "need" button reports as onRechargeClick. With no listener set, both buttons do
            // nothing.
            case R.id.btn_ignore:
                if (goRechargeDialogListener != null) {
                    goRechargeDialogListener.onIgnoreClick();
                }
                break;
            case R.id.btn_need:
                if (goRechargeDialogListener != null) {
                    goRechargeDialogListener.onRechargeClick();
                }
                break;
        }
    }

    /**
     * 监听Dialog
     */
    public interface GoRechargeDialogListener {
        //忽略点击监听
        void onIgnoreClick();

        //去充值点击监听
        void onRechargeClick();
    }
}
