/*
 * Completes a button grab started from the settings screen. Once onReady supplies the manager, the
 * stored requestCode, resultCode and data are passed to its a method. A non-null result turns the
 * feature on in preferences and stores the manager and the button on the application. A null
 * result turns the settings switch back off.
 */
package com.raltarel.staffapp.ui;

import android.content.Intent;
import android.util.Log;

class FlicGrabResultListener implements ext.button.lib.ButtonListener {
    final ActivitySettings settings;
    final int requestCode;
    final int resultCode;
    final Intent data;

    FlicGrabResultListener(ActivitySettings settings, int requestCode, int resultCode, Intent data) {
        this.settings = settings;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void onReady(flic.lib.AppLogger manager) {
        c.a.a.g button = manager.a(requestCode, resultCode, data);

        if (button != null) {
            settings.app.getPreferences().setFlicEnabled(true);
            settings.app.setFlicManager(manager);
            settings.app.setFlicButton(button);

            Log.i("FlicTest", "ActivitySettings | onActivityResult | Grabbed a Button");
            button.a(24);
        } else {
            Log.i("FlicTest", "ActivitySettings | onActivityResult | Did not grabbed any Button");
            // Only the visible switch is reset in this branch; the stored preference is left as it
            // was.
            settings.flicSwitch.setChecked(false);
        }

    }
}
