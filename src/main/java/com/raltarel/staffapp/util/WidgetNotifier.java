/*
 * Keeps one shared instance that builds and re-posts two notifications: a plain VISIT_CREATE alert
 * and the APP_QUICK_ACCESS panel, whose custom RemoteViews hold buttons that send broadcasts to
 * QuickAccessReceiver carrying a BUTTON or EVENT ordinal. The StaffCallbacks responses edit the
 * stored RemoteViews and post the same Notification again under its stored id, which replaces what
 * is on screen. showNotification must run for APP_QUICK_ACCESS before any callback that reads
 * widgetStates or notificationManagerCompat. Short delayed tasks go through one Handler, and
 * clearMessage cancels all of them at once. onCurrentState turns server JSON into ticket text and
 * an onScreenShown call that picks the visible buttons.
 */
package com.raltarel.staffapp.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.ui.ActivityWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick Access notification
 */
public class WidgetNotifier implements StaffCallbacks {

    /**
     * Created by the first getInstance call and then reused, so the Context from that first call
     * is the one every later method uses.
     */
    private static WidgetNotifier instance = null;
    private Context context = null;
    /**
     * Filled by showNotification with one entry per NotificationType; a second call for the same
     * type replaces the entry.
     */
    Map<NotificationType, WidgetState> widgetStates = new HashMap<NotificationType, WidgetState>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * every delayed task posted here runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Starts true and is overwritten from the noshowAllowed field of each visit that
     * onWalkDirectResponse, onNextCallResponse or onCurrentState parses.
     */
    private boolean noShowAllowed = true;
    /**
     * onScreenShown combines this with noShowAllowed to decide whether the serve screen shows No
     * Show.
     */
    boolean noShowButtonEnabled = true;
    /**
     * High-importance channel used by the VISIT_CREATE alert.
     */
    private final String defaultChannelId = "CHANNEL_01";
    /**
     * Low-importance channel used by the APP_QUICK_ACCESS panel, which is posted again on nearly
     * every update.
     */
    private final String widgetChannelId = "CHANNEL_02";
    /**
     * When false, onScreenShown hides Walk Direct on both the call screen and the serve screen.
     */
    boolean walkDirectEnabled = true;
    /**
     * True until onWorkProfileSet runs; onScreenShown only changes the buttons while this is
     * false, and onCounterCloseResponse sets it back to true.
     */
    boolean awaitingWorkProfile = true;
    /**
     * Set true by the network error, poor network and no network messages, and cleared by
     * onScreenShown and by each new onMessageTextReceived; read through isErrorState.
     */
    private boolean errorState = false;

    /**
     * Private so instances come only from getInstance.
     */
    private WidgetNotifier(Context context) {
        this.context = context;
    }

    /**
     * Holds one posted notification: the id it was posted under, its RemoteViews and the built
     * Notification. Callbacks keep them so they can edit the views and post the same Notification
     * again.
     */
    public class WidgetState {

        private int id = 0;
        private RemoteViews views = null;
        private Notification notification = null;

        public RemoteViews getViews() {
            return views;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNotification(Notification notification) {
            this.notification = notification;
        }

        public void setViews(RemoteViews views) {
            this.views = views;
        }

        public Notification getNotification() {
            return notification;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static WidgetNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetNotifier(context);
        }
        return instance;
    }

    /**
     * Uses GONE so the buttons take no space. Only the views object changes, so callers must post
     * the notification for the change to show.
     */
    private void hideAllControls(RemoteViews views) {
        views.setViewVisibility(R.id.imgbCallNext, View.GONE);
        views.setViewVisibility(R.id.imgbCounterClose, View.GONE);
        views.setViewVisibility(R.id.imgbEndVisit, View.GONE);
        views.setViewVisibility(R.id.imgbNoShow, View.GONE);
        views.setViewVisibility(R.id.imgbWalkDirect, View.GONE);
        Log.d("DEBUG_LOG","hideAllControls");
    }

