/*
 * Receives messages from the paired wear device by path and turns each into a call on the queue
 * screen or the Flic screen, or into a reply sent back through the application's wear client. The
 * screens are held in static fields set from outside through setScreens, and every forwarding
 * method does nothing while its screen is null. onCreate must run before any message is handled,
 * because it sets the application and ServicePointClient that the /user_status, /app_state and
 * /utt_params branches use. Both MessageRelay and MessageListener requests end up on the same two
 * screens.
 */
package com.raltarel.staffapp.communication;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.system.ResultMarker;
import com.raltarel.staffapp.ui.ActionCallbacks;
import com.raltarel.staffapp.ui.QueueScreen;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.wear.WearSetupState;

public class MessageHandler extends WearableListenerService implements MessageRelay, MessageListener {

    /**
     * Static so that screens registered through setScreens are seen by whichever service instance
     * the system creates; a null screen means messages meant for it are dropped without a reply.
     */
    private static QueueScreen queueScreen;
    private static ActionCallbacks flicScreen;
    private static ResultMarker configStore;
    /**
     * Both stay null until onCreate runs.
     */
    ServicePointClient servicePointClient = null;
    StaffApplication app = null;

    public static void setConfigStore(ResultMarker configStoreActivity){
        configStore = configStoreActivity;
    }

    /**
     * Both screens are replaced together, so passing null for one stops forwarding to that screen.
     */
    public static void setScreens(QueueScreen qScreen, ActionCallbacks fScreen){
        queueScreen = qScreen;
        flicScreen = fScreen;
   }
    private void onLoadNps(){
        if (queueScreen != null){
            queueScreen.checkNps();
        }
    }
    private void onDeleteNotification(){
        if (queueScreen != null){
            queueScreen.deleteNotification();
        }
    }

    private void onQueueInfo(){
        if (queueScreen != null){
            queueScreen.updateQueues();
        }
    }

