package wear.qmatic.com.wearconnect.ui;

/**
 * Shows a message from the phone on the serve screen.
 */
class ShowTextTask implements Runnable {

    final ActivityServeScreen owner;
    final String message;

    ShowTextTask(ActivityServeScreen owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // No flag is set here, unlike the call screen's no-session message.
        owner.showMessageText(message);
    }
}
