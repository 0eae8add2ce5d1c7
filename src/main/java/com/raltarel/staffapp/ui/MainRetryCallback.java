/*
 * Final attempt of the modules step: a 200 loads the config, and any other status shows the
 * generic error with type 1, with no further retry.
 */
package com.raltarel.staffapp.ui;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.system.ResponseListener;

import java.net.HttpURLConnection;

class MainRetryCallback implements ResponseListener {

    final MainModulesCallback callbackHolder;

    MainRetryCallback(MainModulesCallback callbackHolder) {

        this.callbackHolder = callbackHolder;
    }

    @Override
    public void onResponse(String data, int statusCode) {

        if (statusCode == HttpURLConnection.HTTP_OK) {

            // The main activity is reached through two holder links, MainModulesCallback and then
            // MainStartupCallback.
            this.callbackHolder.callbackHolder.main.loadConfig();

        } else {

            this.callbackHolder.callbackHolder.main.showError(this.callbackHolder.callbackHolder.main.getString(R.string.something_went_wrong_error),
                    1, false, false);

        }

    }
}
