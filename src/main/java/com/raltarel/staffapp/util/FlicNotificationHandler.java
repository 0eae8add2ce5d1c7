/*
 * Turns flic responses into status bar notifications on one high-importance channel, and keeps
 * flic state in static flags. flicSupported, set by updateFlicSupport, gates almost every
 * callback; walkDirectEnabled is read by FlicMessageRouter, and sessionStarted records the last
 * state report. Most response callbacks clear FlicMessageRouter.awaitingResponse before they
 * notify. After an end-visit press, onCurrentState remembers the ticket being served so
 * onVisitEndResponse can name it. resetPending, cleared by ResetFlagTask after one second, stops a
 * "no ongoing ticket" notice during that window.
 */
package com.raltarel.staffapp.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.ActivityState;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.ui.ActivityErrorPage;
import com.raltarel.staffapp.ui.ActivityWebLoader;
import com.raltarel.staffapp.ui.ActivityWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages a status bar notifications for various flic button response messages and errors .
 * This helps user to keep tracking the information about last executed action( WorkFlow)
 *
 */

public class FlicNotificationHandler implements BaseStaffCallbacks {

    /**
     * Static and set by the constructor. getNotificationManager, which is static, reads it, so
     * getInstance must have run first.
     */
    private static Context context;
    /**
     * Single handler, created by the first getInstance call; later context arguments are ignored.
     */
    private static FlicNotificationHandler instance;
    private static NotificationManager notificationManager;
    Handler handler = new Handler();

    private boolean ready = true;
    /**
     * One builder is reused for every notification. Each call overwrites its sound, content view
     * and priority, and sets a content intent when an activity is given.
     */
    NotificationCompat.Builder notificationBuilder = null;
    /**
     * Ticket id seen while SERVING after an end-visit press. It stays null until then, and
     * onVisitEndResponse shows it only when it is set.
     */
    private String lastTicketId = null;

    /**
     * True from scheduleReset until ResetFlagTask runs about a second later. It is package-private
     * so that task can clear it.
     */
    boolean resetPending = false;

    /**
     * Read by FlicMessageRouter.onWalkDirectPressed; written by onUttSettings and
     * onWorkProfileSet.
     */
    public static boolean walkDirectEnabled = false;
    /**
     * Set only by updateFlicSupport; almost every callback checks it before notifying.
     */
    public static boolean flicSupported = false;
    /**
     * Set true on each current-state report and false when no user or service point session has
     * been started.
     */
    public static boolean sessionStarted = false;
    /**
     * Shared channel for all flic notifications.
     */
    private final String channelId = "CHANNEL_03";

    private FlicNotificationHandler(Context context) {
        FlicNotificationHandler.context = context;

    }

    /**
     * Stores the context statically on first use; later calls return the same handler.
     */
    public static FlicNotificationHandler getInstance(Context context) {
        if (instance == null) {
            instance = new FlicNotificationHandler(context);
        }
        return instance;
    }

    public static NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // Lazily cached on the first call.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Notification for when there is no customer waiting
     */

    @Override
    public void onNoCustomerResponse() {
        // The pending flag is cleared even when flic is unsupported, so this response always ends
        // the wait.
        FlicMessageRouter.awaitingResponse = false;
        if(flicSupported) {
            Log.i("FlicTest", "FlicNotificationHandler | onNoCustomerResponce ");
            showNotification(NotificationEvent.FLIC.getId(), context.getResources().getString(R.string.no_customers_waiting), ActivityWebView.class, NotificationEvent.FLIC_INPUT_SOUND.ordinal());
        }



    }

