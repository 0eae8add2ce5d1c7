/*
 * Routes flic button presses out to the web loader and routes the responses back to notifications.
 * Each press method sets the static awaitingResponse flag and lastAction, then chooses by app
 * state and lifecycle: forward the request through MessageHandler, start FlicLoginActivity for
 * auto-login, or show a queue notification. Most response callbacks reach FlicNotificationHandler
 * only while a press is pending and the app is in the background. onWorkProfileSet, onCurrentState
 * and onUttSettings are always forwarded. setApplication must run before any press or response
 * arrives, because those methods read the static application directly.
 */
package com.raltarel.staffapp.util;

import android.content.Context;
import android.content.Intent;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.communication.MessageHandler;
import com.raltarel.staffapp.communication.MessageListener;
import com.raltarel.staffapp.notification.ActivityState;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.ui.ActivityErrorPage;
import com.raltarel.staffapp.ui.ActivityLogin;
import com.raltarel.staffapp.ui.ActivityWebView;
import com.raltarel.staffapp.ui.FlicLoginActivity;

/**
 * This class is responsible for handling all callback response from the staff application
 * ( FlicNotificationHandler) in case of flic button support and for the WebLoader
 * ( MessageHandler) in case of flic button support
 *
 */

public class FlicMessageRouter implements MessageListener,FlicEventListener {
    /**
     * Single router, created by the first getInstance call.
     */
    private static FlicMessageRouter instance;
    /**
     * Sends state and button requests to the web loader side.
     */
    private MessageListener messageHandler = new MessageHandler();
    /**
     * The FlicNotificationHandler singleton, taken in the constructor; every forwarded response
     * ends up here.
     */
    private BaseStaffCallbacks flicHandler;
    private Context context;
    /**
     * Static, so it is shared through the singleton. It is set only by setApplication and is read
     * for app state, lifecycle state, preferences and notifications.
     */
    private static StaffApplication application;
    /**
     * Set true by each press method. FlicNotificationHandler clears it once it has turned a
     * response into a notification. While it is false, most responses here are dropped and
     * requestCurrentStateFromFlic sends nothing.
     */
    public static boolean awaitingResponse=false;
    /**
     * Holds "WALK_DIRECT", "END_VISIT" or "CALL_NEXT" for the latest press;
     * FlicNotificationHandler.onCurrentState acts on "END_VISIT".
     */
    public static String lastAction ="";


    /**
     * The notification handler singleton is fetched with the same context, so both objects are
     * bound to the context of the first call.
     */
    private FlicMessageRouter(Context context){
        flicHandler = FlicNotificationHandler.getInstance(context);
        this.context = context;
    }
    /**
     * Later calls return the existing router and ignore their context argument.
     */
    public static FlicMessageRouter getInstance(Context context){
        if(instance == null){
            instance = new FlicMessageRouter(context);
        }
        return instance;
    }

    @Override
    public void onNoCustomerResponse() {
        // Passed on only while a press is pending and the app is backgrounded. In any other case
        // the response is dropped and awaitingResponse stays as it was.
        if(awaitingResponse) {
            if (application.getLifecycleState() == ActivityState.BACKGROUND) {
                flicHandler.onNoCustomerResponse();
            }
        }
    }

    /**
     * An instance method that writes the static field, so it changes the application for every
     * caller of the router.
     */
    public void setApplication(StaffApplication app) {
        application = app;
    }

    @Override
    public void onWalkDirectResponse(String responseMessage) {
        if (awaitingResponse) {
            if (application.getLifecycleState() == ActivityState.BACKGROUND) {
                flicHandler.onWalkDirectResponse(responseMessage);
            }
        }
    }

    @Override
    public void requestCurrentStateFromFlic() {
        if(awaitingResponse) {
            messageHandler.requestCurrentStateFromFlic();
        }
    }

    @Override
    public void onWorkProfileSet(String name) {
        // Always forwarded; the handler checks flicSupported itself.
        flicHandler.onWorkProfileSet(name);
    }

