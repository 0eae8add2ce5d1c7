package com.raltarel.staffapp.ui;

import flic.lib.l;
import flic.lib.m;

class FlicConnectedListener implements m {
    final ActivitySettings activity;

    FlicConnectedListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void a(l instance) {
        activity.flicAvailable = true;
        if (activity.app.getPreferences().isFlicEnabled())
            activity.flicSwitch.setChecked(true);
    }
}
