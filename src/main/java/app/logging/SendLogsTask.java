/*
 * Runs log collection as an AsyncTask: onPreExecute reports whether external storage is mounted,
 * doInBackground collects logs for the first string argument and then runs the action, and
 * progress and completion reach the listener through onProgressUpdate and onPostExecute. A null
 * listener silences all of these callbacks.
 */
package app.logging;

import android.os.AsyncTask;
import android.os.Handler;

import app.resources.util.TaskListener;

class SendLogsTask extends AsyncTask<String, Integer, Integer> {

    Handler handler;
    final ConsoleLogsAction action;
    final TaskListener listener;
    final LogManager manager;


    SendLogsTask(LogManager manager, TaskListener listener, ConsoleLogsAction action) {
        // The Handler binds to the looper of the thread that builds the task, which is where
        // ProgressForwarder posts progress.
        this.handler = new Handler();
        this.manager = manager;
        this.listener = listener;
        this.action = action;
    }

    // Lets the progress forwarder publish progress to onProgressUpdate
    void reportProgress(int progress) {
        publishProgress(progress);
    }

    protected Integer doInBackground(String... buffer) {
        this.manager.collectLogs(buffer[0], new ProgressForwarder(this));
        this.action.execute();
        return null;
    }

    protected void onPostExecute(Integer result) {
        if(this.listener != null) this.listener.onComplete(null);
    }

    protected void onProgressUpdate(Integer... progress) {
        if(this.listener != null) this.listener.onProgress(progress[0]);
    }

    protected void onPreExecute() {
        this.manager.notifyResult(this.listener);
    }

}
