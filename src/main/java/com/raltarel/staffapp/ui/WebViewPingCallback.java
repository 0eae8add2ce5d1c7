/*
 * Handles the server ping made by the web screen, logging each reply with its status and the
 * server URL. A 200 marks the server reachable, then sets and sends the NORMAL state. If an error
 * page is open, it closes that page and asks webViewCallbacks to load the current state and walk
 * direct. A timeout increments pingTimeoutRetries and starts a ServerCheckTask. Any other status
 * except -100 shows an error and reports ERROR.
 */
package com.raltarel.staffapp.ui;

import app.logging.LogEntry;
import app.logging.LogLevel;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.system.ResponseListener;

import java.net.HttpURLConnection;

class WebViewPingCallback implements ResponseListener {

    final ActivityWebView webView;

    WebViewPingCallback(ActivityWebView webView) {

        this.webView = webView;
    }

    @Override
    public void onResponse(final String responseMsg, int statusCode) {

        this.webView.logManager.logEntry(new LogEntry("ActivityWebView | OnInternetChange | Webview ping --> status code " + statusCode + " -- " + this.webView.app
                .getPreferences()
                .getServerUrl(),
                LogLevel.INFORMATION));

        if (statusCode == HttpURLConnection.HTTP_OK) {

            this.webView.app.onServerReachable();
            this.webView.app.setAppState(MessageType.NORMAL);
            this.webView.app.getWearClient().sendMessage("/re_app_state", String.valueOf(MessageType.NORMAL
                    .ordinal()));

            // The recovery steps run only when an error page was showing, so a routine successful
            // ping changes nothing on screen.
            if (this.webView.app.getErrorPage() != null) {

                this.webView.app.getErrorPage().finish();

                if (this.webView.app.webViewCallbacks != null) {

                    this.webView.app.webViewCallbacks.loadCurrentStateFromFlic();
                    this.webView.app.webViewCallbacks.walkDirectFromFlic();
                }
            }

        } else if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {

            // This path increments the counter without checking it before starting another check.
            this.webView.pingTimeoutRetries++;

            this.webView.new ServerCheckTask().execute();

        } else if (statusCode != HttpURLConnection.HTTP_OK && statusCode != -100) {

            this.webView.logManager.logEntry(new LogEntry("ActivityWebView | OnInternetChange | Webview ping failed", LogLevel.INFORMATION));

            this.webView.showError(this.webView.getString(R.string.error_server_with_internet), 3,
                    true, true);
            // The state is set locally and then sent on /re_app_state as the ordinal of
            // MessageType.ERROR in string form.
            this.webView.app.setAppState(MessageType.ERROR);
            this.webView.app.getWearClient().sendMessage("/re_app_state", String.valueOf(MessageType.ERROR
                    .ordinal()));

        }

    }
}
