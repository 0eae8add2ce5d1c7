/*
 * Puts 8443 in the port field when the secure switch is on and 8080 when it is off;
 * SaveAndTestRunnable later reads that value.
 */
package com.raltarel.staffapp.ui;

import android.widget.CompoundButton;

class SecurePortToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ActivitySettings activity;

    SecurePortToggleListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        String port = checked ? "8443" : "8080";
        activity.portField.setText(port);
    }


}
