/*
 * Runnable that asks the shared notifier to request its current state.
 */
package com.raltarel.staffapp.util;

class ButtonRefreshTask implements Runnable {
    final WidgetNotifier controller;

    ButtonRefreshTask(WidgetNotifier controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.requestCurrentState();
    }
}
