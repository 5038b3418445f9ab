package com.norreza.weikeparttime.android.permission;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer with empty defaults; subclasses only handle the emitted value.
 */
public abstract class DefaultCallback<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    /**
     * Errors are swallowed here; override this to react to a failure.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
