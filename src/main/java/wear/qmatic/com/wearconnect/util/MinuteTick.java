package wear.qmatic.com.wearconnect.util;

/**
 * One tick of the EventNotifier clock.
 */
class MinuteTick implements Runnable {

    /**
     * Every run forwards to this notifier's onTick; the tick's work lives there.
     */
    final EventNotifier owner;

    MinuteTick(EventNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onTick();
    }
}
