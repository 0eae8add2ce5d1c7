package wear.qmatic.com.wearconnect.ui;

import com.raltarel.staffapp.R;

/**
 * Shows a message from the phone on the call screen; the no-session message is also kept in the
 * app state, so the screen shows it again when it is made anew.
 */
class CallScreenMessageTask implements Runnable {

    final ActivityCallScreen owner;
    final String message;

    CallScreenMessageTask(ActivityCallScreen owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Compared with the localised string, so the flag is set only when the text matches
        // exactly in the current language.
        if (message.equals(owner.getString(R.string.no_active_session))) {
            owner.app.getAppState().setSessionInactive(true);
        }
        ActivityCallScreen.showMessageTextOn(owner, message);
    }
}
