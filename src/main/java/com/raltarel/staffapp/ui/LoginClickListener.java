/*
 * Handles the login button by disabling it before submitLogin, so further taps are ignored until
 * something such as LoginEnableRunnable enables it again.
 */
package com.raltarel.staffapp.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final ActivityLogin login;

    LoginClickListener(ActivityLogin login) {

        this.login = login;
    }

    @Override
    public void onClick(View v) {
        this.login.loginButton.setEnabled(false);

        this.login.submitLogin();

    }

}
