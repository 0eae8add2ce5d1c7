/*
 * A runnable that hands parsed queue limits to the end screen's showQueueText when it runs.
 */
package wear.qmatic.com.wearconnect.ui;

import wear.qmatic.com.wearconnect.entity.QueueInfo;

/**
 * Shows new queue limits on the end screen.
 */
class EndScreenQueueInfoTask implements Runnable {

    final ActivityEndScreen owner;
    /**
     * Fixed at construction, so later payloads do not change what this task shows.
     */
    final QueueInfo queueInfo;

    EndScreenQueueInfoTask(ActivityEndScreen owner, QueueInfo queueInfo) {
        this.owner = owner;
        this.queueInfo = queueInfo;
    }

    @Override
    public void run() {
        owner.showQueueText(queueInfo);
    }
}
