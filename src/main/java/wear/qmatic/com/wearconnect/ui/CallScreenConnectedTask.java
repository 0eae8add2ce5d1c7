package wear.qmatic.com.wearconnect.ui;

/**
 * The phone is connected with a work profile: the next button shows.
 */
class CallScreenConnectedTask implements Runnable {

    final ActivityCallScreen owner;

    CallScreenConnectedTask(ActivityCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only the next button changes; the other views stay as they were.
        owner.showNextContainer();
    }
}
