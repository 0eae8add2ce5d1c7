package wear.qmatic.com.wearconnect.ui;

import com.raltarel.staffapp.R;

/**
 * Returns the serve screen to its prompt: the delivered-service prompt while one is needed, else
 * the next button.
 */
class ResetViewTask implements Runnable {

    final ActivityServeScreen owner;

    ResetViewTask(ActivityServeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The delivered-service prompt takes priority over the next button while
        // hasDeliveryService is true.
        if (owner.hasDeliveryService) {
            owner.showMessageText(owner.getString(R.string.set_del_service));
        } else {
            owner.showNextContainer();
        }
    }
}
