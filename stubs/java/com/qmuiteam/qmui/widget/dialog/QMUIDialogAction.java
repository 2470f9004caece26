// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.dialog.QMUIDialogAction: one action button of a QMUIDialog.
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class QMUIDialogAction {
    public static final int ACTION_PROP_POSITIVE = 0;
    public static final int ACTION_PROP_NEGATIVE = 2;

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    private final int mIconRes;
    private final String mText;
    private final int mProp;
    private final ActionListener mListener;

    QMUIDialogAction(int iconRes, String text, int prop, ActionListener listener) {
        mIconRes = iconRes;
        mText = text;
        mProp = prop;
        mListener = listener;
    }

    TextView buildView(final QMUIDialog dialog, final int index) {
        Context context = dialog.getContext();
        TextView view = new TextView(context);
        view.setText(mText);
        view.setTextSize(16);
        // This stub fixes the two colours, while QMUI takes the positive and negative action
        // colours from theme attributes.
        view.setTextColor(mProp == ACTION_PROP_NEGATIVE ? 0xfffa3a3a : 0xff2e7ff7);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
        int pad = QMUIDialog.dp(context, 14);
        view.setPadding(pad, pad, pad, pad);
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(dialog, index);
            }
        });
        return view;
    }
}
