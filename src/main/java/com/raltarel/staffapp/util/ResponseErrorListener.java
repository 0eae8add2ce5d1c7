/*
 * Callback for the credential request that AppWebViewClient sends when a page starts. Any status
 * other than HTTP 200 shows the activity's generic error with id 1; the response text is not read.
 */
package com.raltarel.staffapp.util;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.system.ResponseListener;
import com.raltarel.staffapp.ui.ActivityMain;

import java.net.HttpURLConnection;

class ResponseErrorListener implements ResponseListener {
    final AppWebViewClient owner;

    ResponseErrorListener(AppWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String text, int resCode) {
        if (resCode != HttpURLConnection.HTTP_OK) {
            ActivityMain activity = owner.activity;
            activity.showError(activity.getString(R.string.something_went_wrong_error), 1, false, false);
        }
    }
}
