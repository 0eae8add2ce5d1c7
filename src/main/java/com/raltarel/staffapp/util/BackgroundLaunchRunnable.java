/*
 * Closes system dialogs such as the notification shade, then, only when the application reports
 * its lifecycle state as BACKGROUND, brings either the error page or the web view activity
 * forward; errorPage picks which one.
 */
package com.raltarel.staffapp.util;

import android.content.Intent;

import com.raltarel.staffapp.notification.ActivityState;
import com.raltarel.staffapp.ui.ActivityErrorPage;
import com.raltarel.staffapp.ui.ActivityWebView;

class BackgroundLaunchRunnable implements Runnable {

    final StaffController controller;
    final boolean errorPage;

    BackgroundLaunchRunnable(StaffController controller, boolean showErrorPage) {
        this.controller = controller;
        this.errorPage = showErrorPage;
    }

    @Override
    public void run() {
        // close notification panel
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        controller.context.sendBroadcast(intent);
        if (controller.application.getLifecycleState() == ActivityState.BACKGROUND) {
            Intent launchIntent = null;
            if (errorPage) {
                launchIntent = new Intent(controller.context, ActivityErrorPage.class);
            } else {
                launchIntent = new Intent(controller.context, ActivityWebView.class);
            }
            // NEW_TASK lets startActivity work from a non-Activity context, and REORDER_TO_FRONT
            // brings an existing instance of the activity forward rather than stacking a new one.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            controller.context.startActivity(launchIntent);
        }
    }
}
