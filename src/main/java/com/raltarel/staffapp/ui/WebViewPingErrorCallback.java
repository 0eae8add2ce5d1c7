/*
 * Handles the reply to a ServerCheckTask on the web screen. A timeout retries through a new
 * ServerCheckTask while pingTimeoutRetries is at most 2; after that it shows an error, unless an
 * error page is open. A 200 or -100 returns quietly. All other statuses, and an exhausted timeout,
 * show the server error and report the ERROR state.
 */
package com.raltarel.staffapp.ui;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.system.ResponseListener;

import java.net.HttpURLConnection;

class WebViewPingErrorCallback implements ResponseListener {

    final ActivityWebView.ServerCheckTask serverCheckTask;

    WebViewPingErrorCallback(ActivityWebView.ServerCheckTask serverCheckTask) {

        this.serverCheckTask = serverCheckTask;
    }

    @Override
    public void onResponse(String responseMsg, int statusCode) {

        if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {

            // On timeout retry a few times; the error is shown only when no other screen is open
            if (this.serverCheckTask.activity.pingTimeoutRetries <= 2 || this.serverCheckTask.activity.app.getErrorPage() != null || this.serverCheckTask.activity.app.getSecondaryErrorPage() != null) {

                // e.g. counter values 0, 1 and 2 retry; at 3 with an error page open the reply is
                // dropped and the counter stays at 3.
                if (this.serverCheckTask.activity.pingTimeoutRetries <= 2) {

                    this.serverCheckTask.activity.pingTimeoutRetries++;

                    this.serverCheckTask.activity.new ServerCheckTask().execute();

                }

                return;

            } else {

                // Resetting before falling through gives the next round three retries again; the
                // code below then shows the error.
                this.serverCheckTask.activity.pingTimeoutRetries = 0;
            }


        } else if (statusCode == HttpURLConnection.HTTP_OK || statusCode == -100) {

            return;
        }
        this.serverCheckTask.activity.showError(this.serverCheckTask.activity.getString(R.string.error_server_with_internet), 3, true, true);

        this.serverCheckTask.activity.app.setAppState(MessageType.ERROR);
        this.serverCheckTask.activity.app.getWearClient().sendMessage("/re_app_state", String.valueOf(MessageType.ERROR.ordinal()));

    }
}
