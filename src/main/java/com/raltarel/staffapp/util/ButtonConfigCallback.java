/*
 * Copies two button flags from a loaded config into the shared notifier, then asks it for the
 * current state and clears its awaiting flag.
 */
package com.raltarel.staffapp.util;

import com.raltarel.staffapp.StaffApplication;

import org.json.JSONException;
import org.json.JSONObject;

class ButtonConfigCallback implements StaffApplication.ConfigListener {
    final WidgetNotifier controller;

    ButtonConfigCallback(WidgetNotifier controller) {
        this.controller = controller;
    }

    @Override
    public void onConfigLoaded(JSONObject response) {
        try {
            // A missing key counts as false, because has() is checked before getBoolean().
            this.controller.walkDirectEnabled = response.has("isWalkDirectBtnEnabled") && response.getBoolean("isWalkDirectBtnEnabled");
            this.controller.noShowButtonEnabled = response.has("isNoShowBtnEnabled") && response.getBoolean("isNoShowBtnEnabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing threw, so a flag not yet reached keeps its earlier value.
        this.controller.requestCurrentState();
        this.controller.awaitingWorkProfile = false;
    }
}
