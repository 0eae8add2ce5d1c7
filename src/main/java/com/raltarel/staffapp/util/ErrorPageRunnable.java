/*
 * Delayed task posted by JsBridge.showErrorMsg. It opens the error page with the
 * communication-error text, the server-error flag and the back button hidden, using request code
 * 3. It then records the system as the error origin, sets the application state to ERROR, and
 * sends that state's ordinal to the wearable on /re_app_state.
 */
package com.raltarel.staffapp.util;

import android.content.Intent;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.notification.ActionSource;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.ui.ActivityErrorPage;

class ErrorPageRunnable implements Runnable {
    final JsBridge owner;

    ErrorPageRunnable(JsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent errorTimeoutIntent = new Intent(owner.context, ActivityErrorPage.class);
        errorTimeoutIntent.putExtra("error_msg", owner.context.getString(R.string.error_communication));
        errorTimeoutIntent.putExtra("serverError", true);
        errorTimeoutIntent.putExtra("backHide", true);
        owner.activity.startActivityForResult(errorTimeoutIntent, 3);

        owner.app.setErrorOrigin(ActionSource.SYSTEM);
        owner.app.setAppState(MessageType.ERROR);
        owner.app.getWearClient().sendMessage("/re_app_state", String.valueOf(MessageType.ERROR.ordinal()));
    }
}
