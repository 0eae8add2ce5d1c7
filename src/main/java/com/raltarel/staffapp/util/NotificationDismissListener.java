/*
 * Handles the OK button of JsBridge's notification dialog. It dismisses the dialog, tells the
 * wearable to delete its copy, cancels the VISIT_CREATE system notification by its id, and
 * notifies the host screen when one is set.
 */
package com.raltarel.staffapp.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.raltarel.staffapp.notification.NotificationEvent;

class NotificationDismissListener implements DialogInterface.OnClickListener {
    final JsBridge owner;

    NotificationDismissListener(JsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        owner.app.getWearClient().sendMessage("/delete_notification", null);
        NotificationManager mNotificationManager =
                (NotificationManager) owner.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NotificationEvent.VISIT_CREATE.getId());

        if (owner.mainListener != null) {
            owner.mainListener.onDismissed();
        }
    }
}
