package app.resources.util;

/**
 * Receives the state, progress and completion of a background task.
 */
public interface TaskListener {

    void onSuccess();

    void onError(String message);

    void onProgress(int progress);

    /**
     * The result arrives as Object; the receiver must know the task's result type.
     */
    void onComplete(Object result);
}
