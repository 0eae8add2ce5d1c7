/*
 * Saves the debug-logging switch to preferences; switching it off hides the log and warning
 * layouts, while switching it on leaves them as they are.
 */
package com.raltarel.staffapp.ui;

import android.view.View;
import android.widget.CompoundButton;

class DebugToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ActivitySettings activity;

    DebugToggleListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.app.getPreferences().setLogEnabled(isChecked);
        if (!isChecked) {
            // Showing these layouts again is left to the long-click reveal listener.
            activity.logLayout.setVisibility(View.GONE);
            activity.warningLayout.setVisibility(View.GONE);
        }
    }
}
