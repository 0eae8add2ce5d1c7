/*
 * Re-enables the login screen's button; as a Runnable it can be posted to the UI thread.
 */
package com.raltarel.staffapp.ui;

class LoginEnableRunnable implements Runnable {

    final ActivityLogin login;

    LoginEnableRunnable(ActivityLogin login) {

        this.login = login;
    }

    @Override
    public void run() {

        this.login.loginButton.setEnabled(true);
    }

}
