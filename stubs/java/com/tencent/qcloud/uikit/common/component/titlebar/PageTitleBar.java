/* Stand-in for TUIKit's PageTitleBar: a back button and a title. */
package com.tencent.qcloud.uikit.common.component.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PageTitleBar extends LinearLayout {
    private final TextView left;
    private final TextView title;

    public PageTitleBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int dp = (int) getResources().getDisplayMetrics().density;
        setMinimumHeight(48 * dp);
        left = new TextView(context);
        left.setText("\u2039");
        left.setTextSize(28);
        left.setPadding(16 * dp, 0, 16 * dp, 0);
        title = new TextView(context);
        title.setTextSize(17);
        addView(left);
        addView(title);
    }

    public void setLeftClick(View.OnClickListener l) {
        left.setOnClickListener(l);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
