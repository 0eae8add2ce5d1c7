/*
 * Hosts the staff app's WebView page and turns native events into calls on the page's servicePoint
 * JavaScript object. onCreate configures the WebView, adds a JsBridge as the "Android" interface,
 * clears the cache when the installed versionCode changes, and loads the home URL. Action methods
 * (call next, end visit, walk direct, no show and the Flic variants) each post a small Runnable to
 * the UI thread, and that Runnable calls loadUrl("javascript:...") on the shared webView field.
 * Network changes from NetworkMonitor either ping the server or show an error. Lifecycle methods
 * keep the app's state flags, app.webViewCallbacks and the wear client's messages current.
 */
package com.raltarel.staffapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.communication.MessageHandler;
import com.raltarel.staffapp.notification.ActivityState;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.service.NetworkChangeListener;
import com.raltarel.staffapp.service.NetworkMonitor;
import com.raltarel.staffapp.system.CallbackMarker;
import com.raltarel.staffapp.system.ResultMarker;
import com.raltarel.staffapp.system.ApiService;
import com.raltarel.staffapp.util.AppWebViewClient;
import com.raltarel.staffapp.util.FlicNotificationHandler;
import com.raltarel.staffapp.util.JsBridge;
import com.raltarel.staffapp.util.NotificationType;

import app.logging.LogEntry;
import app.logging.LogLevel;

public class ActivityWebView extends ActivityMain implements NetworkChangeListener, CallbackMarker, QueueScreen, ActionCallbacks, ResultMarker {

    /**
     * Assigned only in onCreate's no-extras branch; every Runnable below dereferences it, so the
     * action methods assume that branch has run.
     */
    public WebView webView;

    /**
     * Static, so one counter is shared by all instances; onCreate resets it to 0 each time the
     * page is set up.
     */
    static int pingTimeoutRetries;

    /**
     * Set only in onCreate's no-extras branch, so both stay null when the activity starts with
     * extras.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Obtained from the app in onCreate, started and subscribed there, and unsubscribed and
     * stopped in onDestroy.
     */
    NetworkMonitor networkMonitor;

    /**
     * Posted on every onResume, so the page state is refreshed each time the screen returns to the
     * foreground.
     */
    public void queueStateRefresh() {
        this.runOnUiThread(new WebViewRefreshRunnable(ActivityWebView.this));
    }

    public void queueRemoveWebModels() {
        this.runOnUiThread(new RemoveWebModelsRunnable(ActivityWebView.this));
    }

