/*
 * Delivers a task's completion to a listener on a given executor: onComplete checks under the lock
 * that a listener is set, then queues a CompleteRunnable, which checks again under the same lock
 * before calling the listener.
 */
package app.tasks;

import java.util.concurrent.Executor;

/** A dispatcher that runs the completion listener on an executor. */
final class ExecutorDispatcher<T> implements CompletionDispatcher<T> {

    private final Executor executor;
    final Object lock = new Object();
    OnCompleteListener<T> listener;

    public ExecutorDispatcher(Executor executor, OnCompleteListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<T> task) {
        synchronized (lock) {
            if (listener == null) return;
        }
        executor.execute(new CompleteRunnable<T>(this, task));
    }
}
