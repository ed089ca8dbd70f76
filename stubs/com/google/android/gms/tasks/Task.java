// Stand-in for Google Play services tasks (com.google.android.gms.tasks): the result of an
// asynchronous call; completion listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** The result; throws the failure (wrapped) when the task failed or is not complete. */
    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** Like addOnCompleteListener, but dropped once the activity is finishing or destroyed. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
