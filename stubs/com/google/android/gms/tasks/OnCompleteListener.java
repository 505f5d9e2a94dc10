package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' OnCompleteListener, part of the Play Games sign-in stand-in.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
