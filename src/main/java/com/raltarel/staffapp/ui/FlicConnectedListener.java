/*
 * When the Flic library reports ready, marks Flic as available on the settings screen and turns
 * its switch on if Flic is enabled in preferences.
 */
package com.raltarel.staffapp.ui;

import flic.lib.AppLogger;
import ext.button.lib.ButtonListener;

class FlicConnectedListener implements ButtonListener {
    final ActivitySettings activity;

    FlicConnectedListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(AppLogger instance) {
        activity.flicAvailable = true;
        if (activity.app.getPreferences().isFlicEnabled())
            activity.flicSwitch.setChecked(true);
    }
}
