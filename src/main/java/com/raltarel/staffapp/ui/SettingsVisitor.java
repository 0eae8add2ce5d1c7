package com.raltarel.staffapp.ui;

import flic.lib.AppLogger;
import ext.button.lib.ButtonListener;

/**
 * Attaches the settings screen to the button library's manager once the library is ready, which
 * starts the grab.
 */
class SettingsVisitor implements ButtonListener {

    final ActivitySettings settings;

    SettingsVisitor(ActivitySettings settings) {

        this.settings = settings;
    }

    @Override
    public void onReady(AppLogger manager) {

        manager.attach(this.settings);

    }

}
