package com.selvatro.sample.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selvatro.sample.R;

import lib.view.eventbus.EventBusUtils;

/**
 * Two-button question. The answer goes out as an event carrying the caller's type: 8194 for the
 * positive button, 131073 for the negative one. Either button closes the dialog.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, boolean cancelable, String title, String content, String negText,
                         String posText, final int type) {
        super(context, R.style.alert_dialog);
        setContentView(R.layout.dialog_confirm);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView neg = findViewById(R.id.btn_negative);
        neg.setText(negText);
        neg.setOnClickListener(v -> {
            dismiss();
            EventBusUtils.sendMessageEvent(131073, type);
        });
        TextView pos = findViewById(R.id.btn_positive);
        pos.setText(posText);
        pos.setOnClickListener(v -> {
            dismiss();
            EventBusUtils.sendMessageEvent(8194, type);
        });
    }
}
