// Stand-in for Play services' Task: an already completed task (a result or an exception) whose listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public TResult getResult() {
        // Play services throws RuntimeExecutionException for a failed task; this stub throws
        // IllegalStateException instead.
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return post(null, () -> listener.onComplete(this));
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return post(activity, () -> listener.onComplete(this));
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return exception != null ? this : post(activity, () -> listener.onSuccess(result));
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return exception == null ? this : post(activity, () -> listener.onFailure(exception));
    }

    /** Listeners bound to an activity are dropped once that activity is destroyed. */
    private Task<TResult> post(Activity activity, Runnable call) {
        // Play services drops activity-scoped listeners at the activity's onStop; this stub skips
        // only destroyed activities.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || !activity.isDestroyed()) call.run();
        });
        return this;
    }
}
