/*
 * Enables login first and then starts a fresh ServerInfoTask on the login screen.
 */
package com.raltarel.staffapp.ui;

class LoginUpdateRunnable implements Runnable {

    final ActivityLogin login;

    LoginUpdateRunnable(ActivityLogin login) {

        this.login = login;
    }

    @Override
    public void run() {

        this.login.enableLoginButton();
        this.login.new ServerInfoTask().execute();
    }
}
