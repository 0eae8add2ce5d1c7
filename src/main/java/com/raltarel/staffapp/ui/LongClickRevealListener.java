/*
 * On a long click, reveals the hidden log layout, sets the log switch to the stored preference and
 * shows the warning.
 */
package com.raltarel.staffapp.ui;

import android.view.View;

class LongClickRevealListener implements View.OnLongClickListener {
    final ActivitySettings activity;

    LongClickRevealListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (activity.logLayout.getVisibility() != View.VISIBLE) {
            activity.logLayout.setVisibility(View.VISIBLE);
            activity.logSwitch.setChecked(activity.app.getPreferences().isLogEnabled());
            activity.warningLayout.setVisibility(View.VISIBLE);
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
