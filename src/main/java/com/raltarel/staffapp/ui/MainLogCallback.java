/*
 * Passes the body to parseConfig only on a 200 reply; any other status is ignored, with no error
 * shown and no retry.
 */
package com.raltarel.staffapp.ui;

import com.raltarel.staffapp.system.ResponseListener;

import java.net.HttpURLConnection;

class MainLogCallback implements ResponseListener {

    final ActivityMain main;

    MainLogCallback(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onResponse(String data, int statusCode) {

        if (statusCode == HttpURLConnection.HTTP_OK) {

            this.main.parseConfig(data);
        }
    }
}
