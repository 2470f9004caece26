// Stand-in for com.beyondsw.lib.widget.StackCardsView (wensefu/StackCardsView, with the app's
// setAdapter(Adapter, height, width)): a stack of cards from an Adapter, position 0 on top. The
// top card follows a drag; let go past a third of its width (a quarter of its height), or flung
// when the adapter allows fast dismissal, in a direction its adapter allows, it flies off and the
// listeners get onCardDismiss(direction); otherwise it springs back. Listeners follow the drag
// through onCardScrolled(card, progress 0..1 towards that threshold, direction).
package com.beyondsw.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the first three adapter items become child views. They are added in reverse, so item 0 is
 * the last child and is drawn on top. Every data-set change rebuilds them and cancels any running
 * animation. A dismissal removes the top view and restacks the rest without asking the adapter for
 * another card, so the stack refills only on the next notifyDataSetChanged. On release, the
 * adapter's direction and fling rules are always asked for position 0.
 */
public class StackCardsView extends FrameLayout {
    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    public static final int SWIPE_UP = 4;
    public static final int SWIPE_DOWN = 8;
    public static final int SWIPE_ALL = 15;
    private static final int MAX_VISIBLE = 3;

    public interface OnCardSwipedListener {
        void onCardDismiss(int direction);

        void onCardScrolled(View view, float progress, int direction);
    }

    public abstract static class Adapter {
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        /** The directions (SWIPE_* bits) in which the card at this position may be dismissed. */
        public int getDismissDirection(int position) {
            return SWIPE_ALL;
        }

        /** Whether a fling short of the distance threshold dismisses the card at this position. */
        public boolean isFastDismissAllowed(int position) {
            return true;
        }

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }
    }

    private final List<OnCardSwipedListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };
    private final int touchSlop, minFling;
    private Adapter adapter;
    private int cardWidth, cardHeight;
    private ValueAnimator anim;
    private boolean dragging;
    private float downX, downY, progress;
    private int direction;
    private VelocityTracker velocity;

    public StackCardsView(Context context) {
        this(context, null);
    }

    public StackCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 8;
    }

    /** Cards are height x width px, centred (MATCH_PARENT when not positive). */
    public void setAdapter(Adapter adapter, int height, int width) {
        if (this.adapter != null) this.adapter.observable.unregisterObserver(observer);
        this.adapter = adapter;
        cardHeight = height > 0 ? height : LayoutParams.MATCH_PARENT;
        cardWidth = width > 0 ? width : LayoutParams.MATCH_PARENT;
        adapter.observable.registerObserver(observer);
        rebuild();
    }

    public void addOnCardSwipedListener(OnCardSwipedListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeOnCardSwipedListener(OnCardSwipedListener l) {
        listeners.remove(l);
    }

    /** Flies the top card off in the direction given, then reports its dismissal. */
    public void removeCover(int direction) {
        // a card still moving first lands (a dismissal is reported)
        if (anim != null) anim.end();
        View card = top();
        if (card != null) flyOff(card, direction);
    }

    private View top() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void rebuild() {
        stopAnim();
        dragging = false;
        removeAllViews();
        int n = adapter == null ? 0 : Math.min(adapter.getCount(), MAX_VISIBLE);
        for (int i = n - 1; i >= 0; i--) {
            addView(adapter.getView(i, null, this), new LayoutParams(cardWidth, cardHeight, Gravity.CENTER));
        }
        stack();
    }

    /** Cards under the top one sit a little smaller and lower. */
    private void stack() {
        float step = 12 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View card = getChildAt(i);
            int level = getChildCount() - 1 - i;
            card.setScaleX(1 - 0.05f * level);
            card.setScaleY(1 - 0.05f * level);
            card.setTranslationY(step * level);
        }
        View card = top();
        if (card != null) {
            card.setScaleX(1);
            card.setScaleY(1);
            card.setTranslationY(0);
        }
    }

    private void stopAnim() {
        ValueAnimator a = anim;
        anim = null;
        if (a != null) a.cancel();
    }

    private void move(View card, float x, float y) {
        card.setTranslationX(x);
        card.setTranslationY(y);
        card.setRotation(card.getWidth() > 0 ? 15 * x / card.getWidth() : 0);
        if (x != 0 || y != 0) {
            direction = Math.abs(x) >= Math.abs(y) ? (x < 0 ? SWIPE_LEFT : SWIPE_RIGHT) : (y < 0 ? SWIPE_UP : SWIPE_DOWN);
        }
        float dist = direction <= SWIPE_RIGHT ? Math.abs(x) : Math.abs(y);
        float threshold = direction <= SWIPE_RIGHT ? card.getWidth() / 3f : card.getHeight() / 4f;
        progress = threshold > 0 ? Math.min(1, dist / threshold) : (dist > 0 ? 1 : 0);
        for (OnCardSwipedListener l : new ArrayList<>(listeners)) l.onCardScrolled(card, progress, direction);
    }

    private void animateTo(final View card, final float toX, final float toY, final int dismissDirection) {
        stopAnim();
        dragging = false;
        final float fromX = card.getTranslationX(), fromY = card.getTranslationY();
        final ValueAnimator a = ValueAnimator.ofFloat(0, 1).setDuration(250);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                move(card, fromX + (toX - fromX) * f, fromY + (toY - fromY) * f);
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (anim != a) return;
                anim = null;
                if (dismissDirection != 0) {
                    removeView(card);
                    stack();
                    for (OnCardSwipedListener l : new ArrayList<>(listeners)) l.onCardDismiss(dismissDirection);
                }
            }
        });
        anim = a;
        a.start();
    }

    private void flyOff(View card, int dir) {
        float x = card.getTranslationX(), y = card.getTranslationY();
        if (dir == SWIPE_LEFT || dir == SWIPE_RIGHT) {
            x = (dir == SWIPE_LEFT ? -1.2f : 1.2f) * getWidth();
        } else {
            y = (dir == SWIPE_UP ? -1.2f : 1.2f) * getHeight();
        }
        animateTo(card, x, y, dir);
    }

    private boolean canDrag(float x, float y) {
        View card = top();
        return card != null && anim == null && x >= card.getLeft() && x < card.getRight() && y >= card.getTop() && y < card.getBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (velocity == null) velocity = VelocityTracker.obtain();
            velocity.clear();
            downX = ev.getX();
            downY = ev.getY();
        }
        if (velocity != null) velocity.addMovement(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev)) return true;
        return dragging;
    }

    private boolean startDrag(MotionEvent ev) {
        if (!dragging && canDrag(downX, downY) && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
            dragging = true;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canDrag(downX, downY);
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) move(top(), ev.getX() - downX, ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void release() {
        View card = top();
        velocity.computeCurrentVelocity(1000);
        float v = direction == SWIPE_LEFT ? -velocity.getXVelocity() : direction == SWIPE_RIGHT ? velocity.getXVelocity()
                : direction == SWIPE_UP ? -velocity.getYVelocity() : velocity.getYVelocity();
        boolean allowed = (adapter.getDismissDirection(0) & direction) != 0;
        if (allowed && (progress >= 1 || (adapter.isFastDismissAllowed(0) && v > minFling))) {
            flyOff(card, direction);
        } else {
            animateTo(card, 0, 0, 0);
        }
    }
}
