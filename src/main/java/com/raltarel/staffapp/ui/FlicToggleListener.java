package com.raltarel.staffapp.ui;

import android.widget.CompoundButton;

import app.logging.b_2;
import app.logging.c_2;

class FlicToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ActivitySettings activity;

    FlicToggleListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            if (!activity.app.getPreferences().isFlicEnabled()) {
                activity.connectFlic();
            } else {
                if (!activity.checkFlicInstalled()) {
                    activity.flicSwitch.setChecked(false);
                    activity.app.logger.log(new b_2("Flic App is not installed", c_2.INFORMATION));
                }
            }
        } else {
            try {
                if (activity.app.getStatusTracker() != null) {
                    activity.app.getStatusTracker().stop();
                    activity.app.getAppLogger().detach(activity.app.getStatusTracker());
                }
            } catch (Exception e) {
            }

            activity.app.getPreferences().setFlicEnabled(false);
        }
    }
}
