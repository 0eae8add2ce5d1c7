/*
 * Handles the reply to the settings server test. A 200 marks the server OK, saves settings, opens
 * login and clears Flic notifications. A reply naming SSL_ERROR, or any other failure, marks it
 * not OK and shows an SSL error page or a server error. Nothing happens once the owning activity
 * is finishing.
 */
package com.raltarel.staffapp.ui;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.notification.ConnectionError;
import com.raltarel.staffapp.system.ResponseListener;

import java.net.HttpURLConnection;

class SettingsResponseListener implements ResponseListener {

	final SaveAndTestRunnable owner;

	SettingsResponseListener(final SaveAndTestRunnable stRunnable) {
		super();
		this.owner = stRunnable;
	}

	@Override
	public void onResponse(final String response, final int responseCode) {
		if (responseCode == HttpURLConnection.HTTP_OK && !owner.activity.finishing) {
			owner.activity.app.getPreferences().setServerOk(true);
			owner.activity.saveSettings();
			owner.activity.openLogin(true);
			owner.activity.cancelFlicNotifications();
		} else if (response.contains(ConnectionError.SSL_ERROR.name()) && !owner.activity.finishing) {
			owner.activity.app.getPreferences().setServerOk(false);
			String err = "";
			try {
				// Detail after the first ### is shown; without one, the caught exception leaves
				// err empty.
				err = response.split("###")[1];
			} catch (Exception e) {
			}
			owner.activity.showErrorPageNow(owner.activity.getString(R.string.error_ssl).concat("\n\n").concat(err), 1, false, false, false);
		} else if (!owner.activity.finishing){
			owner.activity.app.getPreferences().setServerOk(false);
			owner.activity.showError(owner.activity.getString(R.string.error_server), 1, false, false);
		}
	}

}
