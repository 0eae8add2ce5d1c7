/*
 * Turns remote mode on and marks a login pending, which ActivityWebView's onCreate checks before
 * registering its callback.
 */
package com.raltarel.staffapp.ui;

import android.view.View;

class ModeOnClickListener implements View.OnClickListener {
    final ActivitySettings activity;

    ModeOnClickListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isRemoteMode = true;
        activity.app.setLoginPending(activity.isRemoteMode);
        activity.updateSwitchButtons();
        activity.updateFields();
    }
}
