/*
 * A long press on the attached view sends the logs. Returning true consumes the press, so no
 * ordinary click follows it.
 */
package com.raltarel.staffapp.ui;

import android.view.View;

class LoginLongClickListener implements View.OnLongClickListener {

    final ActivityLogin login;

    LoginLongClickListener(ActivityLogin login) {

        this.login = login;
    }

    @Override
    public boolean onLongClick(View v) {

        this.login.sendLogs();
        return true;
    }

}
