/*
 * Turns collectLogs progress values into posts on the task's Handler, so progress is reported from
 * that Handler's thread.
 */
package app.logging;

class ProgressForwarder implements LogManager.ProgressCallback {

    final SendLogsTask task;

    ProgressForwarder(SendLogsTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        this.task.handler.post(new ProgressPostRunnable(this, progress));
    }
}
