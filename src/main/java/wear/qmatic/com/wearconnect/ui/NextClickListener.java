package wear.qmatic.com.wearconnect.ui;

import android.view.View;

/**
 * Next on the serve screen: asks the phone to call the next customer.
 */
class NextClickListener implements View.OnClickListener {

    final ActivityServeScreen owner;

    NextClickListener(ActivityServeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The same request as the call screen's next: a message with no payload.
        owner.wearClient.sendMessage("/call_next", null);
    }
}
