/*
 * Saves the login screen's typed credentials after each edit, through the login activity's own
 * save method.
 */
package com.raltarel.staffapp.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed credentials while "remember me" is on.
 */
class UsernameTextWatcher implements TextWatcher {

    final ActivityLogin login;

    UsernameTextWatcher(ActivityLogin login) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Saving is skipped in user mode and when the checkbox is missing or unchecked; the null
        // check keeps a missing box from throwing on every keystroke.
        if (!login.userMode && login.rememberMeBox != null && login.rememberMeBox.isChecked()) {
            login.saveTypedCredentials();
        }
    }
}
