package com.raltarel.staffapp.ui;

import flic.lib.AppLogger;
import ext.button.lib.ButtonListener;

/**
 * Attaches the settings screen to the button library's logger once the library is ready.
 */
class SettingsVisitor implements ButtonListener {

    final ActivitySettings settings;

    SettingsVisitor(ActivitySettings settings) {

        this.settings = settings;
    }

    @Override
    public void onReady(AppLogger logger) {

        logger.attach(this.settings);

    }

}
