package com.raltarel.staffapp.ui;

import android.util.Log;

import app.resources.util.TaskListener;

/**
 * Shows the outcome of collecting the logs on the screen that sends them.
 */
class SendLogsListener implements TaskListener {

    final ActivityMain main;

    SendLogsListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onSuccess() {
    }

    /**
     * Only errors reach the user; success and completion show nothing.
     */
    @Override
    public void onError(String message) {
        this.main.showToast(message);
    }

    /**
     * Progress is only logged under the SendLogs tag.
     */
    @Override
    public void onProgress(int progress) {
        Log.d("SendLogs", "progress " + progress);
    }

    @Override
    public void onComplete(Object result) {
    }
}
