package wear.qmatic.com.wearconnect.ui;

import com.raltarel.staffapp.R;

/**
 * Shows "no customers waiting" and brings the next button back two seconds later.
 */
class CallScreenNoCustomerTask implements Runnable {

    final ActivityCallScreen owner;

    CallScreenNoCustomerTask(ActivityCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivityCallScreen.showMessageTextOn(owner, owner.getString(R.string.no_customers_waiting));
        // 2000 ms in all with 1000 ms ticks: the button returns two seconds after the message
        // shows.
        new CallScreenCountdown(owner, 2000L, 1000L).start();
    }
}
