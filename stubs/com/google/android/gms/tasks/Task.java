package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for a Play services task; the stand-ins only hand out completed ones. */
public class Task<T> {

    public final T result;
    public final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result; throws the failure when it is of the given type. */
    public <X extends Throwable> T a(Class<X> type) throws X {
        if (exception == null) return result;
        if (type.isInstance(exception)) throw type.cast(exception);
        // The SDK throws RuntimeExecutionException here.
        throw new IllegalStateException(exception);
    }

    /** The listener hears the completion on the main thread, unless the activity is gone by then. */
    public Task<T> a(final Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The SDK drops activity-scoped listeners at onStop, not only once destroyed.
            if (!activity.isDestroyed()) listener.a(this);
        });
        return this;
    }
}
