package com.raltarel.staffapp;

import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltarel.staffapp.notification.ActionSource;
import com.raltarel.staffapp.notification.ActivityState;
import com.raltarel.staffapp.notification.AppPreferences;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.notification.NotificationListAdapter;
import com.raltarel.staffapp.service.LocaleMonitor;
import com.raltarel.staffapp.service.NetworkMonitor;
import com.raltarel.staffapp.system.ConnectionManager;
import com.raltarel.staffapp.system.CrashHandler;
import com.raltarel.staffapp.system.NotificationReceiver;
import com.raltarel.staffapp.system.WebViewHolder;
import com.raltarel.staffapp.ui.ActionCallbacks;
import com.raltarel.staffapp.ui.ActivityErrorPage;
import com.raltarel.staffapp.ui.ActivityLogin;
import com.raltarel.staffapp.ui.ActivityMain;
import com.raltarel.staffapp.ui.ActivityWebLoader;
import com.raltarel.staffapp.ui.ActivityWebView;
import com.raltarel.staffapp.util.AppVersion;
import com.raltarel.staffapp.util.FlicMessageRouter;
import com.raltarel.staffapp.util.FlicNotificationHandler;
import com.raltarel.staffapp.util.JsBridge;
import com.raltarel.staffapp.util.NotificationType;
import com.raltarel.staffapp.util.StaffController;
import com.raltarel.staffapp.util.WidgetNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import app.logging.LogManager;
import app.wear.WearCallback;
import app.wear.WearClient;
import c.a.a.g;
import flic.lib.AppLogger;

/**
 * The phone app: holds the session state the screens share and wires the parts nothing else
 * starts.
 */
public class StaffApplication extends Application implements WearCallback {

    /**
     * Lowest counter module version whose page reports its own errors through the bridge.
     */
    private static final String MIN_COMETD_VERSION = "1.0";

    /**
     * Listens for the work profile's settings given to setConfig(JSONObject).
     */
    public interface ConfigListener {
        void onConfigLoaded(JSONObject config);
    }

    private static ActivityState lifecycleState = ActivityState.DESTROYED;
    private static JSONObject config;
    private static ConfigListener configListener;

    public boolean pingNotified = false;
    public LogManager logger;
    public int queueCount = 0;
    public NotificationListAdapter notificationListAdapter;
    public boolean alertsSilenced = false;
    public boolean networkChangesBlocked = false;
    public boolean nativeLoaderEnabled = false;
    public boolean configLoaded = false;
    public ActionCallbacks webViewCallbacks;
    public NotificationReceiver notificationReceiver;
    /** The screen in front, told when the watch link drops or comes back. */
    public ActivityMain frontScreen;
    public ProgressDialog progressLoader;

