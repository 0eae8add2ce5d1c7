/*
 * Runnable posted by ProgressForwarder that passes one progress value to the task's
 * publishProgress when the Handler runs it.
 */
package app.logging;

class ProgressPostRunnable implements Runnable {

    final ProgressForwarder owner;
    final int progress;

    ProgressPostRunnable(ProgressForwarder owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.task.reportProgress(progress);
    }
}
