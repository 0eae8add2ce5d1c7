/*
 * When run, makes the notifier request the current state.
 */
package com.raltarel.staffapp.util;

class ButtonUpdateTask implements Runnable {
    final WidgetNotifier controller;

    ButtonUpdateTask(WidgetNotifier controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.requestCurrentState();
    }
}
