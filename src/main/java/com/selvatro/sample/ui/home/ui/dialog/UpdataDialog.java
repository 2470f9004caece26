/*
 * Shows an upgrade prompt from the dialog_updata layout with optional tip text and two buttons
 * whose clicks go to an optional UpdataDialogListener. Tips must be set before the dialog is first
 * shown, because onCreate copies them into the text view only once. The dialog never dismisses
 * itself, so the listener has to do that.
 */
package com.selvatro.sample.ui.home.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;

/**
 * 版本升级提示Dialog
 *
 */

public class UpdataDialog extends Dialog {
    @BindView(R.id.btn_ignore)
    QMUIAlphaButton ignoreBtn;
    @BindView(R.id.btn_updata)
    QMUIAlphaButton updataBtn;
    @BindView(R.id.tv_tips)
    TextView tipsTv;

    //监听
    private UpdataDialogListener updataDialogListener;

    public UpdataDialogListener getUpdataDialogListener() {
        return updataDialogListener;
    }

    public void setUpdataDialogListener(UpdataDialogListener updataDialogListener) {
        this.updataDialogListener = updataDialogListener;
    }

    /**
     * Read only in onCreate; setting it after the dialog has been created does not change the text
     * on screen.
     */
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Uses the alert_dialog style by default, like GoRechargeDialog.
     */
    public UpdataDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
    }

    public UpdataDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata);
        ButterKnife.bind(this);
        //设置点击dialog之外区域-，不能取消dialog
        setCanceledOnTouchOutside(false);
        // Null or empty tips leave whatever text the layout gives tv_tips.
        if (tips!=null&&!tips.isEmpty()){
            tipsTv.setText(tips);
        }
    }

    @OnClick({R.id.btn_ignore, R.id.btn_updata})
    public void onBtnClick(View view) {
        // With no listener set, both buttons do nothing; btn_updata reports as onUpdataClick.
        switch (view.getId()) {
            case R.id.btn_ignore:
                if (updataDialogListener != null) {
                    updataDialogListener.onIgnoreClick();
                }
                break;
            case R.id.btn_updata:
                if (updataDialogListener != null) {
                    updataDialogListener.onUpdataClick();
                }
                break;
        }
    }

    /**
     * 监听Dialog
     */
    public interface UpdataDialogListener {
        //忽略点击监听
        void onIgnoreClick();

        //立即升级点击监听
        void onUpdataClick();
    }
}
