/*
 * Dismisses the main screen's current alert dialog when run; alertDialog must be non-null at that
 * point.
 */
package com.raltarel.staffapp.ui;

class MainDismissRunnable implements Runnable {

    final ActivityMain main;

    MainDismissRunnable(ActivityMain main) {

        this.main = main;
    }

    @Override
    public void run() {

        this.main.alertDialog.dismiss();
    }
}
