/*
 * A runnable that shows a prompt through the serve screen's showMessageText, with the text fixed
 * when the task is built.
 */
package wear.qmatic.com.wearconnect.ui;

/**
 * Shows the delivered-service prompt on the serve screen.
 */
class ShowServiceMessageTask implements Runnable {

    final ActivityServeScreen owner;
    final String message;

    ShowServiceMessageTask(ActivityServeScreen owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.showMessageText(message);
    }
}
