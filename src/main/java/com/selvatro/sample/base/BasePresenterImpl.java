/*
 * Holds a presenter's view between attachView and detachView, which the base activity and fragment
 * call around their lifecycle.
 */
package com.selvatro.sample.base;

public abstract class BasePresenterImpl<V extends IBasePresenter> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * null once the view is detached.
     */
    public V getView() {
        return view;
    }
}