    /**
     * Handle walk direct button press if flic button supported if device has network and user logedin
     * display notification if session or user inavtive.
     */
    @Override
    public void onWalkDirectPressed() {
        // Marked pending before any check runs, so the flag stays true even when nothing is sent,
        // for example when flic is unsupported or the app is in the foreground.
        awaitingResponse = true;
        lastAction = "WALK_DIRECT";
        // flicSupported is set by FlicNotificationHandler.updateFlicSupport from the stored flic
        // preferences.
        if(FlicNotificationHandler.flicSupported) {
            // Normal state with a live activity sends the request through the web loader;
            // requestCurrentStateFromFlic is called first on the handler each time.
            if (application.getAppState() == MessageType.NORMAL && application.getLifecycleState() != ActivityState.DESTROYED) {
                if (FlicNotificationHandler.flicSupported) {
                    messageHandler.requestCurrentStateFromFlic();
                    messageHandler.onWalkDirectPressed();
                    // walkDirectEnabled comes from onUttSettings or onWorkProfileSet. The request
                    // has already been sent at this point. If walk direct is off and the app is
                    // backgrounded, the user is asked to enable it and the pending flag is
                    // cleared.
                    if(!FlicNotificationHandler.walkDirectEnabled && application.getLifecycleState() == ActivityState.BACKGROUND) {
                        application.showQueueNotification(context.getResources().getString(R.string.enable_Walk_direct), NotificationEvent.FLIC.getId(), ActivityWebView.class, NotificationEvent.FLIC_INPUT_SOUND.ordinal());
                        awaitingResponse = false;
                    }
                }
            } else if (application.getPreferences().isAutoLogin() && application.getLifecycleState() == ActivityState.DESTROYED) {
                Intent intent = new Intent(application, FlicLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } else{
                // Fallback order: an error state gives the network-error notification, which opens
                // the error page. The foreground case shows nothing. Otherwise the user is asked
                // to log in to a counter; for example, state NORMAL with lifecycle DESTROYED and
                // auto-login off ends up here.
                if (application.getAppState() == MessageType.ERROR) {
                    application.showQueueNotification( context.getResources().getString(R.string.flic_network_error), NotificationEvent.FLIC.getId() , ActivityErrorPage.class,NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal());
                } else if (application.getLifecycleState() == ActivityState.FOREGROUND) {
                    return;
                } else{
                    application.showQueueNotification( context.getResources().getString(R.string.login_to_counter), NotificationEvent.FLIC.getId() , ActivityLogin.class,NotificationEvent.FLIC_INPUT_SOUND.ordinal());
                }
            }
        }
    }
    @Override
    public void onNextCallResponse(String responseMessage) {
        if (awaitingResponse) {
            if (application.getLifecycleState() == ActivityState.BACKGROUND) {
                // Same gating as the other responses: a pending press and a backgrounded app.
                flicHandler.onNextCallResponse(responseMessage);
            }
        }
    }

    /**
     * Returns the static application shared by the singleton.
     */
    public StaffApplication getApplication() {
        return application;
    }
    @Override
    public void onCounterCloseResponse(String responseMessage) {
        // Unlike the other responses, this one is not gated on awaitingResponse, only on the app
        // being backgrounded.
        if (application.getLifecycleState() == ActivityState.BACKGROUND) {
            flicHandler.onCounterCloseResponse(responseMessage);
        }
    }

    public void showBluetoothMessage() {
        // Uses the application's bluetooth notification instead of the flic queue notification.
        application.showBluetoothNotification(context.getResources().getString(R.string.flic_bluetooth_msg));
    }

    @Override
    public void onVisitEndResponse(String responseMessage) {
        if (awaitingResponse) {
            if (application.getLifecycleState() == ActivityState.BACKGROUND) {
                // Gated on a pending press and a backgrounded app. The handler then shows the
                // ticket it stored earlier from onCurrentState.
                flicHandler.onVisitEndResponse(responseMessage);
            }
        }
    }

    @Override
    public void onNoShowResponse(String type) {
        if (awaitingResponse) {
            if (application.getLifecycleState() == ActivityState.BACKGROUND) {
                // Same gating; the handler currently does nothing with it.
                flicHandler.onNoShowResponse(type);
            }
        }
    }

    @Override
    public void onCurrentState(String responseMessage) {
        // Always forwarded. FlicNotificationHandler.onCurrentState does its own checks on
        // awaitingResponse, lifecycle and lastAction.
        flicHandler.onCurrentState(responseMessage);
    }

    @Override
    public void onMessageTextReceived(String responseMessage) {
        if (awaitingResponse) {
            if (application.getLifecycleState() == ActivityState.BACKGROUND) {
                // The handler parses this text as a number and maps it to a notification.
                flicHandler.onMessageTextReceived(responseMessage);
            }
        }
    }

    @Override
    public void onUttSettings(String uttSettings) {

        // Forwarded without gating, so walkDirectEnabled follows the settings even when no press
        // is pending.
        flicHandler.onUttSettings(uttSettings);

    }

    /**
     * Handle end visit  button press if flic button supported if device has network and user logedin
     * display notification if session or user inavtive.
     */
    @Override
    public void onEndVisitPressed() {

        // Same branching as onWalkDirectPressed, for the end visit button.
        awaitingResponse = true;
        // "END_VISIT" lets onCurrentState remember the ticket being served and report when there
        // is no ongoing ticket.
        lastAction = "END_VISIT";
        if(FlicNotificationHandler.flicSupported) {
            // Unlike walk direct, there is no walk-direct-enabled check after the request is sent.
            if (application.getAppState() == MessageType.NORMAL && application.getLifecycleState() != ActivityState.DESTROYED) {
                // The state request goes out before the end-visit request, so the handler can
                // learn the current ticket.
                messageHandler.requestCurrentStateFromFlic();

                messageHandler.onEndVisitPressed();
            }else if (application.getPreferences().isAutoLogin() && application.getLifecycleState() == ActivityState.DESTROYED) {
                Intent intent = new Intent(application, FlicLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } else {
                if (application.getAppState() == MessageType.ERROR) {
                    application.showQueueNotification(context.getResources().getString(R.string.flic_network_error), NotificationEvent.FLIC.getId(), ActivityErrorPage.class, NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal());
                } else if (application.getLifecycleState() == ActivityState.FOREGROUND) {
                    return;
                } else {
                    // Reached when the app is not in an error state and not in the foreground; the
                    // notification opens the login screen.
                    application.showQueueNotification(context.getResources().getString(R.string.login_to_counter), NotificationEvent.FLIC.getId(), ActivityLogin.class, NotificationEvent.FLIC_INPUT_SOUND.ordinal());
                }
            }
        }

    }
    /**
     * Same branching as onWalkDirectPressed, for the call next button; the pending action is
     * recorded as "CALL_NEXT".
     */
    @Override
    public void onCallNextPressed() {
        // Marked pending before the support check, the same as the other presses.
        awaitingResponse = true;
        lastAction = "CALL_NEXT";
        if(FlicNotificationHandler.flicSupported) {
            if (application.getAppState() == MessageType.NORMAL && application.getLifecycleState() != ActivityState.DESTROYED) {
                // State request first, then the call-next request, in the same order as the other
                // presses.
                messageHandler.requestCurrentStateFromFlic();
                messageHandler.onCallNextPressed();
            }  else if (application.getPreferences().isAutoLogin() && application.getLifecycleState() == ActivityState.DESTROYED) {
                    Intent intent = new Intent(application, FlicLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                } else {
                    if (application.getAppState() == MessageType.ERROR) {
                        application.showQueueNotification(context.getResources().getString(R.string.flic_network_error), NotificationEvent.FLIC.getId(), ActivityErrorPage.class, NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal());
                    } else if (application.getLifecycleState() == ActivityState.FOREGROUND) {
                        return;
                    } else {
                        // Reached for a non-error, non-foreground state that neither branch above
                        // handles.
                        application.showQueueNotification(context.getResources().getString(R.string.login_to_counter), NotificationEvent.FLIC.getId(), ActivityLogin.class, NotificationEvent.FLIC_INPUT_SOUND.ordinal());
                    }
                }

        }
    }


}
