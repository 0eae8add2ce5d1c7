package app.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

/**
 * The default implementation for Task
 *
 */
final class TaskImpl<TResult> extends Task<TResult> {
    /**
     * Object used to lock {@link #complete}, {@link #result}, and {@link #exception}.
     */
    private final Object lock = new Object();
    /**
     * Whether or not this task is complete. Guarded by {@link #lock}.
     */
    private boolean complete;

    /**
     * The result of this task. Null if no result has been set. Guarded by {@link #lock}.
     */
    private TResult result;

    /**
     * The exception of this task. If set it indicates an error occurred. If not set and complete and
     * not cancelled then it succeeded. Guarded by {@link #lock}.
     */
    private Exception exception;

    /**
     * Whether or not the current task has been cancelled.
     */
    private volatile boolean cancelled;

    /**
     * Listeners that wait for completion of this task.
     */
    private final ListenerQueue<TResult> listeners = new ListenerQueue<>();

    /**
     * Checks that the task is not yet complete.
     */
    private final void checkNotComplete() {
        // Throws when called on a completed task, so setResult and setException may each succeed
        // only once.
        Preconditions.b(!this.complete, "Task is already complete");
    }


    /**
     * Notifies the registered completion listeners if complete.
     */
    private final void flushListeners() {
        // Listeners are flushed outside the lock, so a listener that reads this task does not
        // block on it.
        synchronized (this.lock) {
            if (!this.complete) return;
        }
        this.listeners.flush(this);
    }


    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        // Enqueued before the flush so a listener added after completion still runs at once.
        this.listeners.enqueue(new ExecutorDispatcher<>(executor, listener));
        this.flushListeners();
        return this;
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            Exception localException = this.exception;
            return localException;
        }
    }

    /**
     * Completes this task with the given exception.
     */
    public final void setException(Exception paramException) {
        // A null exception is rejected before the lock, leaving the task incomplete.
        Preconditions.checkNotNull(paramException, "Exception must not be null");
        synchronized (this.lock) {
            this.checkNotComplete();
            // Marked complete under the lock so a concurrent setter sees it and fails.
            this.complete = true;
            this.exception = paramException;
        }
        // Flushed after the lock is released, so listeners run without holding it.
        this.listeners.flush(this);

    }

    public final void setResult(TResult result) {
        synchronized (this.lock) {
            this.checkNotComplete();
            this.complete = true;
            this.result = result;
        }
        this.listeners.flush(this);
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // A cancelled or failed task is never successful, even when complete.
            return (this.complete && !this.cancelled && this.exception == null) ? true : false;
        }
    }

    public final boolean trySetException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            // A second completion returns false and keeps the first result or exception.
            if (this.complete) return false;
            this.complete = true;
            this.exception = exception;
        }
        this.listeners.flush(this);
        return true;
    }

    public final boolean trySetResult(TResult result) {
        synchronized (this.lock) {
            if (this.complete) return false;
            this.complete = true;
            this.result = result;
        }
        this.listeners.flush(this);
        return true;
    }
}
