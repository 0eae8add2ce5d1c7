/*
 * Runs on the dispatcher's executor and calls the dispatcher's listener with the task, holding the
 * dispatcher's lock so a listener found null is skipped.
 */
package app.tasks;

final class CompleteRunnable<T> implements Runnable {

    private final Task<T> task;
    private final ExecutorDispatcher<T> owner;

    CompleteRunnable(ExecutorDispatcher<T> owner, Task<T> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onComplete(task);
            }
        }
    }
}
