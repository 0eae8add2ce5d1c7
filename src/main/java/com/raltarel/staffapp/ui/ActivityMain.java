/*
 * Shared base for the phone's screens. It routes to settings, login or the web view, opens at most
 * one error page with extras chosen by error id, and sends login, config and log requests through
 * callback objects built around this screen. Resume and pause keep app.frontScreen on the visible
 * screen, so the application's watch events reach it.
 */
package com.raltarel.staffapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.ActionSource;
import com.raltarel.staffapp.notification.ActivityState;
import com.raltarel.staffapp.notification.AppPreferences;
import com.raltarel.staffapp.service.ScreenLockService;
import com.raltarel.staffapp.system.ApiService;
import com.raltarel.staffapp.system.CallbackMarker;
import com.raltarel.staffapp.system.NotificationReceiver;

import app.logging.LogManager;
import app.wear.WearCallback;

/**
 * Base of the phone's screens: routing between them, the error page, the login request chain and
 * sending logs.
 */
public class ActivityMain extends Activity implements WearCallback {

    /**
     * Static, so code without an activity reference can reach a context; each screen's onCreate
     * replaces it with the application context.
     */
    public static Context appContext;
    static int serverCheckTimeoutRetries = 0;

    StaffApplication app;
    LogManager logManager;
    AlertDialog alertDialog;
    String counterPath;
    boolean hasRequest;
    boolean isCounterRequest;
    CallbackMarker callback;

    /**
     * Checks the server, then sends the login request.
     */
    class ServerInfoTask extends AsyncTask<Void, Void, Void> {

        final ActivityMain main = ActivityMain.this;

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread, and the outcome goes to MainErrorCallback, which is built
            // from this task.
            ApiService.getInstance(main).get(app.getPreferences().getServerUrl(), new MainErrorCallback(this));
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (StaffApplication) getApplication();
        appContext = getApplicationContext();
        logManager = LogManager.getInstance(app);
        // The receiver is kept on the application, so only the first screen created registers it
        // and starts ScreenLockService. It is registered on the application context, not on this
        // screen.
        if (app.notificationReceiver == null) {
            app.notificationReceiver = new NotificationReceiver(this);
            app.registerReceiver(app.notificationReceiver, new IntentFilter("com.raltarel.staffapp.NOTIFICATION_LISTENER_EXAMPLE"));
            startService(new Intent(this, ScreenLockService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.frontScreen = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared only if the field still points here, so a pause never wipes a newer screen that
        // already took the slot.
        if (app.frontScreen == this) {
            app.frontScreen = null;
        }
    }

    @Override
    public void onSuspended(int i) {
        // runOnUiThread makes the handling run on the UI thread, whatever thread delivers the
        // callback.
        runOnUiThread(new MainWearDialogRunnable(this));
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (alertDialog != null) {
            runOnUiThread(new MainDismissRunnable(this));
        }
    }

    /**
     * Opens the error page for a result, unless one is already open.
     */
    public void showError(String errorMsg, int errorId, boolean isNetworkError, boolean hideButtons) {
        // While either error page is open the call does nothing, so a second error is dropped
        // rather than stacked.
        if (app.getErrorPage() == null && app.getSecondaryErrorPage() == null) {
            Intent intent = new Intent(this, ActivityErrorPage.class);
            // Example: in the background, error 3 adds load_bg but error 8 does not.
            if (StaffApplication.getLifecycleState() == ActivityState.BACKGROUND && errorId != 8) {
                intent.putExtra("load_bg", true);
            }
            intent.putExtra("error_msg", errorMsg);
            // A network error sets the origin to SYSTEM and never redirects to settings; ids 2 and
            // 8 redirect only when the error is not a network error.
            if (isNetworkError) {
                app.setErrorOrigin(ActionSource.SYSTEM);
                intent.putExtra("networkError", true);
                if (hideButtons) {
                    intent.putExtra("backHide", true);
                }
            } else if (errorId == 2 || errorId == 8) {
                intent.putExtra("redirectToUserSettings", true);
            }
            // Id 8 blocks other network changes whatever the error type, and sets the
            // application's flag as well.
            if (errorId == 8) {
                intent.putExtra("blockAllOtherNetworkChanges", true);
                app.networkChangesBlocked = true;
            }
            // The error id doubles as the request code, so onActivityResult receives it back.
            startActivityForResult(intent, errorId);
        }
    }

    /**
     * Settings until a server is validated, then login.
     */
    public void checkAndRoute() {
        Class<?> next = app.getPreferences().isServerOk() ? ActivityLogin.class : ActivitySettings.class;
        Intent intent = new Intent(this, next);
        // Clearing the task leaves the chosen screen as the only one, so back does not return
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void openSettings() {
        startActivity(new Intent(this, ActivitySettings.class));
    }

    /**
     * Opens login; a logout marks it so that auto-login waits for the user.
     */
    public void openLogin(boolean logOut) {
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (logOut) {
            intent.putExtra("logOutHappen", true);
        }
        startActivity(intent);
        finish();
    }

    public void openWebView() {
        app.closeProgressLoader();
        app.getPreferences().setLoginStatus(true);
        Intent intent = new Intent(this, ActivityWebView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the stored credentials of the current mode to the account address.
     */
    public void sendLoginRequest() {
        AppPreferences prefs = app.getPreferences();
        ContentValues credentials = new ContentValues();
        credentials.put("username", prefs.getUsername());
        // In solo mode the solo password is sent instead of the regular one.
        credentials.put("password", prefs.isSoloEnabled() ? prefs.getSoloPwd() : prefs.getPassword());
        // Rebuilt first, so getUserUrl reflects the current preferences.
        prefs.updateUserUrl();
        ApiService.getInstance(this).getWithValues(credentials, prefs.getUserUrl(), new MainStartupCallback(this));
    }

    /**
     * Reads config.properties of the chosen counter page.
     */
    public void loadConfig() {
        app.getPreferences().setCurrentUrl(app.getPreferences().getHomeUrl());
        ApiService.getInstance(this).get(app.getPreferences().getConfigPropertiesUrl(), new MainQuickAccessCallback(this));
    }

    public void parseConfig(String data) {
        app.setConfig(data);
        app.applyConfig();
    }

    public void setCallback(CallbackMarker callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public void openProgressLoader(String message) {
        // The loader lives on the application, so closing the previous one first keeps at most one
        // open across screens.
        app.closeProgressLoader();
        app.progressLoader = ProgressDialog.show(this, null, message, true);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void sendLogs() {
        // All logs are read now, on the calling thread, and handed over together with both
        // listeners.
        logManager.sendLogs(new SendLogsListener(this), logManager.readAllLogs(), new MainLogListener(this));
    }
}
