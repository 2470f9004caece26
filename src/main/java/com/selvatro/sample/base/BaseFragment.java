/*
 * Fragment counterpart of BaseActivity, tied to the fragment's view rather than its whole life.
 * onCreateView inflates the layout, wires the presenter, registers on the event bus and calls init
 * before returning the view. onDestroyView detaches and unregisters, and a recreated view gets a
 * new presenter.
 */
package com.selvatro.sample.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.EventBusUtils;

public abstract class BaseFragment<V extends IBasePresenter, P extends BasePresenterImpl<V>> extends RxFragment {
    /**
     * The host activity.
     */
    protected Context mContext;
    /**
     * Set before init runs, so init finds its views under it.
     */
    protected View viewRoot;
    private P presenter;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract V createView();

    public abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        viewRoot = inflater.inflate(getLayoutId(), container, false);
        presenter = createPresenter();
        V view = createView();
        if (presenter != null && view != null) presenter.attachView(view);
        if (getClass().isAnnotationPresent(BindEventBus.class)) EventBusUtils.register(this);
        init();
        return viewRoot;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) presenter.detachView();
        if (getClass().isAnnotationPresent(BindEventBus.class)) EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    public P getPresenter() {
        return presenter;
    }
}
