/*
 * Handles the server-check reply on the main screen. A 200 resets the shared static timeout
 * counter and sends the login request. A timeout retries through a new ServerInfoTask up to three
 * times. Other failures reset the counter, show an error and report the ERROR state locally and
 * over the wear client.
 */
package com.raltarel.staffapp.ui;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.system.ResponseListener;

import java.net.HttpURLConnection;

class MainErrorCallback implements ResponseListener {

    final ActivityMain.ServerInfoTask callbackHolder;

    MainErrorCallback(ActivityMain.ServerInfoTask callbackHolder) {

        this.callbackHolder = callbackHolder;
    }

    @Override
    public void onResponse(String responseMsg, int statusCode) {

        if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {

            // On timeout retry a few times; the error is shown only when no other screen is open
            if (ActivityMain.serverCheckTimeoutRetries <= 2 || this.callbackHolder.main.app.getErrorPage() != null
                    || this.callbackHolder.main.app.getSecondaryErrorPage() != null) {

                if (ActivityMain.serverCheckTimeoutRetries <= 2) {

                    ActivityMain.serverCheckTimeoutRetries++;

                    this.callbackHolder.main.new ServerInfoTask().execute();
                }
                return;

            } else {

                // Resetting here gives the next round of checks three retries again.
                ActivityMain.serverCheckTimeoutRetries = 0;

                this.callbackHolder.main.showError(this.callbackHolder.main.getString(R.string.something_went_wrong_error),
                        2, false, false);
            }

        } else if (statusCode == HttpURLConnection.HTTP_OK) {

            ActivityMain.serverCheckTimeoutRetries = 0;

            this.callbackHolder.main.sendLoginRequest();

            return;
        } else if (statusCode == -100) {

            // Status -100 shows the same generic error, with the same type and flags, as an
            // exhausted timeout.
            ActivityMain.serverCheckTimeoutRetries = 0;

            this.callbackHolder.main.showError(this.callbackHolder.main.getString(R.string.something_went_wrong_error),
                    2, false, false);

        } else {

            ActivityMain.serverCheckTimeoutRetries = 0;

            // Every other status gets the server-with-internet message, with error type 3 and both
            // flags true.
            this.callbackHolder.main.showError(this.callbackHolder.main.getString(R.string.error_server_with_internet),
                    3, true, true);
        }

        // Only the error paths reach this point, because the 200 and retry paths return earlier
        // and so never report ERROR.
        this.callbackHolder.main.app.setAppState(MessageType.ERROR);
        this.callbackHolder.main.app.getWearClient().sendMessage("/re_app_state", String.valueOf(MessageType.ERROR.ordinal()));
    }

}
