/*
 * Receives Wearable Data Layer messages on the watch and routes each one by its path. Depending on
 * the path, a message goes to a single static MessageListener, starts a new activity, or triggers
 * a reply to the phone through the WearClient singleton. The listener sits in a static field, so
 * whatever last called setListener gets every callback, and each forwarding helper drops the event
 * while it is null. Messages are dispatched only while the application reports a visible activity;
 * otherwise they go to the base service. Peer connect and disconnect events become listener calls,
 * and on connect a status request is also sent to the phone.
 */
package wear.qmatic.com.wearconnect.communication;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.raltarel.staffapp.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.wear.WearClient;
import app.wear.WearSetupState;
import wear.qmatic.com.wearconnect.entity.QueueInfo;
import wear.qmatic.com.wearconnect.ui.ActivityCallScreen;
import wear.qmatic.com.wearconnect.ui.ActivityNotification;
import wear.qmatic.com.wearconnect.util.MessageListener;
import wear.qmatic.com.wearconnect.util.StateConstants;
import wear.qmatic.com.wearconnect.util.WearApplication;

public class MessageHandler extends WearableListenerService {
    /**
     * Static, so it is shared by every instance of the service and by the static showMessage.
     * setListener replaces it, and passing null turns every forwarding helper below into a no-op.
     */
    private static MessageListener listener;

    /**
     * Singleton used for every message this service sends back to the phone: user status, queue
     * info, utt params and languages.
     */
    WearClient wearClient = WearClient.getInstance();

    private void showScreen(Integer screenNo) {
        if (listener != null) {
            listener.onShowScreen(screenNo);
        }
    }

    /**
     * Public and static so that code without a service instance can post a text to the current
     * listener.
     */
    public static void showMessage(String message) {
        if (listener != null) {
            listener.showMessage(message);
        }
    }

    private void showSessionData(JSONObject data){
        if (listener != null) {
            listener.onSessionData(data);
        }
    }

    private void showQueueInfo(QueueInfo data) {
        if (listener != null) {
            listener.onQueueUpdate(data);
        }
    }

    public static void setListener(MessageListener messageListener) {
        listener = messageListener;
    }

    private void clearNotification() {
        if (listener != null) {
            listener.onDeleteNotification();
        }
    }

    private void showLinkedCustomer(JSONObject jsonObject) {
        if (listener != null) {
            listener.onLinkedCustomer(jsonObject);
        }
    }

    private void onServiceDelivered() {
        if (listener != null) {
            listener.onServiceDelivered();
        }
    }

    private void showWorkProfile(JSONObject workProfileData) {
        if (listener != null) {
            listener.applySettings(workProfileData);
        }
    }

    private void onExit() {
        if (listener != null) {
            listener.onExit();
        }
    }

    private void recallNext(JSONObject callData) {
        if (listener != null) {
            listener.onRecallNext(callData);
        }
    }

    private void onNoCustomersWaiting() {
        if (listener != null) {
            listener.onNoCustomers();
        }
    }

    private void endVisit(JSONObject customerData) {
        if (listener != null) {
            listener.onVisitEnded(customerData);
        }
    }

    private void notifyConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d("watch", "path : " + messageEvent.getPath());
        Log.d("watch", "data : " + new String(messageEvent.getData()));

        // The cast requires the application class to be WearApplication.
        WearApplication app = (WearApplication) getApplication();

