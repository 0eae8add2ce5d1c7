/*
 * Second startup step, run after MainStartupCallback calls setMobileCounterUrl. A 200 from the
 * home URL loads the config. Any other status calls setCounterUrl and requests the home URL once
 * more, with MainRetryCallback handling that reply.
 */
package com.raltarel.staffapp.ui;

import com.raltarel.staffapp.system.ApiService;
import com.raltarel.staffapp.system.ResponseListener;

import java.net.HttpURLConnection;

class MainModulesCallback implements ResponseListener {

    final MainStartupCallback callbackHolder;

    MainModulesCallback(MainStartupCallback callbackHolder) {

        this.callbackHolder = callbackHolder;
    }

    @Override
    public void onResponse(String data, int statusCode) {

        if (statusCode != HttpURLConnection.HTTP_OK) {

            // Try again with the fallback address
            this.callbackHolder.main.app.getPreferences().setCounterUrl();

            // The retry reads getHomeUrl again after setCounterUrl, so it uses whatever address
            // that call stored.
            ApiService.getInstance(this.callbackHolder.main).get(this.callbackHolder.main.app.getPreferences().getHomeUrl(), new MainRetryCallback(this));

        } else {

            if (statusCode == HttpURLConnection.HTTP_OK) {
                this.callbackHolder.main.loadConfig();
            }
        }
    }
}
