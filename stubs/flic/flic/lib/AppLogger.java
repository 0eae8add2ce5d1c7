/*
 * Stand-in for the Flic button SDK (a device and its companion app), which no registry serves.
 * The button manager: a grab asks the companion app (action GRAB, request code GRAB_REQUEST_CODE);
 * its result names the grabbed button in the String extra "button".
 */
package flic.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import c.a.a.g;
import ext.button.lib.ButtonListener;

public class AppLogger {

    public static final String ACTION_GRAB = "flic.lib.action.GRAB";
    public static final String EXTRA_BUTTON = "button";
    public static final int GRAB_REQUEST_CODE = 7001;

    private static AppLogger instance;

    private AppLogger() {
    }

    public static void getInstance(Context context, ButtonListener listener) {
        if (instance == null) {
            instance = new AppLogger();
        }
        listener.onReady(instance);
    }

    public void attach(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_GRAB), GRAB_REQUEST_CODE);
    }

    public g a(int requestCode, int resultCode, Intent data) {
        if (requestCode != GRAB_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        String id = data.getStringExtra(EXTRA_BUTTON);
        return id == null ? null : new g(id);
    }

    public void detach(g button) {
        button.forget();
    }
}
