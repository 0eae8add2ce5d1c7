/*
 * Reacts to the settings screen's Flic switch by connecting, checking or releasing the Flic
 * button.
 */
package com.raltarel.staffapp.ui;

import android.widget.CompoundButton;

import app.logging.LogEntry;
import app.logging.LogLevel;

class FlicToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ActivitySettings activity;

    FlicToggleListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked with Flic not yet enabled starts a connection; checked with Flic already enabled
        // only verifies that the Flic app is installed, and if it is not, unchecks the switch and
        // logs that.
        if (isChecked) {
            if (!activity.app.getPreferences().isFlicEnabled()) {
                activity.connectFlic();
            } else {
                if (!activity.checkFlicInstalled()) {
                    activity.flicSwitch.setChecked(false);
                    activity.app.logger.logEntry(new LogEntry("Flic App is not installed", LogLevel.INFORMATION));
                }
            }
        } else {
            // Unchecking stops and detaches the current button, if there is one, and ignores any
            // exception, so the preference below is cleared even when releasing fails.
            try {
                if (activity.app.getFlicButton() != null) {
                    activity.app.getFlicButton().stop();
                    activity.app.getFlicManager().detach(activity.app.getFlicButton());
                }
            } catch (Exception e) {
            }

            activity.app.getPreferences().setFlicEnabled(false);
        }
    }
}
