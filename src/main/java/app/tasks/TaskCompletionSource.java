/*
 * Wraps one TaskImpl created with the source; getTask always returns that task. setResult and
 * setException fail the task's precondition once it is complete, while the try variants return
 * false instead.
 */
package app.tasks;

/**
 * Creates a {@link Task} and completes it with a result or an exception.
 */
public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource() {
    }

    public Task<TResult> getTask() {
        return this.task;
    }

    public void setException(Exception exception) {
        this.task.setException(exception);
    }

    public void setResult(TResult result) {
        this.task.setResult(result);
    }

    public boolean trySetException(Exception exception) {
        return this.task.trySetException(exception);
    }

    public boolean trySetResult(TResult result) {
        return this.task.trySetResult(result);
    }
}
