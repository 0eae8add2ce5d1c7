/*
 * Fills the splash progress bar from 1 to 100 in 50 ms steps, about five seconds in total, then
 * clears splash.started and routes.
 */
package com.raltarel.staffapp.ui;

class SplashProgressThread extends Thread {
    final ActivitySplash splash;

    SplashProgressThread(ActivitySplash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        int i = 0;
        while (i < 100) {
            try {
                Thread.sleep(50L);
                // i rises only after a full sleep, so an interrupted step is repeated and the loop
                // still needs 100 complete steps.
                i++;
                splash.progressBar.setProgress(i);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        splash.started = false;
        splash.checkAndRoute();
    }
}
