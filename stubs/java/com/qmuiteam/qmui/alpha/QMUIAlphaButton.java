// Stand-in for QMUI 1.x com.qmuiteam.qmui.alpha.QMUIAlphaButton: a button drawn at half alpha while pressed or disabled.
package com.qmuiteam.qmui.alpha;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class QMUIAlphaButton extends AppCompatButton {

    public QMUIAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isEnabled() && !isPressed() ? 1f : .5f);
    }
}
