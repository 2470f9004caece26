/*
 * What ModelImpl.request reports on the main thread: each value, or the failure.
 */
package com.selvatro.sample.net;

public interface ObserverResponseListener {
    void onNext(Object o);

    void onError(ExceptionHandle.ResponeThrowable e);
}
