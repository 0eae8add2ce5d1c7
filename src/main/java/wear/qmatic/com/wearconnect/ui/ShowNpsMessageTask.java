package wear.qmatic.com.wearconnect.ui;

/**
 * Shows the NPS prompt on the serve screen and asks the phone to load the NPS.
 */
class ShowNpsMessageTask implements Runnable {

    final ActivityServeScreen owner;
    final String message;

    ShowNpsMessageTask(ActivityServeScreen owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.showMessageText(message);
        // The prompt shows before the load request goes out; the request carries no payload.
        owner.wearClient.sendMessage("/load_nps", null);
    }
}
