// Part of the com.bigkoo.pickerview stand-in (Android-PickerView 4.x): one picker column, a
// list of texts dragged up and down; the row between the divider lines is the chosen one.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class WheelView extends View {
    interface OnItemSelected {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dividerColor, centerColor;
    private final float textSize, itemHeight;
    private List<String> items = new ArrayList<>();
    private int current, downIndex;
    private float offset, lastY;
    OnItemSelected onItemSelected;

    WheelView(Context context, int dividerColor, int centerColor, int sp) {
        super(context);
        this.dividerColor = dividerColor;
        this.centerColor = centerColor;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.2f;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void setItems(List<String> items, int index) {
        this.items = items;
        current = Math.max(0, Math.min(index, items.size() - 1));
        offset = 0;
        invalidate();
    }

    int getCurrentItem() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (itemHeight * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, w = getWidth();
        for (int i = Math.max(0, current - 3); i <= current + 3 && i < items.size(); i++) {
            String s = items.get(i);
            float y = cy + (i - current) * itemHeight + offset;
            paint.setTextSize(textSize);
            float width = paint.measureText(s);
            if (width > w * 0.9f) paint.setTextSize(textSize * w * 0.9f / width);
            paint.setColor(Math.abs(y - cy) < itemHeight / 2 ? centerColor : 0xFFA8A8A8);
            canvas.drawText(s, w / 2, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, cy - itemHeight / 2, w, cy - itemHeight / 2, paint);
        canvas.drawLine(0, cy + itemHeight / 2, w, cy + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downIndex = current;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > itemHeight / 2 && current > 0) {
                    current--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && current < items.size() - 1) {
                    current++;
                    offset += itemHeight;
                }
                offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
                break;
            default:
                // Lifting the finger clears the leftover drag offset and stops at once, with no
                // fling or settling animation. The library's WheelView keeps scrolling with
                // inertia after a fast swipe and then eases onto a row.
                offset = 0;
                if (current != downIndex && onItemSelected != null) onItemSelected.onItemSelected(current);
                break;
        }
        invalidate();
        return true;
    }
}
