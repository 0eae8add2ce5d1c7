package com.raltarel.staffapp.ui;

/**
 * Keeps the typed password while "remember me" is on, as the user name's watcher does.
 */
class PasswordTextWatcher extends UsernameTextWatcher {

    /**
     * All behaviour is inherited, so the same save runs on password edits.
     */
    PasswordTextWatcher(ActivityLogin login) {
        super(login);
    }
}
