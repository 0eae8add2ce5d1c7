package wear.qmatic.com.wearconnect.ui;

import android.view.View;

/**
 * OK on the notification: tells the phone to drop its notification and closes this one.
 */
class NotificationOkListener implements View.OnClickListener {

    final ActivityNotification owner;

    NotificationOkListener(ActivityNotification owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The phone is told first; closing the dialog does not wait for any answer.
        owner.wearClient.sendMessage("/delete_notification", null);
        owner.closeDialog();
    }
}
