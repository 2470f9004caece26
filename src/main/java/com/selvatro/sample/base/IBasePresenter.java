package com.selvatro.sample.base;

import io.reactivex.ObservableTransformer;

/**
 * The base view contract: a view hands its lifecycle to the requests of its presenter.
 */
public interface IBasePresenter {
    <T> ObservableTransformer<T, T> bindLifecycle();
}