    /**
     * Cancels pending handler tasks and clears the message through clearMessage, then posts a
     * TicketBlinkTask after 500 ms with the same views, counter, callback and largeHidden flag.
     * With counter 6, the value both callers in this class pass, the buttons and message are
     * hidden first; the caller posts the notification.
     */
    void updateWidget(final boolean largeHidden,final int counter,final SuccessCallback callback) {
        RemoteViews views = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
        clearMessage();
        if (counter==6) {
            Log.d("DEBUG_LOG", "if(counter == 6)");
            hideAllControls(views);
            views.setTextViewText(R.id.tvMessage, "");
            views.setViewVisibility(R.id.lyoutMessage, View.GONE);
        }
        handler.postDelayed(new TicketBlinkTask(this,counter,views,callback,largeHidden), 500);
    }

    /**
     * Posts a ButtonUpdateTask after 2000 ms; any later clearMessage call removes it before it
     * runs.
     */
    private void scheduleMessageClear() {
        handler.postDelayed(new ButtonUpdateTask(this), 2000);
    }

    /**
     * Sent to QuickAccessReceiver so the current state is fetched again and onCurrentState can
     * redraw from it.
     */
    final void requestCurrentState() {
        Intent broadcast = new Intent(context, QuickAccessReceiver.class);
        broadcast.putExtra("EVENT", AppEvent.CURRENT_STATE.ordinal());
        context.sendBroadcast(broadcast);
    }

    /**
     * Sends a TICKET_BLINKED event to QuickAccessReceiver as an AppEvent ordinal under the EVENT
     * key, the same form requestCurrentState uses.
     */
    final void notifyTicketBlinked() {
        Intent broadcast = new Intent(context, QuickAccessReceiver.class);
        broadcast.putExtra("EVENT", AppEvent.TICKET_BLINKED.ordinal());
        context.sendBroadcast(broadcast);
    }

    private void clearMessage() {
        // Passing null removes every pending callback and message on this handler, so blink,
        // refresh and conditional update tasks posted earlier are all dropped.
        handler.removeCallbacksAndMessages(null);
        RemoteViews views = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
        views.setTextViewText(R.id.tvMessage, "");
        views.setViewVisibility(R.id.lyoutMessage, View.GONE);
        // INVISIBLE rather than GONE keeps the layout space of the large ticket id.
        views.setViewVisibility(R.id.tvTicketIdLarge, View.INVISIBLE);
    }

    private void resetWaitingFlag() {
        // Clears the static pending flag on StaffController once a response has arrived.
        StaffController.pending = false;
    }

    @Override
    public void onNoCustomerResponse() {
        // Clears the pending flag, hides the buttons and ticket, shows the plain icon with the no
        // customers waiting text, then posts the panel again.
        Log.d("DEBUG_LOG", "onNoCustomerResponce");
        resetWaitingFlag();
        RemoteViews views = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
        hideAllControls(views);
        views.setTextViewText(R.id.tvTicketId, "");
        views.setViewVisibility(R.id.lyoutTicketId, View.INVISIBLE);
        views.setImageViewResource(R.id.imgvAppICon, R.drawable.widget_notification_ic);
        views.setTextViewText(R.id.tvMessage, context.getString(R.string.no_customers_waiting));
        views.setViewVisibility(R.id.lyoutMessage, View.VISIBLE);
        // notify with the stored id replaces the panel already on screen rather than adding a
        // second one.
        notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
    }

    public void cancelNotification(NotificationType notificationType) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Does nothing for a type that was never shown, since there is no stored id to cancel.
        if (this.widgetStates.get(notificationType) != null) {
            mNotificationManager.cancel(this.widgetStates.get(notificationType).getId());
        }
    }

    /**
     * Set only in showNotification and null until then; every callback that posts the panel
     * depends on it.
     */
    NotificationManagerCompat notificationManagerCompat;

