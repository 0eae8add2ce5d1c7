/*
 * Runnable posted by FlicNotificationHandler.scheduleReset that clears the handler's resetPending
 * flag once the delay has passed.
 */
package com.raltarel.staffapp.util;

class ResetFlagTask implements Runnable{

    final FlicNotificationHandler notifier;
    ResetFlagTask(FlicNotificationHandler notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        this.notifier.resetPending = false;
    }

}