    private AppPreferences preferences;
    private MessageType appState = MessageType.NORMAL;
    private ActionSource errorOrigin = ActionSource.USER;
    private ActivityErrorPage errorPage;
    private ActivityErrorPage secondaryErrorPage;
    private final WebViewHolder webViewHolder = new WebViewHolder();
    private ActivityWebLoader webLoader;
    private JsBridge dispatcher;
    private boolean noCounterScreen = true;
    private boolean counterScreenInFront = false;
    private boolean loginDueOnResume = false;
    private boolean loginPending = false;
    private AppLogger flicManager;
    private g flicButton;

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LogManager.getInstance(this);
        LogManager.setLogPrefix(getString(R.string.app_name));
        ActivityMain.appContext = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        FlicMessageRouter.getInstance(this).setApplication(this);
        StaffController.getInstance(this).setApplication(this);
        WearClient.getInstance().initialize(this, this);
        new LocaleMonitor(this).startMonitoring();
    }

    public static JSONObject getConfig() {
        return config;
    }

    public static void setConfigListener(ConfigListener listener) {
        configListener = listener;
    }

    public static ActivityState getLifecycleState() {
        return lifecycleState;
    }

    public void setLifecycleState(ActivityState state) {
        lifecycleState = state;
    }

    public AppPreferences getPreferences() {
        if (preferences == null) {
            preferences = new AppPreferences(this);
        }
        return preferences;
    }

    public WearClient getWearClient() {
        return WearClient.getInstance();
    }

    @Override
    public void onSuspended(int i) {
        if (frontScreen != null) {
            frontScreen.onSuspended(i);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (frontScreen != null) {
            frontScreen.onConnected(bundle);
        }
    }

    public MessageType getAppState() {
        return appState;
    }

    public void setAppState(MessageType appState) {
        this.appState = appState;
    }

    /**
     * The state handed to the page on resume; JSON without single quotes.
     */
    public String getAppStateJson() {
        JSONObject state = new JSONObject();
        try {
            state.put("appState", appState.name());
            state.put("lifecycleState", lifecycleState.name());
            state.put("errorOrigin", errorOrigin.name());
            state.put("flicEnabled", getPreferences().isFlicEnabled());
            state.put("quickAccessEnabled", getPreferences().isConfigPropertyWidgetVal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return state.toString().replace("'", "\\u0027");
    }

    public ConnectionManager getConWatcher() {
        return ConnectionManager.getInstance(this, this);
    }

    public void startConnectionWatcher(ConnectionManager manager, int interval, int pingCount, int stopDelay) {
        manager.startWatching(new ConnectedResetListener(this, manager), interval, pingCount, stopDelay);
    }

    public void startConnectionWatcherWithView(ConnectionManager manager, ActivityWebView view, int interval, int pingCount, int stopDelay) {
        manager.startWatching(new ConnectionCheckListener(this, view, manager), interval, pingCount, stopDelay);
    }

    public NetworkMonitor getConnectionService(Context context) {
        return new NetworkMonitor(context);
    }

    public ActionSource getErrorOrigin() {
        return errorOrigin;
    }

    public void setErrorOrigin(ActionSource errorOrigin) {
        this.errorOrigin = errorOrigin;
    }

    public ActivityErrorPage getErrorPage() {
        return errorPage;
    }

    public void setErrorPage(ActivityErrorPage errorPage) {
        this.errorPage = errorPage;
    }

    public ActivityErrorPage getSecondaryErrorPage() {
        return secondaryErrorPage;
    }

    public void setSecondaryErrorPage(ActivityErrorPage secondaryErrorPage) {
        this.secondaryErrorPage = secondaryErrorPage;
    }

    public WidgetNotifier getNotificationHelper() {
        return WidgetNotifier.getInstance(this);
    }

    public WebViewHolder getWebViewHolder() {
        return webViewHolder;
    }

    public String getVersionName() {
        return getPreferences().appVersion;
    }

    public ActivityWebLoader getWebLoader() {
        return webLoader;
    }

    public void setWebLoader(ActivityWebLoader webLoader) {
        this.webLoader = webLoader;
    }

    /**
     * Opens the loading screen over the counter page; the page closes it through the bridge.
     */
    public void openWebLoader(boolean status) {
        ActivityWebLoader.isWebLoaderShowing = status;
        if (status) {
            Intent intent = new Intent(this, ActivityWebLoader.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public JsBridge getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(JsBridge dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * The app is in front when its counter page is, or its quick access or another of its screens is on screen.
     */
    public boolean isAppVisible() {
        return lifecycleState == ActivityState.FOREGROUND || counterScreenInFront || frontScreen != null;
    }

    /**
     * True while no counter web screen exists.
     */
    public boolean isNoCounterScreen() {
        return noCounterScreen;
    }

    public void setNoCounterScreen(boolean noCounterScreen) {
        this.noCounterScreen = noCounterScreen;
    }

    /**
     * True while the counter web screen is in front.
     */
    public boolean isCounterScreenInFront() {
        return counterScreenInFront;
    }

    public void setCounterScreenInFront(boolean counterScreenInFront) {
        this.counterScreenInFront = counterScreenInFront;
    }

    /**
     * True when the session ended in the background: login opens on the next resume.
     */
    public boolean isLoginDueOnResume() {
        return loginDueOnResume;
    }

    public void setLoginDueOnResume(boolean loginDueOnResume) {
        this.loginDueOnResume = loginDueOnResume;
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    public Boolean isRecovering() {
        return Boolean.valueOf(pingNotified);
    }

    /**
     * Ends the session: the quick access goes, and login opens.
     */
    public void logOut(boolean status) {
        getPreferences().setLoginStatus(false);
        getNotificationHelper().cancelNotification(NotificationType.APP_QUICK_ACCESS);
        StaffController.getInstance(this).deactivate();
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (status) {
            intent.putExtra("logOutHappen", true);
        }
        startActivity(intent);
    }

    public void resetAppState() {
        if (dispatcher != null) {
            dispatcher.removeErrorMsg();
        }
    }

    public void onServerReachable() {
        pingNotified = false;
        if (FlicNotificationHandler.getNotificationManager() != null) {
            FlicNotificationHandler.getNotificationManager().cancel(NotificationEvent.PING_STOPPED.getId());
        }
    }

    public void showPingNotification() {
        FlicNotificationHandler.getInstance(this).showNotification(NotificationEvent.PING_STOPPED.getId(),
                getString(R.string.error_server_with_internet), ActivityErrorPage.class,
                NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal());
        pingNotified = true;
    }

    public void showQueueNotification(String content, int id, Class<?> activity, int sound) {
        FlicNotificationHandler.getInstance(this).showNotification(id, content, activity, sound);
    }

    public void showBluetoothNotification(String content) {
        FlicNotificationHandler.getInstance(this).showNotification(NotificationEvent.FLIC_BLUETOOTH.getId(),
                content, ActivityLogin.class, NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal());
    }

    public void showCommunicationError(ActivityWebView view) {
        view.showError(getString(R.string.error_server_with_internet), 3, true, true);
        setAppState(MessageType.ERROR);
        getWearClient().sendMessage("/re_app_state", String.valueOf(MessageType.ERROR.ordinal()));
    }

    /**
     * Counter modules older than the minimum do not report their own errors.
     */
    public boolean checkCometDVersion() {
        String version = getPreferences().getCntrModVersion();
        return version.isEmpty() || new AppVersion(version).compareTo(new AppVersion(MIN_COMETD_VERSION)) >= 0;
    }

    public void closeProgressLoader() {
        if (progressLoader != null && progressLoader.isShowing()) {
            progressLoader.dismiss();
        }
        progressLoader = null;
    }

    /**
     * Keeps the work profile's settings and tells the listener.
     */
    public void setConfig(JSONObject uttSettings) {
        config = uttSettings;
        if (configListener != null) {
            configListener.onConfigLoaded(uttSettings);
        }
    }

    /**
     * Keeps the server's config.properties text.
     */
    public void setConfig(String properties) {
        getPreferences().setConfigPropertyValue(properties);
        configLoaded = true;
    }

    /**
     * Turns the stored config.properties into the app's flags.
     */
    public void applyConfig() {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(getPreferences().getConfigPropertyValue()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        getPreferences().setConfigPropertyFlicVal(Boolean.parseBoolean(properties.getProperty("flic", "false")));
        getPreferences().setConfigPropertyWidgetVal(Boolean.parseBoolean(properties.getProperty("widget", "false")));
        nativeLoaderEnabled = Boolean.parseBoolean(properties.getProperty("nativeLoader", "false"));
    }

    /**
     * Quick access follows the config: without it the controller stays inactive.
     */
    public void updateFeatures() {
        if (getPreferences().isConfigPropertyWidgetVal()) {
            StaffController.getInstance(this).activate();
        } else {
            StaffController.getInstance(this).deactivate();
        }
    }

    public void updateServices() {
        FlicNotificationHandler.getInstance(this).updateFlicSupport(this);
    }

    public void setAndApplyConfig(String properties) {
        setConfig(properties);
        applyConfig();
    }

    public void loadFlicSettings() {
        updateServices();
    }

    public AppLogger getFlicManager() {
        return flicManager;
    }

    public void setFlicManager(AppLogger flicManager) {
        this.flicManager = flicManager;
    }

    public g getFlicButton() {
        return flicButton;
    }

    public void setFlicButton(g flicButton) {
        this.flicButton = flicButton;
    }

    public boolean hasBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }
}