    public void showNotification(NotificationType notificationType, Activity parent, String message) {
        notificationManagerCompat = NotificationManagerCompat.from(context);
        WidgetState widgetState = new WidgetState();

        // Both channels are created on every call from API 26 on; a repeat call with the same id
        // does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Widget";
            String description = "Widget Notification Channel";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(widgetChannelId, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager!= null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Default";
            String description = "Default notifications channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(defaultChannelId, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager!= null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // This branch posts a one-off alert and records only its id, so the entry's views and
        // notification stay null.
        if (notificationType == NotificationType.VISIT_CREATE) {

        	//RemoteViews is a supported layout by Android to store Widget Views
        	RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.queue_notification);
        	view.setTextViewText(R.id.tvTitle, context.getString(R.string.notif_title));
        	view.setTextViewText(R.id.tvQueueInfo, message);
            // Tapping opens ActivityWebView with From_Notification set; CLEAR_TOP with SINGLE_TOP
            // reuses an instance already on the task stack instead of adding another.
            Intent notificationWebViewIntent = new Intent(context, ActivityWebView.class);
            notificationWebViewIntent.putExtra("From_Notification", true);
            notificationWebViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(parent, 0, notificationWebViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_ic);
             final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, defaultChannelId);
             builder.setSmallIcon(R.drawable.status_bar_notification_ic);
             builder.setGroup("Raltarel_notificaions");
             builder.setContentIntent(pendingIntent);
             // Ongoing stops the user from swiping it away, and auto-cancel removes it when
             // tapped.
             builder.setOngoing(true);
             builder.setDefaults(Notification.DEFAULT_ALL);
             builder.setAutoCancel(true);
             builder.setContent(view);
             builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
             Notification notification = builder.build();
             notificationManagerCompat.notify(NotificationEvent.VISIT_CREATE.getId(), notification);
             widgetState.setId(NotificationEvent.VISIT_CREATE.getId());
        } else if (notificationType == NotificationType.APP_QUICK_ACCESS) {
        	// This branch builds the quick access panel, wires every button, shows the set profile
        	// prompt and stores the views for later callbacks.
        	RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.app_quick_access_notification);
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_notification_ic);
             final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, widgetChannelId);
             builder.setLargeIcon(bm);
             builder.setSmallIcon(R.drawable.widget_notification_ic); 
             builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
             builder.setContentTitle(context.getResources().getString(R.string.notif_title));
             PendingIntent nextCallPendingIntent;
             Intent nextCallBroadcast = new Intent(context, QuickAccessReceiver.class);
             nextCallBroadcast.putExtra("BUTTON",ServiceAction.NEXT.ordinal());
             // Each button uses its own request code, 1 to 6. PendingIntents that differ only in
             // extras count as the same, so with a single code FLAG_UPDATE_CURRENT would give
             // every button the last BUTTON value.
             nextCallPendingIntent = PendingIntent.getBroadcast(context,1,nextCallBroadcast,PendingIntent.FLAG_UPDATE_CURRENT);

             PendingIntent walkDirectPendingIntent;
             Intent walkDirectBroadcast = new Intent(context, QuickAccessReceiver.class);
             walkDirectBroadcast.putExtra("BUTTON",ServiceAction.WALK_DIRECT.ordinal());
             walkDirectPendingIntent = PendingIntent.getBroadcast(context,2,walkDirectBroadcast,PendingIntent.FLAG_UPDATE_CURRENT);

             PendingIntent closeCounterPendingIntent;
             Intent closeCounterBroadcast = new Intent(context, QuickAccessReceiver.class);
             closeCounterBroadcast.putExtra("BUTTON",ServiceAction.CLOSE.ordinal());
             closeCounterPendingIntent = PendingIntent.getBroadcast(context,3,closeCounterBroadcast,PendingIntent.FLAG_UPDATE_CURRENT);

             PendingIntent noShowPendingIntent;
             Intent noShowBroadcast = new Intent(context, QuickAccessReceiver.class);
             noShowBroadcast.putExtra("BUTTON",ServiceAction.NO_SHOW.ordinal());
             noShowPendingIntent = PendingIntent.getBroadcast(context,4,noShowBroadcast,PendingIntent.FLAG_UPDATE_CURRENT);

             PendingIntent endVisitPendingIntent;
             Intent endVisitBroadcast = new Intent(context, QuickAccessReceiver.class);
             endVisitBroadcast.putExtra("BUTTON",ServiceAction.END.ordinal());
             endVisitPendingIntent = PendingIntent.getBroadcast(context,5,endVisitBroadcast,PendingIntent.FLAG_UPDATE_CURRENT);

             PendingIntent launchPendingIntent;
             Intent launchBroadcast = new Intent(context, QuickAccessReceiver.class);
             launchBroadcast.putExtra("BUTTON",ServiceAction.LAUCH.ordinal());
             launchPendingIntent = PendingIntent.getBroadcast(context,6,launchBroadcast,PendingIntent.FLAG_UPDATE_CURRENT);

             // build swipe away intent
             PendingIntent deleteIntent;
             Intent deleteBroadcast = new Intent(context, QuickAccessReceiver.class);
             deleteBroadcast.putExtra("EVENT",AppEvent.SWIPE_AND_REMOVED.ordinal());
             // Fires when the user dismisses the panel and sends the SWIPE_AND_REMOVED event;
             // request code 0 keeps it apart from the button intents.
             deleteIntent = PendingIntent.getBroadcast(context,0,deleteBroadcast,0);
             builder.setDeleteIntent(deleteIntent);

             //Set visibility of app quick access buttons to gone
             view.setViewVisibility(R.id.imgbCallNext, View.GONE);
             view.setViewVisibility(R.id.imgbCounterClose, View.GONE);
             view.setViewVisibility(R.id.imgbEndVisit, View.GONE);
             view.setViewVisibility(R.id.imgbNoShow, View.GONE);
             view.setViewVisibility(R.id.imgbWalkDirect, View.GONE);
             view.setOnClickPendingIntent(R.id.imgbCallNext, nextCallPendingIntent);
             view.setOnClickPendingIntent(R.id.imgbCounterClose, closeCounterPendingIntent);
             view.setOnClickPendingIntent(R.id.imgbEndVisit, endVisitPendingIntent);
             view.setOnClickPendingIntent(R.id.imgbNoShow, noShowPendingIntent);
             view.setOnClickPendingIntent(R.id.imgbWalkDirect, walkDirectPendingIntent);
             // Tapping the app icon sends the LAUCH action.
             view.setOnClickPendingIntent(R.id.imgvAppICon, launchPendingIntent);

             // The ticket area starts empty and INVISIBLE until a visit arrives.
             view.setTextViewText(R.id.tvTicketId, "");
             view.setViewVisibility(R.id.lyoutTicketId, View.INVISIBLE);
             view.setImageViewResource(R.id.imgvAppICon, R.drawable.widget_notification_ic);
             view.setTextViewText(R.id.tvMessage, context.getString(R.string.set_profile));
             // Red background until onWorkProfileSet or onBrandingColor sets another colour.
             view.setInt(R.id.lyoutNotification, "setBackgroundColor", context.getResources().getColor(R.color.orchestra_red));
             view.setViewVisibility(R.id.lyoutMessage, View.VISIBLE);
             builder.setContent(view);
             Notification notification = builder.build();

             // After 2000 ms a ButtonRefreshTask runs. ButtonConfigCallback is registered as the
             // application's config listener, and both receive this instance.
             handler.postDelayed(new ButtonRefreshTask(this), 2000);
             StaffApplication.setConfigListener(new ButtonConfigCallback(this));
             notificationManagerCompat.notify(NotificationEvent.APP_QUICK_ACCESS.getId(), notification);
             widgetState.setId(NotificationEvent.APP_QUICK_ACCESS.getId());
             widgetState.setViews(view);
             widgetState.setNotification(notification);
             // Asks QuickAccessReceiver to handle the INIT event once the panel has been posted.
             Intent broadcast = new Intent(context, QuickAccessReceiver.class);
             broadcast.putExtra("EVENT", AppEvent.INIT.ordinal());
             context.sendBroadcast(broadcast);
         }
        // A VISIT_CREATE entry keeps its id but null views, so code that needs views must only use
        // the APP_QUICK_ACCESS entry.
        this.widgetStates.put(notificationType, widgetState);
    }

    @Override
    public void onWalkDirectResponse(String json) {
        // Clears the message and posts the panel before parsing, so a reply without a visit still
        // removes the old message. getJSONObject throws JSONException when visit is missing, and
        // the catch below only logs it.
        try {
        	RemoteViews view = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
            view.setTextViewText(R.id.tvMessage, "");
            view.setViewVisibility(R.id.lyoutMessage, View.GONE);
            notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
        	JSONObject jsonResult = new JSONObject(json);
        	
        	JSONObject jsonResponce = jsonResult.getJSONObject("visit");
        	if (jsonResponce == null) {
				return;
        	}
        	// The same ticket id goes into both the normal and the large text view; clearMessage
        	// keeps the large one INVISIBLE.
        	String title = jsonResponce.getString("ticketId");
        	view.setTextViewText(R.id.tvTicketId, title);
        	view.setTextViewText(R.id.tvTicketIdLarge, title);     
        	// Stored for onScreenShown, which shows No Show only when this and noShowButtonEnabled
        	// are both true.
        	noShowAllowed= jsonResponce.getBoolean("noshowAllowed");
            // blink ticket
            updateWidget(true,6,new RefreshSuccessCallback(this));
        	view.setViewVisibility(R.id.imgbNoShow, View.GONE);
        	// Posted again so the ticket text shows with the buttons hidden before the blink task
        	// runs 500 ms later.
        	notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
        	
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void onScreenShown(String screenCode, boolean isEndVisitHidden) {   
        RemoteViews view = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
        errorState = false;
        // Example: noShowButtonEnabled is true but the last visit had noshowAllowed false, so this
        // is false and the serve screen hides No Show.
        boolean showNoShowIfSupported = (noShowButtonEnabled && noShowAllowed);
        if (!awaitingWorkProfile) {
        	int screen = Integer.decode(screenCode);
        	view.setTextViewText(R.id.tvMessage, "");
            view.setViewVisibility(R.id.lyoutMessage, View.GONE);
        	if(screen == ScreenType.CALL_SCREEN.ordinal()){
        		view.setTextViewText(R.id.tvTicketId, "");
            view.setViewVisibility(R.id.lyoutTicketId, View.INVISIBLE);
            view.setImageViewResource(R.id.imgvAppICon, R.drawable.widget_notification_ic);
	        view.setViewVisibility(R.id.imgbCallNext, View.VISIBLE);     
            view.setViewVisibility(R.id.imgbCounterClose, View.VISIBLE);
            view.setViewVisibility(R.id.imgbEndVisit, View.GONE);
            view.setViewVisibility(R.id.imgbNoShow, View.GONE);
	        // Walk Direct follows walkDirectEnabled on both screens.
	        if(!walkDirectEnabled){
	        	view.setViewVisibility(R.id.imgbWalkDirect, View.GONE);
	        }else{
	        	view.setViewVisibility(R.id.imgbWalkDirect, View.VISIBLE);  
	        }
        } else if(screen == ScreenType.SERVE_SCREEN.ordinal()){
	        view.setViewVisibility(R.id.imgbCallNext, View.VISIBLE);
	        view.setViewVisibility(R.id.imgbCounterClose, View.GONE);
				        
	        // onCurrentState passes isOutcomeNeeded here, so End Visit is hidden while an outcome
	        // or delivered service is still needed.
	        if(isEndVisitHidden){
	        	view.setViewVisibility(R.id.imgbEndVisit, View.GONE);
	        }else{
	        	view.setViewVisibility(R.id.imgbEndVisit, View.VISIBLE);
	        }
	        if(showNoShowIfSupported){
	        	view.setViewVisibility(R.id.imgbNoShow, View.VISIBLE);
	        }else{
	        	view.setViewVisibility(R.id.imgbNoShow, View.GONE);
	        }
	        if(!walkDirectEnabled){
	        	view.setViewVisibility(R.id.imgbWalkDirect, View.GONE);
	        }else{
	        	view.setViewVisibility(R.id.imgbWalkDirect, View.VISIBLE);  
	        }
        }
    	// Only re-posted when the buttons changed, that is while awaitingWorkProfile is false.
    	notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
       }
    }

    /**
     * Sets the flag that isErrorState returns; the next onScreenShown or onMessageTextReceived
     * overwrites it.
     */
    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }

    @Override
    public void clearButtons() {
        // not implemented
    }
    
    @Override
    public void onWorkProfileSet(String message) {
		// Reads highlightColor from the JSON and paints the panel background with it.
		// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException otherwise, which this catch does not handle. A JSONException is
		// logged, and the panel is posted with its old colour.
		RemoteViews view = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
		try {
			JSONObject jsonResult = new JSONObject(message);
			String selectColor = jsonResult.getString("highlightColor");
			view.setInt(R.id.lyoutNotification, "setBackgroundColor", Color.parseColor(selectColor)); 
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
		// Set even when parsing fails, so onScreenShown starts updating buttons from here on.
		awaitingWorkProfile = false;
	}
    
    @Override
    public void onMessageTextReceived(String messageType, boolean visit) {
        Log.d("DEBUG_LOG", "onMessageTextReceived");
		// Returns early when the panel was never shown. Otherwise it cancels pending tasks, maps
		// messageType to a string, hides every button, shows the text and posts the panel.
		// messageType must be a decimal int, or Integer.valueOf throws NumberFormatException.
		if (this.widgetStates.get(NotificationType.APP_QUICK_ACCESS) == null) {
			return;
		}
        clearMessage();
		RemoteViews view = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
		errorState = false;
        String messageText = "";
    	// Each branch compares the parsed number with an AppMessageType ordinal, so reordering
    	// that enum changes which message shows.
    	if(AppMessageType.SELECT_DS_OC.ordinal() == Integer.valueOf(messageType).intValue()){
			messageText = context.getString(R.string.set_del_service);
		} else if(AppMessageType.SELECT_NPS.ordinal() == Integer.valueOf(messageType).intValue()){
			messageText = context.getString(R.string.nps_message);
		} else if(AppMessageType.SELECT_WD_SERVICE.ordinal() == Integer.valueOf(messageType).intValue()){
			messageText = context.getString(R.string.select_wd_service_message);
		} else if(AppMessageType.NETWORK_ERROR.ordinal() == Integer.valueOf(messageType).intValue()){
            // The three network messages set errorState, so isErrorState reports true until the
            // next screen or message.
            errorState = true;
			messageText = context.getString(R.string.widget_network_error);
		} else if (AppMessageType.POOR_NETWORK.ordinal() == Integer.valueOf(messageType).intValue()) {
            errorState = true;
            messageText = context.getString(R.string.widget_poor_network_error);
		} else if(AppMessageType.NO_NETWORK.ordinal() == Integer.valueOf(messageType).intValue()){
            errorState = true;
			messageText = context.getString(R.string.widget_no_network_error);
		} else if(AppMessageType.SOMETHING_WENT_WRONG.ordinal() == Integer.valueOf(messageType).intValue()){
			messageText = context.getString(R.string.something_went_wrong_error);
            // Only this message clears itself, through a ButtonUpdateTask after 2000 ms. It is
            // posted after clearMessage above, so that call does not cancel it.
            scheduleMessageClear();
		} else {
            // Any other value shows an empty message.
            messageText = "";
		}
    	hideAllControls(view);
        view.setTextViewText(R.id.tvMessage, messageText);
        view.setViewVisibility(R.id.lyoutMessage, View.VISIBLE);
        notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
        // Posted after clearMessage, so it stays pending; after 2000 ms a ConditionalUpdateTask
        // runs with the visit flag passed in.
        handler.postDelayed(new ConditionalUpdateTask(this, visit), 2000);
    }

    @Override
    public void onServicesOrOutcomeAdded() {
        // Fetches the whole current state again instead of editing the panel here; onCurrentState
        // then redraws it.
        requestCurrentState();
    }

    // Next Call was accepted
    @Override
    public void onNextCallResponse(String message) {
        // Takes the visit from the reply, writes its ticket id to both ticket views, stores
        // noshowAllowed and starts the blink with a BlinkSuccessCallback, where
        // onWalkDirectResponse uses a RefreshSuccessCallback. A missing visit or field throws
        // JSONException, which is logged and leaves the panel as it was.
        try {
			JSONObject jsonResult = new JSONObject(message);	
			JSONObject jsonResponce = jsonResult.getJSONObject("visit");
			if(jsonResponce == null) return;
			Log.d("DEBUG_LOG", "onNextCallResponce -> data " + message);
			String title = jsonResponce.getString("ticketId");

			RemoteViews view = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
			view.setTextViewText(R.id.tvTicketId, title);
			view.setTextViewText(R.id.tvTicketIdLarge, title);
            noShowAllowed= jsonResponce.getBoolean("noshowAllowed");
             // blink ticket
            updateWidget(true,6,new BlinkSuccessCallback(this));
			// Posts the ticket text with all buttons hidden by updateWidget; the blink task
			// follows 500 ms later.
			notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
		} catch (JSONException e) {
			e.printStackTrace(); 
		}        
    }

	@Override
	public void onCounterCloseResponse(String message) {
		Log.d("DEBUG_LOG", "onCounterCloseResponce");
		// Returns the panel to its starting layout: empty ticket, plain icon, set profile text and
		// no buttons.
		resetWaitingFlag();
		RemoteViews view = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
        //clear ticket ID after counter close
        view.setTextViewText(R.id.tvTicketId, "");    
        view.setViewVisibility(R.id.lyoutTicketId, View.INVISIBLE);
        view.setImageViewResource(R.id.imgvAppICon, R.drawable.widget_notification_ic);
        view.setTextViewText(R.id.tvMessage, context.getString(R.string.set_profile));
        view.setViewVisibility(R.id.lyoutMessage, View.VISIBLE);
        hideAllControls(view);
        notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
        // Lets the next onWorkProfileSet/onScreenShown cycle work again after the counter closes.
        awaitingWorkProfile = true;
	}

	@Override
	public void onVisitEndResponse(String message) {
		// Clears the pending flag and the ticket and posts the panel, but leaves the buttons and
		// message as they were.
		resetWaitingFlag();
		RemoteViews view = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
        //clear ticket ID 
        view.setTextViewText(R.id.tvTicketId, "");    
        view.setViewVisibility(R.id.lyoutTicketId, View.INVISIBLE);
        view.setImageViewResource(R.id.imgvAppICon, R.drawable.widget_notification_ic);
        notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
	}

    public boolean isErrorState() {
        return errorState;
    }

    public void refreshCurrentState() {
        // Public entry point to requestCurrentState, which is package-private.
        requestCurrentState();
    }

    @Override
	public void onNoShowResponse(String message) {
		// Only clears the pending flag; the panel is not redrawn here.
		resetWaitingFlag();
	}

	/**
	 * Current user state from response
	 */
	@Override
	public void onCurrentState(String message) {    	
		// Example:
		// {"visitState":"OUTCOME_NEEDED","visit":{"ticketId":"A12","noshowAllowed":true},"userState":"SERVING"}
		// shows ticket A12 with the background icon. It then calls onScreenShown for the serve
		// screen with true, so End Visit is hidden and No Show appears if noShowButtonEnabled is
		// true. A missing key throws JSONException, which is logged after clearMessage has already
		// run.
		try {
			clearMessage();
			Log.d("DEBUG_LOG", "onCurrentState");
        	JSONObject jsonResult = new JSONObject(message);
			String visitState = jsonResult.getString("visitState");
			JSONObject jsonResponce = null;
			// getString returns the text null for a JSON null visit, so this check skips reading
			// it as an object.
			if (!jsonResult.getString("visit").equals("null")) {
				jsonResponce = jsonResult.getJSONObject("visit");
			}            
            String userState = jsonResult.getString("userState");
            if(jsonResponce != null){
				String title = jsonResponce.getString("ticketId");         
            	noShowAllowed= jsonResponce.getBoolean("noshowAllowed");
				RemoteViews view = this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews();
				view.setTextViewText(R.id.tvTicketId, title);
                view.setViewVisibility(R.id.tvTicketId, View.VISIBLE);
                view.setViewVisibility(R.id.lyoutTicketId, View.VISIBLE);
                view.setImageViewResource(R.id.imgvAppICon, R.drawable.widget_notification_bg_ic);
                notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
            }            
            // Any of these four states sets isOutcomeNeeded, which onScreenShown receives as
            // isEndVisitHidden.
            boolean isOutcomeNeeded = (visitState.equals("DELIVERED_SERVICE_NEEDED")
            		|| visitState.equals("OUTCOME_OR_DELIVERED_SERVICE_NEEDED")
            		|| visitState.equals("OUTCOME_NEEDED")
            		|| visitState.equals("OUTCOME_FOR_DELIVERED_SERVICE_NEEDED"));
            
			// userState values other than INACTIVE and SERVING leave the buttons unchanged.
			if (userState.equals("INACTIVE")) {
				onScreenShown(String.valueOf(ScreenType.CALL_SCREEN.ordinal()), isOutcomeNeeded);
			}
			if (userState.equals("SERVING")) {
				onScreenShown(String.valueOf(ScreenType.SERVE_SCREEN.ordinal()), isOutcomeNeeded);
			}
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		
	}
	
	@Override
	public void onBrandingColor(String color) {
		// color must be a colour string Color.parseColor accepts; it throws
		// IllegalArgumentException otherwise.
		this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getViews().setInt(R.id.lyoutNotification, "setBackgroundColor", Color.parseColor(color));
		notificationManagerCompat.notify(this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
    }

	/**
	 * Null until showNotification has run.
	 */
	public NotificationManagerCompat getNotificationManager() {
		return notificationManagerCompat;
	}

}
