/*
 * Disables the connect button before reconnecting, so further taps are ignored until something
 * enables it again.
 */
package com.raltarel.staffapp.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ActivitySettings activity;

    RetryClickListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.connectButton.setEnabled(false);
        activity.connectToServer();
    }

}
