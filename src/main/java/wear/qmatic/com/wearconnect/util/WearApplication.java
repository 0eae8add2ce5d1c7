package wear.qmatic.com.wearconnect.util;

import android.app.Application;
import android.util.Log;

import app.wear.WearClient;

/**
 * The watch app: opens the link to the phone, keeps the clock and the screens' shared state, and
 * knows whether one of its screens is in front (MessageHandler dispatches only then).
 */
public class WearApplication extends Application {

    /**
     * One of each per process, shared by every screen through the getters below.
     */
    private final AppState appState = new AppState();
    private final EventNotifier eventNotifier = new EventNotifier();
    /**
     * True only between a screen's activityResumed and its next activityPaused.
     */
    private boolean activityVisible;
    private boolean voiceCommandEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any screen, so the link is opening by the time one
        // starts.
        WearClient.getInstance().initialize(this, new WearLinkCallback());
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    public void activityResumed() {
        activityVisible = true;
    }

    public void activityPaused() {
        activityVisible = false;
    }

    public AppState getAppState() {
        return appState;
    }

    public EventNotifier getEventNotifier() {
        return eventNotifier;
    }

    /**
     * Only stores the flag; updateVoiceCommand is what reports it.
     */
    public void setVoiceCommandEnabled(boolean voiceCommandEnabled) {
        this.voiceCommandEnabled = voiceCommandEnabled;
    }

    /** The watch has no voice control of its own: the setting is only reported. */
    public void updateVoiceCommand() {
        Log.i("watch", "voice command " + (voiceCommandEnabled ? "enabled" : "disabled"));
    }
}
