/*
 * Shows the language layout and enables the login button. LoginWebViewClient runs it one second
 * after the language page finishes loading.
 */
package com.raltarel.staffapp.ui;

import android.view.View;

class LoginPageFinishedRunnable implements Runnable {

    final LoginWebViewClient loginHandler;

    LoginPageFinishedRunnable(LoginWebViewClient loginHandler) {

        this.loginHandler = loginHandler;
    }

    @Override
    public void run() {

        this.loginHandler.login.languagesLayout.setVisibility(View.VISIBLE);

        this.loginHandler.login.loginButton.setEnabled(true);
    }

}
