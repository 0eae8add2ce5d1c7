/*
 * Object exposed to the WebView's JavaScript. Each @JavascriptInterface method lets the page read
 * settings, report queue events or drive native screens. Events from the page fan out to three
 * consumers: the wearable client through path messages, StaffController as buttonListener, and
 * FlicMessageRouter as flicListener. The class also owns the delayed error-page task and the
 * notification cooldown. ErrorPageRunnable, NotificationCooldownTimer and
 * NotificationDismissListener read and write its package-private fields. WebView calls these
 * methods on a thread of its own rather than the main thread.
 */
package com.raltarel.staffapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.ActivityState;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.notification.ActionSource;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.ui.ActivityErrorPage;
import com.raltarel.staffapp.ui.ActivityMain;
import com.raltarel.staffapp.ui.ActivityWebLoader;
import com.raltarel.staffapp.ui.ActivityWebView;
import com.raltarel.staffapp.ui.QueueScreen;

import app.logging.LogManager;
import app.wear.WearSetupState;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    Context context;
    Activity activity;
    StaffApplication app;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    AlertDialog notificationDialog;
    LogManager logManager;
    ButtonStateListener buttonListener;
    FlicEventListener flicListener;
    QueueScreen mainListener;

    /**
     * Written only by NotificationCooldownTimer; showNotification drops calls while it is true.
     */
    boolean cooldownActive = false;
    Handler handler = new Handler();
    /**
     * The task most recently posted by showErrorMsg, kept so that removeErrorMsg can cancel it.
     */
    Runnable errorPageRunnable = null;

    /**
     * The cast to QueueScreen fails at construction if the host is not one. The ActivityMain and
     * ActivityWebView casts fail only when the methods using them run. Handler() binds to the
     * constructing thread's Looper, so the delayed error task runs on that thread.
     */
    public JsBridge(Context context, Activity hostActivity) {
        this.context = context;
        activity = hostActivity;
        app = (StaffApplication) activity.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferencesEditor = preferences.edit();
        mainListener = ((QueueScreen) activity);
        buttonListener = StaffController.getInstance(context);
        flicListener = FlicMessageRouter.getInstance(context);
        logManager = LogManager.getInstance(context);
    }

    @JavascriptInterface
    public String getLanguageCode() {
        return app.getPreferences().getLanguageCode();
    }

    @JavascriptInterface
    public String getNativeAppVersion() {
        return app.getVersionName();
    }

    @JavascriptInterface
    public void setLogStatus(boolean status) {
        app.getPreferences().setLogEnabled(status);
    }

    /**
     * Clears credentials unless remember-me is set and closes any error pages. It then opens login
     * now if the app is visible, or defers login to the next resume.
     */
    @JavascriptInterface
    public void showLoggingForSolo() {
        if (!app.getPreferences().isRememberMe()) {
            app.getPreferences().clearPassword();
            app.getPreferences().clearUsername();
        }
        removeErrorMsg();

        if (app.isAppVisible()) {
            ActivityMain act = (ActivityMain) activity;
            act.openLogin(true);
        } else {
            app.setLoginDueOnResume(true);
        }
    }

    /**
     * true starts the loader as a new task and raises the static flag that showErrorMsg checks.
     * false finishes the loader only if the application still holds it, and in either of those
     * cases asks the controller for the current state.
     */
    @JavascriptInterface
    public void showWebLoader(boolean status) {
        if (status) {
            ActivityWebLoader.isWebLoaderShowing = true;
            Intent intent = new Intent(app, ActivityWebLoader.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } else {
            if (app.getWebLoader() != null) {
                ActivityWebLoader.isWebLoaderShowing = false;
                app.alertsSilenced = true;
                app.getWebLoader().finish();
                app.setWebLoader(null);
            }

            StaffController.getInstance(context).requestCurrentState();
        }
    }

    /**
     * Both listeners get the text; only buttonListener also gets the status flag.
     */
    @JavascriptInterface
    public void sendMessage(String message, boolean status) {
       buttonListener.onMessageTextReceived(message, status);
        flicListener.onMessageTextReceived(message);
    }

    @JavascriptInterface
    public boolean isNotificationEnabled() {
        return app.getPreferences().isSoloEnableNotif();
    }

    @JavascriptInterface
    public void showPrivacy(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * Only false does anything: buttonListener handles it like a no-customer response.
     */
    @JavascriptInterface
    public void autoOpenNativeApp(boolean showNotification) {
       if (!showNotification) {
           buttonListener.onNoCustomerResponse();
       }
    }

    /**
     * Every event is ignored while the counter screen is in front. The outer switch admits the
     * known names and the inner switch dispatches them. Not every case reaches all three
     * consumers: VISIT_NOSHOW, WALK_DIRECT and VISIT_CREATE skip the wearable; SP_BRANDING_COLOR
     * goes only to buttonListener; UTT_SETTINGS goes only to flicListener; RESET goes only to the
     * wearable.
     */
    @JavascriptInterface
    public void setEvent(String event, String data) {
        if (!app.isCounterScreenInFront()) {
            switch (event) {
                case "NO_CUSTOMERS_WAITING":
                case "VISIT_END":
                case "VISIT_NOSHOW":
                case "USER_SERVICE_POINT_SESSION_END":
                case "USER_SESSION_END":
                case "VISIT_NEXT":
                case "WALK_DIRECT":
                case "VISIT_CREATE":
                case "USER_SERVICE_POINT_WORK_PROFILE_SET":
                case "SP_CURRENT_STATE":
                case "SP_BRANDING_COLOR":
                case "SERVICE_POINT_CLOSE":
                case "UTT_SETTINGS":
                case "RESET":
                    switch (event) {
                        case "UTT_SETTINGS":
                            flicListener.onUttSettings(data);
                            break;
                        case "USER_SERVICE_POINT_SESSION_END":
                        case "USER_SESSION_END":
                        case "SERVICE_POINT_CLOSE":
                            app.getWearClient().sendMessage("/home_screen", null);
                            buttonListener.onCounterCloseResponse(null);
                            flicListener.onCounterCloseResponse(null);
                            break;
                        case "NO_CUSTOMERS_WAITING":
                            app.getWearClient().sendMessage("/no_customers_waiting", null);
                            buttonListener.onNoCustomerResponse();
                            flicListener.onNoCustomerResponse();
                            break;
                        case "VISIT_END":
                            app.getWearClient().sendMessage("/re_end_visit", null);
                            buttonListener.onVisitEndResponse(null);
                            flicListener.onVisitEndResponse(null);
                            break;
                        case "VISIT_NEXT":
                            app.getWearClient().sendMessage("/re_call_next", data);
                            buttonListener.onNextCallResponse(data);
                            flicListener.onNextCallResponse(data);
                            break;
                        case "VISIT_NOSHOW":
                            Log.d("DEBUG_LOG", "JSEvents.VISIT_NOSHOW");
                            buttonListener.onNoShowResponse(data);
                            flicListener.onNoShowResponse(data);
                            break;
                        case "WALK_DIRECT":
                        case "VISIT_CREATE":
                            buttonListener.onWalkDirectResponse(data);
                            flicListener.onWalkDirectResponse(data);
                            break;
                        case "USER_SERVICE_POINT_WORK_PROFILE_SET":
                            try {
                                // A malformed payload, or one without uttSettings, only prints a
                                // stack trace; the wearable and listeners still get the raw data.
                                JSONObject response = new JSONObject(data);
                                JSONObject uttSettings = response.getJSONObject("uttSettings");
                                app.setConfig(uttSettings);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            app.getWearClient().sendMessage("/work_profile_set", data);
                            buttonListener.onWorkProfileSet(data);
                            flicListener.onWorkProfileSet(data);
                            break;
                        case "SP_CURRENT_STATE":
                            JSONObject dataObj;
                            try {
                                dataObj = new JSONObject(data);
                                // A JSON null is JSONObject.NULL, whose equals(null) is true, so
                                // an explicit null means no profile is set. A missing key throws
                                // and sends UNKNOWN instead. Otherwise the message is the
                                // PROFILE_SET ordinal, branchId, servicePointId and the whole
                                // JSON, joined by "|".
                                if (dataObj.get("servicePointId").equals(null)) {
                                    app.getWearClient().sendMessage("/re_user_status", String.valueOf(WearSetupState.PROFILE_NOT_SET.ordinal()));
                                } else {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(WearSetupState.PROFILE_SET.ordinal())
                                            .append("|")
                                            .append(dataObj.get("branchId"))
                                            .append("|")
                                            .append(dataObj.get("servicePointId"))
                                            .append("|")
                                            .append(dataObj.toString());
                                    app.getWearClient().sendMessage("/re_user_status", builder.toString());
                                }
                            } catch (JSONException e) {
                                app.getWearClient().sendMessage("/re_user_status", String.valueOf(WearSetupState.UNKNOWN.ordinal()));
                            }

                            buttonListener.onCurrentState(data);
                            flicListener.onCurrentState(data);
                            break;
                        case "SP_BRANDING_COLOR":
                            buttonListener.onBrandingColor(data);
                            break;
                        case "RESET":
                            app.getWearClient().sendMessage("/exit", null);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Unsupported events just don't do anything
                    break;
            }
        }
    }

    /**
     * Credentials are cleared as in showLoggingForSolo, but error pages are left open. In the
     * background the quick-access notification is cancelled and login is deferred; otherwise
     * app.logOut runs now.
     */
    @JavascriptInterface
    public void logout() {
        if (!app.getPreferences().isRememberMe()) {
            app.getPreferences().clearPassword();
            app.getPreferences().clearUsername();
        }
        if (!app.isAppVisible()) {
            if (app.getNotificationHelper() != null) {
                app.getNotificationHelper().cancelNotification(NotificationType.APP_QUICK_ACCESS);
            }
            app.setLoginDueOnResume(true);
        } else {
            app.logOut(true);
        }
    }

    @JavascriptInterface
    public void startPing(String jsonData) {
        JSONObject json;

        // Unparsable input restarts the watcher with the stored delay and duration and a counter
        // of 0.
        try {
            json = new JSONObject(jsonData);
        } catch (Exception e) {
            app.startConnectionWatcherWithView(app.getConWatcher(), (ActivityWebView) activity,
                    app.getPreferences().getPingDelay(), 0, app.getPreferences().getPingDuration());
            return;
        }

        // Each field is read on its own. A missing, non-integer or zero value keeps the stored
        // setting, and the counter stays 0.
        try {
            if (json.getInt("pingDelay") != 0) {
                app.getPreferences().setPingDelay(json.getInt("pingDelay"));
            }
        } catch (Exception e) {
        }

        try {
            if (json.getInt("pingDuration") != 0) {
                // pingDuration arrives in minutes and is stored in milliseconds: 15 becomes
                // 900000.
                app.getPreferences().setPingDuration(json.getInt("pingDuration") * 60000);
            }
        } catch (Exception e) {
        }

        int counter = 0;
        try {
            if (json.getInt("pingCounter") != 0) {
                counter = json.getInt("pingCounter");
            }
        } catch (Exception e) {
        }

        // The host must be an ActivityWebView here; the cast throws otherwise.
        app.startConnectionWatcherWithView(app.getConWatcher(), (ActivityWebView) activity,
                app.getPreferences().getPingDelay(), counter, app.getPreferences().getPingDuration());
    }

    /**
     * Wraps the arguments as JSON with a fixed pingDuration of 15, so every call stores 900000 ms.
     * A pingDelay of 0 keeps the stored delay.
     */
    @JavascriptInterface
    public void startPing(int pingDelay, int pingCounter) {
        try {
            JSONObject pingJSON = new JSONObject();
            pingJSON.put("pingDelay", pingDelay);
            pingJSON.put("pingDuration", 15);
            pingJSON.put("pingCounter", pingCounter);
            startPing(pingJSON.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless checkCometDVersion holds. A pending delayed error task is cancelled even
     * when no page is open. The state goes back to NORMAL, and the wearable is told, only when at
     * least one error page is registered; both pages are then finished and cleared.
     */
    @JavascriptInterface
    public void removeErrorMsg() {
        if (app.checkCometDVersion()) {
            if (errorPageRunnable != null) {
                handler.removeCallbacks(errorPageRunnable);
            }
            if (app.getSecondaryErrorPage() != null || app.getErrorPage() != null) {
                app.setAppState(MessageType.NORMAL);
                app.getWearClient().sendMessage("/re_app_state", String.valueOf(MessageType.NORMAL.ordinal()));
                if (app.getSecondaryErrorPage() != null) {
                    app.getSecondaryErrorPage().finish();
                }
                if (app.getErrorPage() != null) {
                    app.getErrorPage().finish();
                }
                app.setErrorPage(null);
                app.setSecondaryErrorPage(null);
            }
        }
    }

    @JavascriptInterface
    public void showErrorMsg(String message) {
        try {
            // While the web loader shows, the error page opens at once with id 8. Otherwise, if no
            // error page is open, ErrorPageRunnable opens one 5000 ms later unless removeErrorMsg
            // cancels it first.
            if (ActivityWebLoader.isWebLoaderShowing) {
                showErrorPage(app.getString(R.string.something_went_wrong_error), 8, false, false);
            } else if (app.checkCometDVersion() && app.getErrorPage() == null && app.getSecondaryErrorPage() == null) {
                // Opens the error page after a delay unless removeErrorMsg cancels it first
                errorPageRunnable = new ErrorPageRunnable(this);
                handler.postDelayed(errorPageRunnable, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: branch "North", servicePoint "Desk 3" and true are sent as "North|Desk 3|true".
     */
    @JavascriptInterface
    public void setQueueInfo(String branch, String servicePoint, boolean isAppStartPage) {
        if (!app.isCounterScreenInFront()) {
            StringBuilder builder = new StringBuilder();
            builder.append(branch)
                    .append("|")
                    .append(servicePoint)
                    .append("|")
                    .append(isAppStartPage);
            app.getWearClient().sendMessage("/re_queue_info", builder.toString());
        }
    }

    @JavascriptInterface
    public void dServicesOrOutcomeAdded() {
        if (!app.isCounterScreenInFront()) {
            app.getWearClient().sendMessage("/deliveredServices_or_outcome_added", null);
            buttonListener.onServicesOrOutcomeAdded();
        }
    }

    @JavascriptInterface
    public void userLogOut() {
        // With remember-me off, later logout paths clear the stored username and password.
        app.getPreferences().setRememberMe(false);
        app.getNotificationHelper().cancelNotification(NotificationType.APP_QUICK_ACCESS);
    }

    @JavascriptInterface
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showScreen(String screenName) {
        if (!app.isCounterScreenInFront()) {
            app.getWearClient().sendMessage("/show_screen", screenName);
            buttonListener.onScreenShown(screenName, false);
        }
    }

    /**
     * LOCKED keeps whatever orientation is current; UNSPECIFIED lets the system choose again.
     */
    @JavascriptInterface
    public void lockRotation(boolean needsLock) {
        ActivityMain act = (ActivityMain) activity;
        if (needsLock) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @JavascriptInterface
    public void showNotification() {
        showNotification(context.getString(R.string.notif_msg));
    }

    /**
     * The enable setting used depends on solo mode.
     */
    @JavascriptInterface
    public void showNotification(String messageBody) {
        boolean userNotifyEnabled = false;

        if (app.getPreferences().isSoloEnabled()) {
            userNotifyEnabled = app.getPreferences().isSoloEnableNotif();
        } else {
            userNotifyEnabled = app.getPreferences().isEnableNotif();
        }

        // Nothing happens while the counter screen is in front, while a login is pending, when
        // notifications are off, or while a cooldown runs.
        if (!(app.isCounterScreenInFront() || app.isLoginDueOnResume()) && userNotifyEnabled && !cooldownActive) {
            // Start cooldown to suppress repeated notifications
            startCooldown();
            if (app.isAppVisible()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(context.getString(R.string.notif_title));
                builder.setMessage(messageBody)
                        .setCancelable(false)
                        .setPositiveButton("OK", new NotificationDismissListener(this));
                // A single dialog is built on first use and reused; later calls only replace its
                // message, keeping the first build's title and listener.
                if (notificationDialog == null) {
                    notificationDialog = builder.create();
                }
                notificationDialog.setMessage(messageBody);
                if (!notificationDialog.isShowing()) {
                    notificationDialog.show();
                }
            }

            WidgetNotifier.getInstance(context)
                    .showNotification(NotificationType.VISIT_CREATE, activity, messageBody);

            // Turn on the screen
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on, and acquire(5000) releases the lock by
            // itself after 5 seconds.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire(5000);

            // The wearable gets the title and body joined by ":".
            app.getWearClient().sendMessage("/notification_data", context.getString(R.string.notif_title)
                    + ":" + messageBody);
        }
    }

    /**
     * Acts only while the dialog is showing. Besides dismissing it, it cancels the VISIT_CREATE
     * system notification and informs the host screen, but sends nothing to the wearable.
     */
    public void deleteNotification() {
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.dismiss();
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(NotificationEvent.VISIT_CREATE.getId());
            if (mainListener != null) {
                mainListener.onDismissed();
            }
        }
    }

    /**
     * Opens nothing while either error page is registered. errorId 8 never gets load_bg, and it
     * always sets blockAllOtherNetworkChanges and app.networkChangesBlocked. Ids 2 and 8 redirect
     * to user settings unless isNetworkError takes that branch. errorId is also the request code
     * returned to the activity.
     */
    public void showErrorPage(String errorMsg, int errorId, boolean isNetworkError, boolean hideButtons) {
        if (app.getErrorPage() == null && app.getSecondaryErrorPage() == null) {
            Intent intent = new Intent(context, ActivityErrorPage.class);

            if (StaffApplication.getLifecycleState() == ActivityState.BACKGROUND && errorId != 8) {
                intent.putExtra("load_bg", true);
            }

            intent.putExtra("error_msg", errorMsg);
            if (isNetworkError) {
                app.setErrorOrigin(ActionSource.SYSTEM);
                intent.putExtra("networkError", true);
                if (hideButtons) {
                    intent.putExtra("backHide", true);
                }
            } else if (errorId == 2 || errorId == 8) {
                intent.putExtra("redirectToUserSettings", true);
            }

            if (errorId == 8) {
                intent.putExtra("blockAllOtherNetworkChanges", true);
                app.networkChangesBlocked = true;
            }

            activity.startActivityForResult(intent, errorId);
        }
    }

    /**
     * 2000 ms in total with 1000 ms ticks; cooldownActive turns true on a tick, not at this call.
     */
    private void startCooldown() {
        new NotificationCooldownTimer(this, 2000, 1000).start();
    }
}