    public void removeNetworkStrips() {
        // runOnUiThread runs the Runnable at once when called on the UI thread, so an exception
        // from the script call can surface here and is shown as a long toast; the other action
        // methods use the same pattern.
        try {
            this.runOnUiThread(new RemoveNetworkStripsRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reached through the NetworkChangeListener registration made in onCreate.
     */
    @Override
    public void onNetworkChanged(boolean wifi, boolean mobile, boolean ethernet) {
        logManager.logEntry(new LogEntry("ActivityWebView | OnInternetChange | Internet, wifi : " + wifi + " mobileData : " + mobile + " ethernetState " + ethernet, LogLevel.INFORMATION));
        // Network events are handled only when the web loader is not loading and the app has not
        // blocked network changes; otherwise a generic error is shown.
        if (!ActivityWebLoader.isLoading && !app.networkChangesBlocked) {
            // Any one of Wi-Fi, mobile data or Ethernet counts as connected, and the server is
            // then pinged, at most until app.pingNotified is set.
            if (wifi || mobile || ethernet) {
                if (!app.pingNotified) {
                    ApiService.getInstance(this).get(app.getPreferences().getServerUrl(), new WebViewPingCallback(this));
                }
            } else {
                logManager.logEntry(new LogEntry("ActivityWebView | OnInternetChange | Both wifi & mobile data not available", LogLevel.INFORMATION));
                // With no transport available, the error is shown, the app state becomes ERROR,
                // and the ERROR ordinal is sent as a string on the "/re_app_state" wear path.
                showError(getString(R.string.error_server_with_internet), 3, true, true);
                app.setAppState(MessageType.ERROR);
                app.getWearClient().sendMessage("/re_app_state", String.valueOf(MessageType.ERROR.ordinal()));
            }
        } else {
            showError(getString(R.string.something_went_wrong_error), 8, false, false);
        }
    }

    /**
     * Runs the server ping from a background thread and passes this task to
     * WebViewPingErrorCallback; doInBackground always returns null.
     */
    class ServerCheckTask extends AsyncTask<String, Void, String> {
        final ActivityWebView activity = ActivityWebView.this;
        @Override
        protected String doInBackground(String... params) {
            ApiService.getInstance(ActivityWebView.this).get(app.getPreferences().getServerUrl(), new WebViewPingErrorCallback(this));
            return null;
        }
    }

    @Override
    public void loadCurrentStateFromFlic() {
        try {
            this.runOnUiThread(new GetCurrentStateFlicRunnable(ActivityWebView.this));
            // removeNetworkStrips posts a second Runnable, so the strip removal runs after the
            // state request on the UI thread.
            this.removeNetworkStrips();
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void walkDirectFromFlic() {
        try {
            this.runOnUiThread(new WalkDirectFlicRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void loadBrandingColor() {
        try {
            this.runOnUiThread(new GetBrandingColorFlicRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void walkDirect() {
        try {
            this.runOnUiThread(new WalkDirectRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void loadCurrentState() {
        try {
            this.runOnUiThread(new GetCurrentStateRunnable(ActivityWebView.this));
            this.removeNetworkStrips();
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void checkNps() {
        try {
            this.runOnUiThread(new CheckNpsRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void noShow() {
        try {
            this.runOnUiThread(new NoShowRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void closeCounter() {
        try {
            this.runOnUiThread(new CloseCounterRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void callNext() {
        try {
            this.runOnUiThread(new CallNextRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void endVisitFromFlic() {
        try {
            this.runOnUiThread(new EndVisitFlicRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void updateQueues() {
        try {
            this.runOnUiThread(new UpdateQueuesRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onQueueUpdate() {
        try {
            this.runOnUiThread(new CallNextRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When the activity launched with request code 1 comes back cancelled, the login screen is
     * reopened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                openLogin(true);
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        // setCallback is registered only when a login is pending, a flag the settings screen's
        // mode buttons set; onDestroy clears it in every case.
        if (app.isLoginPending()) {
            setCallback(this);
        }

        // The listener is added after monitoring starts, so onNetworkChanged can fire for the
        // first state the monitor reports.
        networkMonitor = app.getConnectionService(this);
        networkMonitor.startMonitoring();
        networkMonitor.addListener(this);

        // A normal launch carries no extras and builds the page; a launch with extras closes this
        // activity and hands routing to checkAndRoute.
        if (extras == null) {
            pingTimeoutRetries = 0;
            setContentView(R.layout.web_view);
            webView = findViewById(R.id.web_view);
            // The holder gets the WebView before any load, because the version check and the
            // home-page load below go through the holder.
            app.getWebViewHolder().setWebView(this.webView);
            if (app.nativeLoaderEnabled) {
                app.openWebLoader(true);
            }

            prefs = PreferenceManager.getDefaultSharedPreferences(ActivityWebView.this);
            prefsEditor = prefs.edit();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


            // LOAD_NO_CACHE makes each page load fetch from the network, and file URLs get no
            // extra cross-origin access.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.setWebChromeClient(new ConsoleLogChromeClient(this));

            // The bridge is stored on the app before it is exposed to page scripts as "Android",
            // so deleteNotification can later reach it through app.getDispatcher().
            app.setDispatcher(new JsBridge(app.getApplicationContext(), this));
            webView.addJavascriptInterface(app.getDispatcher(), "Android");
            webView.setWebViewClient(new AppWebViewClient(app, ActivityWebView.this));
            try {
                // Compares the installed versionCode with the stored one; on a difference the
                // WebView cache is cleared, disk files included, and the new code is saved, so the
                // clearing happens once per installed version.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                final int version = pInfo.versionCode;
                if (version != app.getPreferences().getVersionNumber()) {
                    app.getWebViewHolder().getWebView().clearCache(true);
                    app.getPreferences().setVersionNumber(version);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Appending "?v" plus the app version makes the home URL differ per version; for
            // example, appVersion 12 yields homeUrl + "?v12".
            app.getWebViewHolder().loadUrl(app.getPreferences().getHomeUrl() + "?v" + app.getPreferences().appVersion);
            app.setNoCounterScreen(false);
            app.setLoginDueOnResume(false);
        } else {
            // finish() only schedules the close, so checkAndRoute still runs on this instance.
            finish();
            checkAndRoute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app.getWearClient().sendMessage("/destroy_mc", "true");
        app.setNoCounterScreen(true);
        app.setLifecycleState(ActivityState.DESTROYED);
        // Loading about:blank stops the page and its scripts once the screen is gone.
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
        // The Flic notification is cancelled only when the handler already holds a notification
        // manager.
        if (FlicNotificationHandler.getNotificationManager() != null)
            FlicNotificationHandler.getNotificationManager().cancel(NotificationEvent.FLIC_NOT_SUPPORT.getId());
        // Both the callback and app.webViewCallbacks are released so nothing keeps calling into a
        // destroyed activity; onResume sets app.webViewCallbacks again.
        this.clearCallback();
        app.webViewCallbacks = null;
        app.getNotificationHelper().cancelNotification(NotificationType.APP_QUICK_ACCESS);
        // Mirrors onCreate: the listener is removed before monitoring stops.
        networkMonitor.removeListener(this);
        networkMonitor.stopMonitoring();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back button sends the task to the background instead of closing it
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callNextFromFlic() {
        try {
            this.runOnUiThread(new CallNextFlicRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void endVisit() {
        try {
            this.runOnUiThread(new EndVisitRunnable(ActivityWebView.this));
        } catch (Exception e) {
            Toast.makeText(ActivityWebView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Delegates to the JsBridge that onCreate installed as the app's dispatcher.
     */
    @Override
    public void deleteNotification() {
        app.getDispatcher().deleteNotification();
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onDataDeleted() {
    }

    /**
     * The watch lacks the phone's language.
     */
    @Override
    public void onWrongLanguage() {
        runOnUiThread(new WrongLanguageToastRunnable(this));
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Only an intent carrying the "From_Notification" extra sends "/open_mc" to the wear
        // client; other intents are ignored.
        if (extras != null) {
            if (extras.containsKey("From_Notification")) {
                app.getWearClient().sendMessage("/open_mc", "true");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the app's flags show whether the counter screen is in front.
        app.setCounterScreenInFront(false);
        app.setLifecycleState(ActivityState.BACKGROUND);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen and config-store roles are registered again on each resume, together with
        // app.webViewCallbacks.
        MessageHandler.setScreens(this, this);
        MessageHandler.setConfigStore(this);
        app.webViewCallbacks = this;
        app.setCounterScreenInFront(true);
        app.setLifecycleState(ActivityState.FOREGROUND);
        // The flag is cleared before openLogin, so the login opens once per request rather than on
        // every resume.
        if (app.isLoginDueOnResume()) {
            app.setLoginDueOnResume(false);
            this.openLogin(true);
        }
        queueStateRefresh();
    }

}
