/*
 * Handles the remember-me checkbox; the auto-login box is usable only while remember-me is
 * checked.
 */
package com.raltarel.staffapp.ui;

import android.widget.CompoundButton;

class LoginWalkCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ActivityLogin login;

    LoginWalkCheckListener(ActivityLogin login) {

        this.login = login;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

        this.login.autoLoginBox.setEnabled(isChecked);
        // Auto-login is always cleared, both on screen and in preferences, so it must be chosen
        // again after any change.
        this.login.autoLoginBox.setChecked(false);

        this.login.app.getPreferences().setRememberMe(isChecked);
        this.login.app.getPreferences().setAutoLogin(false);

        if (isChecked) {
            // The typed credentials are saved only when remember-me is turned on.
            this.login.saveTypedCredentials();
        }

    }

}
