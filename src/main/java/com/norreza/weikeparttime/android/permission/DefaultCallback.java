package com.norreza.weikeparttime.android.permission;

import a.a.e_2;

/**
 * Observer with empty defaults; subclasses only handle the emitted value.
 */
public abstract class DefaultCallback<T> implements e_2<T> {

    @Override
    public void a(a.a.a.a_2 d) {
    }

    /**
     * Errors are swallowed here; override this to react to a failure.
     */
    @Override
    public void a(Throwable e) {
    }

    @Override
    public void a() {
    }
}
