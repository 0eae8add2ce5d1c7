/*
 * Writes the auto-login checkbox state straight to preferences on every change, with no further
 * checks or UI updates.
 */
package com.raltarel.staffapp.ui;

import android.widget.CompoundButton;

class LoginAutoCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ActivityLogin login;

    LoginAutoCheckListener(ActivityLogin login) {

        this.login = login;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

        this.login.app.getPreferences().setAutoLogin(isChecked);

    }

}
