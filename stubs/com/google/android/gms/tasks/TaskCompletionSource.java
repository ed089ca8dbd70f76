// Stand-in for Google Play services tasks (com.google.android.gms.tasks): the producer side of a
// Task; setResult / setException complete it once and run its listeners on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final TaskImpl task = new TaskImpl();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    /**
     * A null exception is accepted here and leaves the task successful; the real class rejects
     * null.
     */
    public void setException(Exception e) {
        task.complete(null, e);
    }

    private final class TaskImpl extends Task<TResult> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        synchronized void complete(TResult r, Exception e) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = r;
            exception = e;
            for (Runnable run : pending) main.post(run);
            pending.clear();
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A plain RuntimeException here; the real Task throws RuntimeExecutionException.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return add(null, listener);
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            return add(activity, listener);
        }

        private synchronized Task<TResult> add(Activity activity, OnCompleteListener<TResult> listener) {
            Runnable run = () -> {
                // Dropped only once the activity is finishing or destroyed; the real listener is
                // removed when the activity stops.
                if (activity != null && (activity.isFinishing() || activity.isDestroyed())) return;
                listener.onComplete(this);
            };
            if (complete) main.post(run);
            else pending.add(run);
            return this;
        }
    }
}
