/*
 * Builds a progress dialog and shows it at once; the caller keeps the returned dialog to dismiss
 * it later.
 */
package com.selvatro.sample.views.sweet;

import android.content.Context;

public class SweetDialogUtils {

    /**
     * A progress dialog, already shown.
     */
    public static SweetAlertDialog showDialogProgress(Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.show();
        return dialog;
    }
}
