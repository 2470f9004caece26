// Stand-in for com.jaygoo.widget.RangeSeekBar (Jay-Goo/RangeSeekBar v2.0.x): a two-thumb range
// bar between rsb_min and rsb_max; while a thumb is dragged its value shows above it.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float min, max, density;
    private float left, right;
    private int dragging = -1;
    private DecimalFormat format = new DecimalFormat("0.00");
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only rsb_min and rsb_max are read here. The library also takes colours, mode, steps and
        // indicator settings from its other rsb_ attributes, which have no effect in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
        a.recycle();
        left = min;
        right = max;
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        format = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener l) {
        listener = l;
    }

    public void setValue(float leftValue, float rightValue) {
        left = clamp(Math.min(leftValue, rightValue));
        right = clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float radius() {
        return 10 * density;
    }

    private float lineY() {
        return getHeight() - getPaddingBottom() - radius() - 2 * density;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + radius(), end = getWidth() - getPaddingRight() - radius();
        return max > min ? start + (end - start) * (value - min) / (max - min) : start;
    }

    private float valueAt(float x) {
        float start = getPaddingLeft() + radius(), end = getWidth() - getPaddingRight() - radius();
        return end > start ? clamp(min + (max - min) * (x - start) / (end - start)) : min;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = Math.round(getPaddingTop() + getPaddingBottom() + 2 * radius() + 4 * density + 24 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = lineY(), x0 = xOf(left), x1 = xOf(right);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFD7D7D7);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(0xFFFF4081);
        canvas.drawLine(x0, y, x1, y, paint);
        for (int i = 0; i < 2; i++) {
            float x = i == 0 ? x0 : x1;
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(x, y, radius(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFD7D7D7);
            canvas.drawCircle(x, y, radius(), paint);
            paint.setStyle(Paint.Style.FILL);
            if (dragging == i) {
                paint.setColor(0xFF333333);
                canvas.drawText(format.format(i == 0 ? left : right), x, y - radius() - 8 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float d0 = Math.abs(x - xOf(left)), d1 = Math.abs(x - xOf(right));
                // equal thumbs: drag the one that can move towards the touch
                dragging = d0 < d1 || (d0 == d1 && x < xOf(left)) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, dragging == 0);
                // fall through: the touch moves the thumb
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) return false;
                float v = valueAt(x);
                if (dragging == 0) left = Math.min(v, right);
                else right = Math.max(v, left);
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging < 0) return false;
                boolean isLeft = dragging == 0;
                dragging = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                if (listener != null) listener.onStopTrackingTouch(this, isLeft);
                return true;
            default:
                return true;
        }
    }
}
