/*
 * Builds the log-email dialog: a send button, a logging switch bound to the log preference, and a
 * warning layout that is visible only while logging is enabled. The title feature can still be
 * removed here because the dialog's content is set after onCreateView returns; a touch outside
 * cancels the dialog. INVISIBLE, not GONE, keeps the warning's space in the layout.
 */
package com.raltarel.staffapp.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;

public class LogEmailDialog extends DialogFragment {

    StaffApplication app;
    ActivityMain activity;

    private Button sendEmailButton;
    private Switch logSwitch;
    RelativeLayout warningLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ActivityMain) getActivity();
        app = (StaffApplication) activity.getApplication();
        View view = inflater.inflate(R.layout.activity_email_pop_up, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        sendEmailButton = view.findViewById(R.id.btnSndemail);
        sendEmailButton.setOnClickListener(new LogEmailCloseListener(this));

        warningLayout = view.findViewById(R.id.rlWarning);
        logSwitch=view.findViewById(R.id.swLog);
        logSwitch.setChecked(app.getPreferences().isLogEnabled());
        logSwitch.setOnCheckedChangeListener(new LogEmailCheckListener(this));
        warningLayout.setVisibility(app.getPreferences().isLogEnabled() ? View.VISIBLE : View.INVISIBLE);

        return view;
    }
}
