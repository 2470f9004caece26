package com.selvatro.sample.views.sweet;

import android.app.Dialog;
import android.content.Context;

import com.selvatro.sample.R;

/**
 * A progress dialog: a spinner with a loading text.
 */
public class SweetAlertDialog extends Dialog {

    public SweetAlertDialog(Context context) {
        super(context, R.style.alert_dialog);
        setContentView(R.layout.sweet_progress_dialog);
        setCanceledOnTouchOutside(false);
    }
}
