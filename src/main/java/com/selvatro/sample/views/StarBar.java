/*
 * Draws a row of gray star outlines, then repaints each star in the main colour, clipped to its
 * filled share of the mark. Drawing and touch both use starSize, so an x position maps to a mark
 * at one star per size pixels. A touch changes the mark only after setTouch(true).
 */
package com.selvatro.sample.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvatro.sample.R;

/**
 * Five stars, filled up to the mark (fractions fill part of a star). When touchable, a tap or drag
 * sets the mark and reports it to the listener.
 */
public class StarBar extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starMark;
    private boolean integerMark;
    private boolean touch;
    private OnStarChangeListener onStarChangeListener;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    /**
     * Kept within 0-5; rounded up to a whole star with integer marks, else to one decimal.
     */
    public void setStarMark(float mark) {
        mark = Math.max(0, Math.min(COUNT, mark));
        // Example: 2.34 gives 2.3 with decimals and 3.0 with integer marks; clamping first keeps
        // 5.04 at 5.
        starMark = integerMark ? (float) Math.ceil(mark) : Math.round(mark * 10) / 10f;
        invalidate();
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    /**
     * Each star gets a square cell: the height, unless a fifth of the width is smaller. For
     * example, 300 by 80 gives 60.
     */
    private float starSize() {
        return Math.min(getHeight(), getWidth() / (float) COUNT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        // The size is zero before layout, when there is nothing to draw.
        if (size <= 0) return;
        for (int i = 0; i < COUNT; i++) {
            star.reset();
            for (int p = 0; p < 10; p++) {
                // The ten points alternate between the outer and inner radius, starting straight
                // up at -90 degrees and stepping 36 degrees each time.
                double a = Math.PI * (p / 5.0 - 0.5);
                // 0.48 keeps the tips just inside the cell; 0.2 sets how deep the inner notches
                // go.
                float r = size * (p % 2 == 0 ? 0.48f : 0.2f);
                float x = size * (i + 0.5f) + r * (float) Math.cos(a), y = getHeight() / 2f + r * (float) Math.sin(a);
                if (p == 0) star.moveTo(x, y);
                else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.lineGray));
            canvas.drawPath(star, paint);
            // The share of star i to fill: a mark of 2.3 gives 1, 1 and 0.3, then negatives that
            // skip the fill.
            float fill = Math.min(1, starMark - i);
            if (fill > 0) {
                canvas.save();
                // The clip exposes only the left, filled part of the cell; save and restore remove
                // it before the next star.
                canvas.clipRect(size * i, 0, size * (i + fill), getHeight());
                paint.setColor(ContextCompat.getColor(getContext(), R.color.fontMain));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float size = starSize();
        // When the view is not touchable or not yet laid out, the plain View handling runs.
        if (!touch || size <= 0) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float old = starMark;
            // at least a tenth of a star, so a whole-star mark is never 0
            setStarMark(Math.max(0.1f, event.getX() / size));
            // The listener hears only of real changes after rounding, not of every move event.
            if (old != starMark && onStarChangeListener != null) onStarChangeListener.onStarChange(starMark);
        }
        // Consuming the down event is what makes the later move events arrive here.
        return true;
    }
}
