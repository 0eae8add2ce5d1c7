package wear.qmatic.com.wearconnect.ui;

/**
 * Shows the loaded visit's ticket and customer; a new visit makes the ticket flash.
 */
class VisitLoadTask implements Runnable {

    final ActivityServeScreen owner;
    final boolean reset;

    VisitLoadTask(ActivityServeScreen owner, boolean reset) {
        this.owner = owner;
        this.reset = reset;
    }

    @Override
    public void run() {
        owner.ticketView.setText(owner.ticketId);
        owner.customerView.setText(owner.customerName);
        // The text always refreshes; the flash runs only for a reset, so reloading the same visit
        // does not flash.
        if (reset) {
            owner.startFlashAnimation();
        }
    }
}
