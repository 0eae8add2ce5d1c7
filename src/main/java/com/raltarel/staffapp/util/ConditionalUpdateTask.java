/*
 * Requests the notifier's current state when run, but only if it was built with visible set to
 * false.
 */
package com.raltarel.staffapp.util;

class ConditionalUpdateTask implements Runnable {
    final WidgetNotifier controller;
    final boolean visible;

    ConditionalUpdateTask(WidgetNotifier controller, boolean visible) {
        this.controller = controller;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (!this.visible) {
            this.controller.requestCurrentState();
        }
    }
}
