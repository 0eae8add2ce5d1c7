/*
 * Reads the host and port fields, saves the remote-mode flag as solo mode, and sends a GET to the
 * resulting server address.
 */
package com.raltarel.staffapp.ui;

import com.raltarel.staffapp.system.ApiService;

class SaveAndTestRunnable implements Runnable {
    final ActivitySettings activity;

    SaveAndTestRunnable(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ipAddress = activity.ipField.getText() != null ? activity.ipField.getText().toString() : "";
        // An empty port field gives 0, which leaves the port out of the address; non-numeric text
        // makes Integer.parseInt throw.
        activity.port = activity.portField.getText().toString().trim().length() != 0 ? Integer.parseInt(activity.portField.getText().toString().trim()) : 0;
        activity.app.getPreferences().setSoloEnabled(activity.isRemoteMode);

        String prefix = activity.isSslChecked() && !activity.isRemoteMode ? "https://" : "http://";
        String domain = activity.port != 0 ? prefix + activity.ipAddress + ":" + activity.port : prefix + activity.ipAddress;
        ApiService.getInstance(activity).get(domain, new SettingsResponseListener(this));
    }
}
