// Stand-in for the on/off switch the app imports as com.suke.widget.ToggleButton (API of
// zcweng's ToggleButton): a rounded track with a sliding spot.
package com.suke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    /**
     * The stub passes attrs only to View, so the colour and size attributes the library reads from
     * XML have no effect here.
     */
    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set(!on, true);
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged l) {
        listener = l;
    }

    public void toggleOn() {
        set(true, true);
    }

    public void setToggleOff() {
        set(false, false);
    }

    private void set(boolean value, boolean notify) {
        // The stub redraws in the new state at once, with no sliding of the spot as the library
        // animates it.
        on = value;
        invalidate();
        if (notify && listener != null) listener.onToggle(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(50 * d), widthMeasureSpec), resolveSize(Math.round(30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2, border = h / 15;
        rect.set(0, 0, w, h);
        paint.setColor(on ? 0xFF4EBB7F : 0xFFDADBDA);
        canvas.drawRoundRect(rect, r, r, paint);
        if (!on) {
            rect.inset(border, border);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRoundRect(rect, r - border, r - border, paint);
        }
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(on ? w - r : r, r, r - border, paint);
        if (!on) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFDADBDA);
            canvas.drawCircle(r, r, r - border, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
