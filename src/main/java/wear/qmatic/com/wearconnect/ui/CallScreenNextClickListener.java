package wear.qmatic.com.wearconnect.ui;

import android.view.View;

/**
 * Next on the call screen: asks the phone to call the next customer.
 */
class CallScreenNextClickListener implements View.OnClickListener {

    final ActivityCallScreen owner;

    CallScreenNextClickListener(ActivityCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Sends with no payload; the screen itself does not change here.
        owner.wearClient.sendMessage("/call_next", null);
    }
}
