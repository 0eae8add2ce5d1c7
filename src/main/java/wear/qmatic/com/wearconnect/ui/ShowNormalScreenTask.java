package wear.qmatic.com.wearconnect.ui;

/**
 * Brings back the serve screen's next button.
 */
class ShowNormalScreenTask implements Runnable {

    final ActivityServeScreen owner;

    ShowNormalScreenTask(ActivityServeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Unlike ResetViewTask, this ignores any pending delivered-service prompt.
        owner.showNextContainer();
    }
}
