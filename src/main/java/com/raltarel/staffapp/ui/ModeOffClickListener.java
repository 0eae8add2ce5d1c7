/*
 * Turns remote mode off, stores the flag as the app's pending-login state, then refreshes the
 * switch buttons and fields.
 */
package com.raltarel.staffapp.ui;

import android.view.View;

class ModeOffClickListener implements View.OnClickListener {
    final ActivitySettings activity;

    ModeOffClickListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isRemoteMode = false;
        activity.app.setLoginPending(activity.isRemoteMode);
        activity.updateSwitchButtons();
        activity.updateFields();
    }
}
