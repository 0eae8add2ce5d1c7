/*
 * Shows an alert titled with the app name that reports a disconnected wear device; its OK button
 * dismisses it through AlertOkListener.
 */
package com.raltarel.staffapp.ui;

import android.app.AlertDialog;

import com.raltarel.staffapp.R;

class MainWearDialogRunnable implements Runnable {

    final ActivityMain main;

    MainWearDialogRunnable(ActivityMain main) {

        this.main = main;
    }

    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.main);
        builder.setTitle(this.main.getString(R.string.app_name));
        builder.setMessage(this.main.getString(R.string.error_wear_disconnected)).setPositiveButton("OK", new AlertOkListener(this));
        // An earlier alert is dismissed before its reference is replaced.
        if (this.main.alertDialog != null) {
            this.main.alertDialog.dismiss();
        }
        // The new dialog is stored on the activity, so MainDismissRunnable and later runs of this
        // runnable can dismiss it.
        this.main.alertDialog = builder.create();
        this.main.alertDialog.show();

    }
}
