/*
 * On click, dismisses the log dialog first and then asks the owning activity to send the logs.
 */
package com.raltarel.staffapp.ui;

import android.view.View;

class LogEmailCloseListener implements View.OnClickListener {

    final LogEmailDialog dialog;

    LogEmailCloseListener(LogEmailDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        this.dialog.dismiss();
        this.dialog.activity.sendLogs();

    }

}