        // When no activity is visible, the event goes to the base WearableListenerService and no
        // listener or screen sees it.
        if (app.isActivityVisible()) {
            if (messageEvent.getPath().equalsIgnoreCase("/message")) {
                new String(messageEvent.getData());
            } else if (messageEvent.getPath().equalsIgnoreCase("/exit")) {
                onExit();
            } else if (messageEvent.getPath().equalsIgnoreCase("/no_customers_waiting")) {
                onNoCustomersWaiting();
            } else if (messageEvent.getPath().equalsIgnoreCase("/re_call_next")) {
                String customerDataStr = new String(messageEvent.getData());
                try {
                    JSONObject jsonObject = new JSONObject(customerDataStr);
                    recallNext(jsonObject);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageEvent.getPath().equalsIgnoreCase("/linked_customer")) {
                String customerDataStr = new String(messageEvent.getData());
                try {
                    JSONObject customerDataJson = new JSONObject(customerDataStr);
                    showLinkedCustomer(customerDataJson);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageEvent.getPath().equalsIgnoreCase("/re_queue_info")) {
                String data = new String(messageEvent.getData());
                showQueueInfo(new QueueInfo(data));
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/deliveredServices_or_outcome_added")) {
                onServiceDelivered();
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/show_screen")) {
                // Integer.decode accepts decimal, "0x" or "#" hex, and leading-zero octal, so
                // "12", "0xC" and "014" all select screen 12. Any other text throws
                // NumberFormatException.
                showScreen(Integer.decode(new String(messageEvent.getData())));
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/open_mc")) {
                // NEW_TASK is required to start an activity from a service. CLEAR_TASK drops the
                // stacked screens, so the call screen becomes the only one.
                Intent intent = new Intent(this, ActivityCallScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/destroy_mc")) {
                // Ends the whole watch app process at once; nothing after this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/notification_data")) {
                String data = new String(messageEvent.getData());
                // The payload is "title:message": the message runs to the end, colons included,
                // and a payload without a colon is a title with an empty message.
                String parts[] = data.split(":", 2);
                Intent intent = new Intent(this, ActivityNotification.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", parts[0]);
                intent.putExtra("message", parts.length > 1 ? parts[1] : "");
                startActivity(intent);
                // A 200 ms buzz draws attention to the notification screen just started.
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200L);

                // The wake lock is acquired with a 5000 ms timeout, so it releases itself without
                // an explicit release call.
                PowerManager.WakeLock wl = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                        PowerManager.FULL_WAKE_LOCK, "TAG");
                wl.acquire(5000L);
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/delete_notification")) {
                clearNotification();
                return;

            } else if (messageEvent.getPath().equalsIgnoreCase("/work_profile_set")) {
                String workProfileData = new String(messageEvent.getData());
                try {
                    JSONObject jsonObject = new JSONObject(workProfileData);
                    // The connected signal is sent before the settings are applied, and only when
                    // the payload parsed.
                    notifyConnected();
                    showWorkProfile(jsonObject);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageEvent.getPath().equalsIgnoreCase("/re_user_status")) {
                // The payload is either the literal "Home" or pipe-separated fields whose first
                // entry is an enum index. For example, "n|a|b|{...}" has four fields, and the last
                // one is parsed as session JSON.
                String userState = new String(messageEvent.getData());
                if (userState.equals("Home")) {
                    showMessage(getString(R.string.home_screen));
                } else {
                    String[] fields = userState.split("\\|");
                    // fields[0] is an index into WearSetupState.values(), so the phone and the watch must
                    // declare the enum constants in the same order. An out-of-range index or a
                    // non-numeric value throws.
                    WearSetupState userStateType = WearSetupState.values()[Integer.parseInt(fields[0])];
                    // Session JSON is considered only when exactly four fields arrive; "n|a|b"
                    // skips this block. An inactive or idle inner userState shows a message
                    // instead of session data, and the enum checks below may then show a second
                    // message.
                    if (fields.length == 4 && fields[3] != null) {
                        try {
                            JSONObject object = new JSONObject(fields[3]);
                            if (object.get("userState").equals(StateConstants.INACTIVE_STATE) || object.get("userState").equals(StateConstants.IDLE_STATE)) {
                                showMessage(getString(R.string.no_active_session));
                            }else{
                                showSessionData(object);
                            }
                        } catch (JSONException e) {
                            //No inner json object
                        }
                    }
                    if (userStateType == WearSetupState.PROFILE_NOT_SET) {
                        showMessage(getString(R.string.no_active_session));
                    } else if (userStateType == WearSetupState.SYSTEM_SETTINGS_NOT_SET) {
                        showMessage(getString(R.string.sysetm_settings_error));
                    } else if (userStateType == WearSetupState.PROFILE_SET) {
                        // PROFILE_SET needs at least three fields. Fields 1 and 2 are joined with
                        // a colon, so "n|abc|42" sends "abc:42" on /utt_params.
                        String message = fields[1] + ":" + fields[2];
                        wearClient.sendMessage("/utt_params", message);
                    } else if (userStateType == WearSetupState.BLUETOOTH_CONNECTION_ERROR) {
                        showMessage(getString(R.string.bluetooth_connection_error));
                    }
                }
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/re_end_visit")) {
                // No visit data is passed; listeners receive null.
                endVisit(null);
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/re_app_state")) {
                String status = new String(messageEvent.getData());
                // Status "1" means no network. Any other value sends requests for fresh user
                // status and queue info to the phone.
                if (status.equalsIgnoreCase("1")) {
                    showMessage(getString(R.string.no_network_connection));
                } else {
                    wearClient.sendMessage("/user_status", null);
                    wearClient.sendMessage("/queue_info", null);
                }
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/wear_languages")) {
                // The system locale list, such as en-US and sv-SE, is sent as the single string
                // "[en-US, sv-SE]" built by Arrays.toString.
                String locales[] = Resources.getSystem().getAssets().getLocales();
                String languages = Arrays.toString(locales);
                wearClient.sendMessage("/wear_languages", languages);
                return;
            } else if (messageEvent.getPath().equalsIgnoreCase("/home_screen")) {
                showMessage(getString(R.string.home_screen));
                return;
            }
        } else {
            super.onMessageReceived(messageEvent);
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        // On reconnection the listener is told first, then the phone is asked for the current user
        // status.
        notifyConnected();
        wearClient.sendMessage("/user_status", null);
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        // Goes through the static showMessage, so only a registered listener sees it.
        showMessage(this.getResources().getString(R.string.no_connection_to_mobile));
    }

}
