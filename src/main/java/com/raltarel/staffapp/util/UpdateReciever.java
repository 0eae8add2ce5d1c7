package com.raltarel.staffapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.ui.ActivityMain;

/**
 * This {@link BroadcastReceiver} is responsible for detecting when the application's package has been
 * updated (it's version been changed). In such case all previous session related and other information is deleted.
 */

public class UpdateReciever extends BroadcastReceiver {

    StaffApplication application;

    @Override
    public void onReceive(Context context, Intent intent) {
        // ACTION_PACKAGE_REPLACED is a static constant, so reading it through the intent instance
        // is the same as Intent.ACTION_PACKAGE_REPLACED.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            Uri packageUri = intent.getData();
            // The broadcast can name any replaced package; only a match with this app's own
            // package clears the stored session.
            if (packageUri.getSchemeSpecificPart().equals(context.getPackageName())) {

                // StaffApplication sets ActivityMain.appContext to itself when the process starts.
                application = (StaffApplication) ActivityMain.appContext;
                // All six stored-session fields are reset together, so that after an update no
                // partial login, counter or profile state is left behind.
                if (application.getPreferences().isLoginStatus()) {
                    application.getPreferences().setLoginStatus(false);
                    application.getPreferences().setCounterStored(false);
                    application.getPreferences().setProfileStored(false);
                    application.getPreferences().setStoredSessionValue("");
                    application.getPreferences().setStoredSessionIndex(0);
                    application.getPreferences().setStoredSessionFlag(false);
                }
            }
        }
    }
}
