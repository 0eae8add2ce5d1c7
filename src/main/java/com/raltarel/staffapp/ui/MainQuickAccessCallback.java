/*
 * Applies the fetched config, then sets up quick access before opening the web view. A 200 body is
 * stored and applied, and features and services are updated; any other status marks the config as
 * not loaded. Either way the config counts as fetched. The widget flag then decides between two
 * paths: tell the quick-access receiver to disable and cancel its notification, or show the
 * notification and start AppMonitorService.
 */
package com.raltarel.staffapp.ui;

import android.content.Intent;

import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.service.AppMonitorService;
import com.raltarel.staffapp.system.ResponseListener;
import com.raltarel.staffapp.util.AppEvent;
import com.raltarel.staffapp.util.NotificationType;
import com.raltarel.staffapp.util.QuickAccessReceiver;

import java.net.HttpURLConnection;

class MainQuickAccessCallback implements ResponseListener {

    final ActivityMain main;

    MainQuickAccessCallback(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onResponse(String data, int statusCode) {

        if (statusCode == HttpURLConnection.HTTP_OK) {

            this.main.app.setConfig(data);
            this.main.app.applyConfig();
            this.main.app.updateFeatures();
            this.main.app.updateServices();

        } else {

            // A failed fetch still goes on to open the web view; only configLoaded records the
            // failure.
            this.main.app.configLoaded = false;
        }

        // This is set on success and failure alike, so it means a fetch was attempted, not that it
        // succeeded.
        this.main.app.getPreferences().setConfigFetched(true);

        if (!this.main.app.getPreferences().isConfigPropertyWidgetVal()) {

            Intent intent = new Intent(this.main.app, QuickAccessReceiver.class);
            // The event travels as its enum ordinal, so the receiver must map the integer back to
            // the matching AppEvent.
            intent.putExtra("EVENT", AppEvent.DISABLE_FROM_CONFIG.ordinal());
            this.main.sendBroadcast(intent);

            // The cancel is skipped when no notification manager is available.
            if (this.main.app.getNotificationHelper().getNotificationManager() != null)
                this.main.app.getNotificationHelper().getNotificationManager().cancel(NotificationEvent.APP_QUICK_ACCESS.getId());

        } else {

            this.main.app.getNotificationHelper().showNotification(NotificationType.APP_QUICK_ACCESS, null, null);

            this.main.getApplicationContext().startService(new Intent(this.main, AppMonitorService.class));
        }

        this.main.openWebView();

    }
}
