/*
 * Base for the app's screens, typed by a view contract and its presenter. onCreate sets the
 * layout, creates the presenter and view and attaches them when both exist, registers on the event
 * bus if the class carries BindEventBus, and enters ActivitiesManager. It calls init last, so init
 * sees the content view, mContext and the presenter. onDestroy undoes each step before the system
 * teardown, and dispatchTouchEvent adds a swipe-back gesture that subclasses can turn off.
 */
package com.selvatro.sample.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.selvatro.sample.utils.ActivitiesManager;
import com.selvatro.sample.utils.DensityUtils;
import com.selvatro.sample.utils.MPermissionUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.EventBusUtils;

public abstract class BaseActivity<V extends IBasePresenter, P extends BasePresenterImpl<V>> extends RxAppCompatActivity {
    protected Context mContext;
    private P presenter;
    private boolean swipeBackEnable = true;
    /**
     * State of one touch gesture: edgeDown when it began near the left edge, swiping once it has
     * turned into a swipe-back drag.
     */
    private boolean edgeDown, swiping;
    private float downX;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract V createView();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mContext = this;
        presenter = createPresenter();
        V view = createView();
        // Screens returning null from either factory get no presenter wiring.
        if (presenter != null && view != null) presenter.attachView(view);
        if (getClass().isAnnotationPresent(BindEventBus.class)) EventBusUtils.register(this);
        ActivitiesManager.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.detachView();
        if (getClass().isAnnotationPresent(BindEventBus.class)) EventBusUtils.unregister(this);
        ActivitiesManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public P getPresenter() {
        return presenter;
    }

    public void finishActivity() {
        finish();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * Swipe back: a drag that starts at the left edge moves the screen with the finger, and
     * finishes the activity when released past a third of the width.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable) return super.dispatchTouchEvent(ev);
        // The decor view's first child holds the whole window content, so translating it slides
        // the screen.
        final View content = ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
        // Measured from the last ACTION_DOWN; on ACTION_DOWN itself the value is stale and unused.
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                // getX is window-relative; only a press within 20 dp of the left edge can start a
                // swipe.
                edgeDown = ev.getX() < DensityUtils.dip2px(this, 20);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a rightward move beyond the touch slop starts the swipe, and only once per
                // gesture.
                if (edgeDown && !swiping && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    swiping = true;
                    // Children that got the ACTION_DOWN receive a cancel, so a pressed button or a
                    // scrolling list lets go; the copy is recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Clamped at 0, so dragging back left of the start point never shifts the
                    // screen left; returning true keeps the moves from the children.
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeDown = false;
                if (swiping) {
                    swiping = false;
                    // Only a release past a third of the width closes the screen: with a 1080 px
                    // width the threshold is 360, so dx 400 closes and dx 300 springs back. A
                    // cancel always springs back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f) {
                        content.animate().translationX(content.getWidth()).setDuration(150).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                // No window animation, since the content has already slid off.
                                overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        content.animate().translationX(0).setDuration(150);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
