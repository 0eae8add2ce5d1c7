/*
 * Applies the server's response as the app configuration and then reloads the Flic settings, in
 * that order, but only on HTTP 200; any other code is ignored.
 */
package com.raltarel.staffapp.ui;

import com.raltarel.staffapp.system.ResponseListener;

import java.net.HttpURLConnection;

class SettingsResponseHandler implements ResponseListener {
    final ActivitySettings activity;

    SettingsResponseHandler(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, int code) {
        if (code == HttpURLConnection.HTTP_OK) {
            activity.app.setAndApplyConfig(response);
            activity.app.loadFlicSettings();
        }
    }
}
