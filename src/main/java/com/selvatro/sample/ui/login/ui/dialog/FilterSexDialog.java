/*
 * Shows a two-choice dialog whose title and reported value depend on titleKey. A tap on either
 * choice posts that value through EventBusUtils under event code 24576 and then closes the dialog.
 */
package com.selvatro.sample.ui.login.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;

import lib.view.eventbus.EventBusUtils;

public class FilterSexDialog extends Dialog {

    @BindView(R.id.ll_title)
    TextView title;
    @BindView(R.id.ll_sex_nan)
    LinearLayout llSexNan;
    @BindView(R.id.ll_sex_nv)
    LinearLayout llSexNv;

    /**
     * "0" or "1" selects the title and the values sent. It is compared with equals, so it has to
     * come from the two-argument constructor.
     */
    private String titleKey;



    public FilterSexDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
    }

    public FilterSexDialog(@NonNull Context context, String titleKey) {
        super(context, R.style.alert_dialog);
        this.titleKey = titleKey;
    }

    public FilterSexDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_filter_sex);

        this.setCancelable(true);
        // The back key closes the dialog, while touches outside it are ignored.
        this.setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);


        // Any other key keeps the title text from the layout.
        if (titleKey.equals("0")) {
            title.setText(R.string.title_sex);
        } else if (titleKey.equals("1")) {
            title.setText(R.string.title_yuehui);
        }
    }


    /**
     * Under "0", ll_sex_nv sends 0 and ll_sex_nan sends 1. Under "1", they send 10 and 11. With
     * any other key no event is sent, yet the dialog still closes.
     */
    @OnClick({R.id.ll_sex_nv, R.id.ll_sex_nan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_sex_nv:
                if (titleKey.equals("0")) {
                    EventBusUtils.sendMessageEvent(24576, 0);
                } else if (titleKey.equals("1")) {
                    EventBusUtils.sendMessageEvent(24576, 10);
                }
                FilterSexDialog.super.dismiss();
                break;
            case R.id.ll_sex_nan:
                if (titleKey.equals("0")) {
                    EventBusUtils.sendMessageEvent(24576, 1);
                } else if (titleKey.equals("1")) {
                    EventBusUtils.sendMessageEvent(24576, 11);
                }
                FilterSexDialog.super.dismiss();
                break;
        }
    }
}
