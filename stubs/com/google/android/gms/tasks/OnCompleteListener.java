// Stand-in for Google Play services tasks (com.google.android.gms.tasks), which needs the Play
// services host program these machines lack: listener of a finished Task.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
