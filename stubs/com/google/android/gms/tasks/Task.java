package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task, part of the Play Games sign-in stand-in: a task that is
 * complete when it is made, with a result or with the exception that failed it, and reports to
 * each listener that is added.
 */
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

    public TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException("the task failed", exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // Runs the listener at once on the caller's thread; Play services posts it to the main
        // thread.
        listener.onComplete(this);
        return this;
    }
}
