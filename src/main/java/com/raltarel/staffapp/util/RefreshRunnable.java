package com.raltarel.staffapp.util;

class RefreshRunnable implements Runnable {

    final StaffController controller;

    RefreshRunnable(StaffController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Posted as a delayed task; it only asks the controller for the current state.
        controller.requestCurrentState();
    }
}
