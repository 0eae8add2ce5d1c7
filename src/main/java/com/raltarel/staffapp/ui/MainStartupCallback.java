/*
 * Handles the first startup reply on the main screen. On a 200 in legacy mode it loads the config
 * at once. Otherwise it reads the modules array, records the first entry containing connectcounter
 * as counterPath, and calls setMobileCounterUrl. It then requests the home URL with
 * MainModulesCallback. Failures map status codes to a message and error type, except a timeout,
 * which starts a new ServerInfoTask instead.
 */
package com.raltarel.staffapp.ui;

import android.util.Log;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.notification.ConnectionError;
import com.raltarel.staffapp.system.ApiService;
import com.raltarel.staffapp.system.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

class MainStartupCallback implements ResponseListener {

    final ActivityMain main;

    MainStartupCallback(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onResponse(String data, int statusCode) {

        int errorType = 1;

        String msg;

        if (statusCode == HttpURLConnection.HTTP_OK) {

            Log.d("response ", data);

            if (this.main.app.getPreferences().isLegacyMode()) {

                this.main.loadConfig();

            } else {

                try {

                    JSONObject jsonResponse = new JSONObject(data);

                    JSONArray jsonArray = jsonResponse.getJSONArray("modules");

                    boolean isCounterPath = false;

                    // The loop stops at the first connectcounter entry, so a later * is never
                    // seen, e.g. ["*", "x/connectcounter"] sets both hasRequest and the path, but
                    // ["x/connectcounter", "*"] sets only the path.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        if (jsonArray.getString(i)
                                .contains("connectcounter")) {

                            isCounterPath = true;

                            this.main.counterPath = jsonArray.getString(i);

                            break;
                        } else if (jsonArray.getString(i)
                                .equalsIgnoreCase("*")) {

                            // hasRequest is only ever set to true here, so a true value left from
                            // an earlier reply stays.
                            this.main.hasRequest = true;
                        }
                    }

                    if (isCounterPath) {
                        this.main.isCounterRequest = true;
                    } else {
                        this.main.isCounterRequest = false;
                    }

                    // This path returns early, so no error is shown; the next step happens in
                    // MainModulesCallback.
                    this.main.app.getPreferences().setMobileCounterUrl();

                    ApiService.getInstance(this.main).get(this.main.app.getPreferences().getHomeUrl(), new MainModulesCallback(
                            this));

                    return;

                } catch (JSONException e) {

                    // A missing or malformed module list is a server error.
                    e.printStackTrace();
                    // errorType is still 1 here, so a bad module list gets the same type as most
                    // failures.
                    this.main.showError(this.main.getString(R.string.error_server), errorType, false, false);
                }

            }

        } else {

            errorType = 1;
            // Only 401 uses error type 2; every other failure shown at the end of this block uses
            // type 1.
            if (statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                // 401

                errorType = 2;
                msg = this.main.getString(R.string.error_auth_failed);

            } else if (statusCode == HttpsURLConnection.HTTP_NOT_FOUND) { // 404

                msg = this.main.getString(R.string.something_went_wrong_error);

            } else if (statusCode == 0) {

                // With status 0 the body carries the error name; only a body naming
                // NETWORK_UNREACHABLE but neither NO_TOUTE_HOST nor TIME_OUT gets the
                // internet-connection message with type 3, e.g. a body naming both TIME_OUT and
                // NETWORK_UNREACHABLE gets the server error.
                if (!data.contains(ConnectionError.NO_TOUTE_HOST.name())
                        && !data.contains(ConnectionError.TIME_OUT.name())
                        && data.contains(ConnectionError.NETWORK_UNREACHABLE.name())) {

                    this.main.showError(this.main.getString(R.string.error_internet_connection), 3, true, false);
                    return;

                }

                msg = this.main.getString(R.string.error_server);

            } else if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {

                // A timeout starts a fresh ServerInfoTask and returns, so no error is shown for
                // it.
                this.main.new ServerInfoTask().execute();
                return;

            } else {

                msg = this.main.getString(R.string.error_server);

            }

            this.main.showError(msg, errorType, false, false);

        }
    }
}
