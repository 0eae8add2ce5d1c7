/*
 * Handles the alert's positive button by dismissing the dialog. MainWearDialogRunnable creates it
 * and passes itself in as the stored reference.
 */
package com.raltarel.staffapp.ui;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {

    final MainWearDialogRunnable dialogCallback;

    AlertOkListener(MainWearDialogRunnable dialogCallback) {

        this.dialogCallback = dialogCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }

}