    /**
     * Builds and posts one notification. On Android O and later the channel is created on each
     * call; Android treats creating an existing channel id as an update. Passing the same id
     * replaces the notification already shown, and every flic response uses
     * NotificationEvent.FLIC's id.
     */
    public void showNotification(int id, String content, Class activity, int soundType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = "Flick";
            String description = "Flick notifications channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            NotificationManager channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (channelManager != null) {
                channelManager.createNotificationChannel(mChannel);
            }
        }
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context, channelId);
            notificationBuilder.setSmallIcon(R.drawable.status_bar_notification_ic);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setVibrate(new long[]{500, 500});
        }
        // soundType is compared with NotificationEvent ordinals. FLIC_INPUT_SOUND and
        // FLIC_RESPONCE_ERR_SOUND play bundled raw sounds; any other value, such as FLIC_NO_SOUND,
        // takes the else branch.
        if (soundType == NotificationEvent.FLIC_INPUT_SOUND.ordinal()) {
            notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.more_info));
        } else if (soundType == NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal()) {
            notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.error));
        } else {
            // Type 0 resolves to no default sound
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(0));
        }
        // Custom layout: a fixed title plus the given text.
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.queue_notification);

        notificationLayout.setTextViewText(R.id.tvTitle, context.getString(R.string.notif_title));
        notificationLayout.setTextViewText(R.id.tvQueueInfo, content);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // With no activity, no new content intent is set; updateFlicSupport uses this for the
        // not-supported notice.
        if (activity != null) {
            Intent intent = new Intent(context, activity);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setContent(notificationLayout);

        } else {
            notificationBuilder.setContent(notificationLayout);
        }
        Notification notification = notificationBuilder.build();
        // Posts under the given id.
        getNotificationManager().notify(id, notification);
    }

    /**
     * Enables flic support, or disables it and shows a "not supported" notification,
     * depending on the stored flic settings.
     */
    public void updateFlicSupport(StaffApplication app) {

        // Does nothing when flic is disabled in preferences, so flicSupported keeps its previous
        // value. Support is on when the config property value is empty or isConfigPropertyFlicVal
        // is true, and then any not-supported notice is cancelled. For example, with flic enabled,
        // a non-empty value and the flag false, support is turned off and the notice is shown.
        if (app.getPreferences().isFlicEnabled()) {
            if (app.getPreferences().getConfigPropertyValue().equalsIgnoreCase("") || app.getPreferences().isConfigPropertyFlicVal()) {
                FlicNotificationHandler.flicSupported = true;
                if (getNotificationManager() != null) {
                    getNotificationManager().cancel(NotificationEvent.FLIC_NOT_SUPPORT.getId());
                }
            } else {
                FlicNotificationHandler.flicSupported = false;
                showNotification(NotificationEvent.FLIC_NOT_SUPPORT.getId(), context.getResources().getString(R.string.flic_not_support), null, NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal());

            }
        }

    }


    @Override
    public void onWorkProfileSet(String name) {
            // The name is only logged. walkDirectEnabled is read from StaffApplication.getConfig,
            // not from the argument. It is reset to false first, so a missing key leaves walk
            // direct disabled.
            Log.i("FlicTest", "FlicNotificationHandler | onWorkProfileSet " + name);
            if(flicSupported) {
                Log.i("FlicTest", "FlicNotificationHandler | onUttSettings " + name);

                walkDirectEnabled = false;

                try {
                    JSONObject uttInfo = StaffApplication.getConfig();
                    walkDirectEnabled = uttInfo.getBoolean("isWalkDirectBtnEnabled");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

    }

    /**
     * A new Handler is created on the calling thread's Looper, so the thread needs one. Each call
     * posts its own task, so an earlier task can clear the flag before a later call's second has
     * passed.
     */
    public void scheduleReset() {
        resetPending = true;
        new android.os.Handler().postDelayed(new ResetFlagTask(this), 1000);
    }

    @Override
    public void onWalkDirectResponse(String message) {
        // Reads visit.ticketId from the response. If parsing fails the id stays empty and the
        // notification still shows; for example {"visit":{"ticketId":"A12"}} gives the call_ticket
        // text followed by " - A12".
        FlicMessageRouter.awaitingResponse = false;
        if(flicSupported) {
            Log.i("FlicTest", "FlicNotificationHandler | onWalkDirectResponce " + message);
            String ticketId = "";
            try {
                JSONObject respObj = new JSONObject(message);
                ticketId = respObj.getJSONObject("visit").getString("ticketId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showNotification(NotificationEvent.FLIC.getId(), context.getResources().getString(R.string.call_ticket) + " - " + ticketId, ActivityWebView.class, NotificationEvent.FLIC_NO_SOUND.ordinal());
        }

    }

    @Override
    public void onNextCallResponse(String message) {
        // Same handling as the walk direct response, with the same call_ticket text.
        FlicMessageRouter.awaitingResponse = false;
        if(flicSupported) {
            Log.i("FlicTest", "FlicNotificationHandler | onNextCallResponce " + message);
            String ticketId = "";
            try {
                JSONObject respObj = new JSONObject(message);
                ticketId = respObj.getJSONObject("visit").getString("ticketId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showNotification(NotificationEvent.FLIC.getId(), context.getResources().getString(R.string.call_ticket) + " - " + ticketId, ActivityWebView.class, NotificationEvent.FLIC_NO_SOUND.ordinal());
        }

    }

    @Override
    public void onCounterCloseResponse(String message) {
        // Only logs; the pending flag is left unchanged.
        Log.i("FlicTest", "FlicNotificationHandler | onCounterCloseResponce " + message);
    }

    @Override
    public void onVisitEndResponse(String message) {
        // Clears the pending flag, names lastTicketId if onCurrentState stored one, then starts
        // the one-second reset window. The state branch uses that window to skip a "no ongoing
        // ticket" notice.
        FlicMessageRouter.awaitingResponse = false;
        if(flicSupported) {
            Log.i("FlicTest", "FlicNotificationHandler | onVisitEndResponce ");
            if (lastTicketId != null) {
                showNotification(NotificationEvent.FLIC.getId(), context.getResources().getString(R.string.end_ticket) + " - " + lastTicketId, ActivityWebView.class, NotificationEvent.FLIC_NO_SOUND.ordinal());
            }
            scheduleReset();
        }

    }

    /**
     * Ignored; awaitingResponse is not cleared here.
     */
    @Override
    public void onNoShowResponse(String type) {
    }

    /**
     * Parses the state report. Any exception stops parsing and leaves the fields parsed so far and
     * the defaults. For example, a missing "visitState" throws before visit and servicePointState
     * are read. Through getString a JSON null reads as the text "null", which is why those fields
     * are compared with it.
     */
    @Override
    public void onCurrentState(String message) {
        JSONObject obj = null;
        JSONObject visitInfo = null;
        String userActiveState = "";
        String ticketId = "";
        String servicePointState = "";
        if(flicSupported) {
            Log.i("FlicTest", "FlicNotificationHandler | onCurrentState " + message);
            // Set before parsing and reset to false only by the no-session branch below.
            sessionStarted = true;
            try {
                obj = new JSONObject(message);
                userActiveState = obj.getString("userState");
                // The value is unused. The call only makes a missing "visitState" abort the parse.
                obj.getString("visitState");
                if (!obj.getString("visit").equals("null")) {
                    visitInfo = obj.getJSONObject("visit");
                }
                if (visitInfo != null) {
                    ticketId = visitInfo.getString("ticketId");
                }
                if (!obj.getString("servicePointState").equals("null")) {
                    servicePointState = obj.getString("servicePointState");
                }
            } catch (Exception e) {

            }

            if (userActiveState != null) {

                // No user or service point session: the user is asked to set a profile, but only
                // when the web loader is idle, the app is backgrounded and a press is pending.
                if (userActiveState.equalsIgnoreCase("NO_STARTED_USER_SESSION") || userActiveState.equalsIgnoreCase("NO_STARTED_SERVICE_POINT_SESSION")) {
                    sessionStarted = false;
                    if (! ActivityWebLoader.isLoading && StaffApplication.getLifecycleState() == ActivityState.BACKGROUND && FlicMessageRouter.awaitingResponse) {
                        FlicMessageRouter.awaitingResponse = false;
                        showNotification(NotificationEvent.FLIC.getId(), context.getResources().getString(R.string.set_profile), ActivityWebView.class, NotificationEvent.FLIC_INPUT_SOUND.ordinal());
                    }
                } else if (FlicMessageRouter.lastAction.equalsIgnoreCase("END_VISIT")) {

                    if (userActiveState.equalsIgnoreCase("INACTIVE") && visitInfo == null) {

                        if (servicePointState.equalsIgnoreCase("OPEN")) {
                            // If the visit-end notice started the reset window less than a second
                            // ago, this report is ignored.
                            if (!resetPending) {
                                if (StaffApplication.getLifecycleState() == ActivityState.BACKGROUND && FlicMessageRouter.awaitingResponse) {
                                    FlicMessageRouter.awaitingResponse = false;
                                    showNotification(NotificationEvent.FLIC.getId(), context.getResources().getString(R.string.no_ongoing_ticket), ActivityWebView.class, NotificationEvent.FLIC_INPUT_SOUND.ordinal());
                                }
                                // The window starts even when no notice was shown, so repeated
                                // reports within a second stay quiet. Example: ending A12 shows
                                // "end_ticket - A12", and an INACTIVE/OPEN report right afterwards
                                // is skipped.
                                scheduleReset();
                            }
                        }
                    } else if (userActiveState.equalsIgnoreCase("SERVING")) {
                        if (visitInfo != null) {
                            lastTicketId = ticketId;
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onMessageTextReceived(String message) {
        // The message must be numeric text. Integer.valueOf throws NumberFormatException
        // otherwise, and it is not caught here. The number is compared with AppMessageType
        // ordinals, and every known type uses the FLIC notification id.
        FlicMessageRouter.awaitingResponse = false;
        if(flicSupported) {
            Log.i("FlicTest", "FlicNotificationHandler | onMessageTextReceived " + message);
            int type = Integer.valueOf(message);
            int idNo;
            String content;
            Class activity;
            int soundType;
            // Choice prompts (walk direct service, delivered service, NPS) use the input sound and
            // open the web view.
            if (AppMessageType.SELECT_WD_SERVICE.ordinal() == type) {
                idNo = NotificationEvent.FLIC.getId();
                content = context.getResources().getString(R.string.select_wd_service_message);
                activity = ActivityWebView.class;
                soundType = NotificationEvent.FLIC_INPUT_SOUND.ordinal();
            } else if (AppMessageType.SELECT_DS_OC.ordinal() == type) {
                idNo = NotificationEvent.FLIC.getId();
                content = context.getResources().getString(R.string.set_del_service);
                activity = ActivityWebView.class;
                soundType = NotificationEvent.FLIC_INPUT_SOUND.ordinal();
            } else if (AppMessageType.SELECT_NPS.ordinal() == type) {
                idNo = NotificationEvent.FLIC.getId();
                content = context.getResources().getString(R.string.nps_message);
                activity = ActivityWebView.class;
                soundType = NotificationEvent.FLIC_INPUT_SOUND.ordinal();
            } else if (AppMessageType.NETWORK_ERROR.ordinal() == type) {
                idNo = NotificationEvent.FLIC.getId();
                content = context.getResources().getString(R.string.widget_network_error);
                activity = ActivityErrorPage.class;
                soundType = NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal();
            } else if (AppMessageType.POOR_NETWORK.ordinal() == type) {
                idNo = NotificationEvent.FLIC.getId();
                content = context.getResources().getString(R.string.widget_poor_network_error);
                activity = ActivityWebView.class;
                soundType = NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal();
            } else if (AppMessageType.NO_NETWORK.ordinal() == type) {
                idNo = NotificationEvent.FLIC.getId();
                content = context.getResources().getString(R.string.widget_no_network_error);
                activity = ActivityWebView.class;
                soundType = NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal();
            } else if (AppMessageType.SOMETHING_WENT_WRONG.ordinal() == type) {
                idNo = NotificationEvent.FLIC.getId();
                content = context.getResources().getString(R.string.something_went_wrong_error);
                activity = ActivityWebView.class;
                soundType = NotificationEvent.FLIC_RESPONCE_ERR_SOUND.ordinal();
            } else {
                // Unknown types are ignored; no notification is shown.
                return;
            }

            // Only reached for a recognised type, so every local variable has been assigned.
            showNotification(idNo, content, activity, soundType);
        }

    }

    @Override
    public void onUttSettings(String message) {
        // Parses isWalkDirectBtnEnabled from the message. It is reset to false first, so a missing
        // key or bad JSON leaves walk direct disabled.
        if(flicSupported) {
            Log.i("FlicTest", "FlicNotificationHandler | onUttSettings " + message);
            walkDirectEnabled = false;
            try {
                JSONObject uttInfo = new JSONObject(message);
                walkDirectEnabled = uttInfo.getBoolean("isWalkDirectBtnEnabled");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
