/*
 * Adapts RxJava's Observer to overridable hooks: onNext passes each item to onSuccess. onSubscribe
 * and onComplete do nothing, so the Disposable is never kept and this class never disposes the
 * subscription.
 */
package com.gj.basemodule.rx;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.guojiang.core.network.exception.ApiException;

/**
 * Observer of one answer: onSuccess with the bean; an ApiException goes to onApiError first, and
 * onFailure runs for every error that onApiError does not consume (returns false).
 */
public class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // A subclass returns true from onApiError to handle a server error itself and skip the
        // default logging in onFailure.
        if (e instanceof ApiException && onApiError((ApiException) e)) {
            return;
        }
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T t) {
    }

    protected boolean onApiError(ApiException e) {
        return false;
    }

    public void onFailure(Throwable e) {
        Log.w("BaseObserver", "request failed", e);
    }
}
