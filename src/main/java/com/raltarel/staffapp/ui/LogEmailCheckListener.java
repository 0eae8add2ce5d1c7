/*
 * Saves the log checkbox state to preferences as the logging switch. The dialog's warning layout
 * is shown while logging is on and hidden otherwise.
 */
package com.raltarel.staffapp.ui;

import android.view.View;
import android.widget.CompoundButton;

class LogEmailCheckListener implements CompoundButton.OnCheckedChangeListener {

    final LogEmailDialog dialog;

    LogEmailCheckListener(LogEmailDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

        this.dialog.app.getPreferences().setLogEnabled(isChecked);

        if (isChecked) {
            this.dialog.warningLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the warning's space in the layout, so the dialog
            // keeps its size when the box is toggled.
            this.dialog.warningLayout.setVisibility(View.INVISIBLE);
        }
    }
}
