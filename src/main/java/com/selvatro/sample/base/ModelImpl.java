/*
 * Runs one network call for a presenter and reports each value, or the converted failure, to an
 * ObserverResponseListener.
 */
package com.selvatro.sample.base;

import android.content.Context;
import android.content.DialogInterface;

import com.selvatro.sample.net.ExceptionHandle;
import com.selvatro.sample.net.ObserverResponseListener;
import com.selvatro.sample.views.sweet.SweetAlertDialog;
import com.selvatro.sample.views.sweet.SweetDialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class ModelImpl {

    /**
     * Runs the call on the io thread and answers on the main thread until the lifecycle ends.
     * With showLoading a progress dialog stays up until the request ends; a cancelable one
     * disposes the request when cancelled.
     */
    public <T> void request(Context context, Observable<T> observable, boolean showLoading, boolean cancelable
            , ObservableTransformer<T, T> lifecycle, final ObserverResponseListener listener) {
        // Shown before subscribing, so it is up for the whole call.
        final SweetAlertDialog dialog = showLoading ? SweetDialogUtils.showDialogProgress(context) : null;
        if (dialog != null) dialog.setCancelable(cancelable);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // doFinally runs after completion, error or disposal, so the dialog goes
                        // away with the request; isShowing skips a dialog the user already closed.
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    }
                })
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                        // The cancel hook is set here because the Disposable exists only once
                        // subscribed; disposing ends the call and fires doFinally.
                        if (dialog != null) dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface di) {
                                d.dispose();
                            }
                        });
                    }

                    @Override
                    public void onNext(T t) {
                        listener.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error passes through ExceptionHandle, so the listener always gets
                        // a code and a message.
                        listener.onError(ExceptionHandle.handleException(e));
                    }

                    // Nothing to do: the listener has no completion callback, and doFinally closes
                    // the dialog.
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