    private void onDataChanged(){
        if (queueScreen != null){
            queueScreen.onDataChanged();
        }
    }
    private void onDataDeleted(){
        if (queueScreen != null){
            queueScreen.onDataDeleted();
        }
    }
    private void onWrongLanguage(){
        if (queueScreen != null){
            queueScreen.onWrongLanguage();
        }
    }
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Paths are compared case-insensitively, and any path not matched below is passed to the
        // superclass. /app_state replies with the ERROR ordinal only when the app state is ERROR
        // and with the NORMAL ordinal for every other state.
        if(messageEvent.getPath().equalsIgnoreCase("/call_next"))
            requestCallNext();
        else if (messageEvent.getPath().equalsIgnoreCase("/load_nps"))
            onLoadNps();
        else if (messageEvent.getPath().equalsIgnoreCase("/end_visit"))
            requestEndVisit();
        else if (messageEvent.getPath().equalsIgnoreCase("/user_status")) {
            WearSetupState setupState;
            // When the app is not visible and system settings are set, only a current-state request is forwarded
            // and no reply is sent. In every other case the reply carries the ordinal of a
            // WearSetupState.
            if (!app.isNoCounterScreen()) {
                if (app.getPreferences().isServerOk()) {
                    requestCurrentState();
                    return;
                }
                setupState = WearSetupState.SYSTEM_SETTINGS_NOT_SET;
            } else if (app.getPreferences().isServerOk()) {
                setupState = WearSetupState.PROFILE_NOT_SET;
            } else {
                setupState = WearSetupState.SYSTEM_SETTINGS_NOT_SET;
            }
            app.getWearClient().sendMessage("/re_user_status", String.valueOf(setupState.ordinal()));
        }
        else if (messageEvent.getPath().equalsIgnoreCase("/queue_info"))
            onQueueInfo();
        else if (messageEvent.getPath().equalsIgnoreCase("/app_state"))
            app.getWearClient().sendMessage("/re_app_state", String.valueOf(
                    (app.getAppState() == MessageType.ERROR) ? MessageType.ERROR.ordinal() : MessageType.NORMAL.ordinal()));
        else if (messageEvent.getPath().equalsIgnoreCase("/utt_params")){
            // The payload is read as "branchId:servicePointId", for example "12:4". The two parts
            // become path segments of the service point request, whose answer reaches the watch
            // through WorkProfileCallback.
            String[] param = new String(messageEvent.getData()).split(":");
            servicePointClient.loadServicePoint(param[0], param[1]);}
        else if (messageEvent.getPath().equalsIgnoreCase("/delete_notification"))
            onDeleteNotification();
        else if (messageEvent.getPath().equalsIgnoreCase("/wear_languages")){
            // Only the language code is compared, for example "en" for an en_US locale, so the
            // region is ignored.
            String phoneLocale = Locale.getDefault().getLanguage();
            String wearLocale = new String(messageEvent.getData());
            // The payload is a list like "[en, de, fr]": both brackets are dropped and the entries
            // are matched trimmed against the phone language. An empty payload makes substring throw.
            List<String> wearLanguages = Arrays.asList(wearLocale.substring(1, (wearLocale.length() - 1)).split("\\s*,\\s*"));
            // Example: the payload "[de, fr]" with phone language "en" calls onWrongLanguage. A
            // match does nothing and sends no reply.
            if (!wearLanguages.contains(phoneLocale)){
                onWrongLanguage();
            }
        }
        else super.onMessageReceived(messageEvent);
    }



    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // The superclass runs first. Then the queue screen is only told that data changed, and the
        // event buffer is not passed on.
        super.onDataChanged(dataEvents);
        onDataChanged();
    }
    /**
     * The Flic methods below forward to flicScreen in the same null-guarded way that the request
     * methods use for queueScreen.
     */
    @Override
    public void requestCurrentStateFromFlic() {
        if (flicScreen != null) {
            flicScreen.loadCurrentStateFromFlic();
        }
    }

    @Override
    public void onDataDeleted(DataEventBuffer dataEvents) {
        // Like onDataChanged, the buffer is not forwarded; the screen only learns that something
        // was deleted.
        super.onDataDeleted(dataEvents);
        onDataDeleted();
    }
    @Override
    public void onWalkDirectPressed() {
        if (flicScreen != null) {
            flicScreen.walkDirectFromFlic();
        }
    }

    @Override
    public void requestBrandingColor() {
        if (queueScreen != null) {
            queueScreen.loadBrandingColor();
        }
    }

    @Override
    public void requestWalkDirect() {
        if (queueScreen != null) {
            queueScreen.walkDirect();
        }
    }
    @Override
    public void requestCurrentState() {
         if (queueScreen != null) {
             queueScreen.loadCurrentState();
         }
    }

    @Override
    public void requestNpsCheck() {
        if (queueScreen != null) {
            queueScreen.checkNps();
        }
    }

    @Override
    public void requestNoShow() {
        if (queueScreen != null) {
            queueScreen.noShow();
        }
    }
    @Override
    public void requestCloseCounter() {
        if (queueScreen != null) {
            queueScreen.closeCounter();
        }
    }
    @Override
    public void requestEndVisit() {
        if (queueScreen != null){
            queueScreen.endVisit();
        }
    }

    @Override
    public void requestCallNext() {
        if (queueScreen != null){
            queueScreen.callNext();
        }
    }

    @Override
    public void onEndVisitPressed() {
        if (flicScreen != null) {
            flicScreen.endVisitFromFlic();
        }
    }

    @Override
    public void onCallNextPressed() {
        if (flicScreen != null) {
            flicScreen.callNextFromFlic();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast assumes the process's Application is a StaffApplication. The ServicePointClient
        // is created once per service instance.
        app = ((StaffApplication) getApplication());
        servicePointClient = new ServicePointClient(getApplicationContext());
    }
}
