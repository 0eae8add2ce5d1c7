/*
 * Singleton that relays staff requests and their responses. Outgoing requests go through a
 * MessageHandler. Responses arrive through the MessageRelay callbacks and reach the WidgetNotifier
 * delegate only after activate() and before deactivate(). A busy flag lets only one call-next or
 * walk-direct request out until a response or another request unlocks it. After each activation,
 * the first current-state response loads the service point instead of being forwarded.
 */
package com.raltarel.staffapp.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.communication.MessageHandler;
import com.raltarel.staffapp.communication.MessageRelay;
import com.raltarel.staffapp.communication.ServicePointClient;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffController implements ButtonStateListener,
		MessageRelay {

	/**
	 * Set when requestWalkDirect or requestCallNext sends a request; shared across all instances
	 * because it is static.
	 */
	static boolean pending = false;
	
	/**
	 * scheduleAppLaunch casts this to WidgetNotifier, so it must keep the object the constructor
	 * assigns.
	 */
	private StaffCallbacks delegate;
	private MessageRelay messageHandler = new MessageHandler();

	private boolean started = false;
	private String screenCode = "";
	private boolean active = false;
	private boolean branchInfoPending = true;
	private String branchId;
	private String servicePointId;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the singleton, so
	 * delayed runnables run there.
	 */
	Handler handler = new Handler();
	ServicePointClient branchLoader = null;
	Context context = null;

	StaffApplication application;

	private StaffController(Context context) {
		delegate = WidgetNotifier.getInstance(context);
		this.context = context;
		branchLoader = new ServicePointClient(context);
	}

	private static StaffController instance;

	/**
	 * The context is used only by the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static StaffController getInstance(Context context) {
		if (instance == null) {
			instance = new StaffController(context);
		}
		return instance;
	}
	
	/**
	 * While true, requestWalkDirect and requestCallNext send nothing, so a second request cannot go
	 * out until a response or relay call unlocks.
	 */
	private boolean busy = false;
	
	private void lock(){
		busy = true;
	}
	
	private void unlock(){
		busy = false;
	}
	
	@Override
	public void onNoCustomerResponse() {
		if (active){
			unlock();
			delegate.onNoCustomerResponse();
			// Unlocks before notifying, then queues a RefreshRunnable for this controller 2000 ms
			// later.
			handler.postDelayed(new RefreshRunnable(this), 2000);
		}
	}
	
	public void setApplication(StaffApplication context){
		this.application = context;
	}

	@Override
	public void onWalkDirectResponse(String name) {
		if (active)
			delegate.onWalkDirectResponse(name);
	}

	@Override
	public void onScreenShown(String screenCode, boolean isEndVisitHidden) {
		this.screenCode = new String(screenCode);
		// Integer.decode also accepts hex or octal forms and throws on non-numeric text. For
		// example, "0" matches CALL_SCREEN and is forwarded if a request is outstanding, while "1"
		// (SERVE_SCREEN) is not.
		if (Integer.decode(this.screenCode).intValue() == ScreenType.CALL_SCREEN
				.ordinal()
				&& (pending || FlicMessageRouter.awaitingResponse) && active) {
			delegate.onScreenShown(screenCode,
					isEndVisitHidden);
		}
	}

	@Override
	public void clearButtons() {
    	scheduleAppLaunch();
	}
	

	@Override
	public void onWorkProfileSet(String name) {
		if (active)
			delegate.onWorkProfileSet(name);
	}

	@Override
	public void onMessageTextReceived(String name, boolean visit) {
		if (active){
			unlock();
			delegate.onMessageTextReceived(name, visit);
		}
	}

	@Override
	public void onServicesOrOutcomeAdded() {
		if (active){
			unlock();
			// This is the only callback that checks the delegate for null before using it.
			if (delegate != null)
				delegate.onServicesOrOutcomeAdded();
		}
	}

	@Override
	public void onNextCallResponse(String name) {
		if (active)
			delegate.onNextCallResponse(name);
	}

	@Override
	public void requestBrandingColor() {
		messageHandler.requestBrandingColor();
	}

	@Override
	public void onCounterCloseResponse(String name) {
		if (active)
			delegate.onCounterCloseResponse(name);
	}

	@Override
	public void requestWalkDirect() {
		// While busy, a repeated tap sends nothing and is not queued.
		if (!busy) {
			messageHandler.requestWalkDirect();
			lock();
			pending = true;
		}
	}

	@Override
	public void onVisitEndResponse(String name) {
		if (active){
			delegate.onVisitEndResponse(name);
			// After a visit ends, a fresh state is requested so the delegate sees the new counter
			// state.
			requestCurrentState();
		}
	}

	@Override
	public void requestCurrentState() {
		messageHandler.requestCurrentState();
	}

	@Override
	public void onNoShowResponse(String name) {
		if (active){
			delegate.onNoShowResponse(name);
			requestCurrentState();
			Log.d("DEBUG_LOG", "onNoShowResponce");
		}
	}

	@Override
	public void requestNpsCheck() {
	}

	@Override
	public void onCurrentState(String txt) {
		if (active){
			unlock();
			try {
				// For {"branchId":12,"servicePointId":3} the ids become "12" and "3". If parsing
				// fails, the previous ids, or null at first, are used below.
				JSONObject object = new JSONObject(txt);
				branchId = String.valueOf(object.getInt("branchId"));
				servicePointId = String.valueOf(object.getInt("servicePointId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The first response after activation only loads the service point
			if(branchInfoPending){
				branchLoader.loadServicePoint(branchId, servicePointId);
				
				branchInfoPending = false;
			}else{

				delegate.onCurrentState(txt);
			}
		}
	}

	@Override
	public void requestNoShow() {
		// Unlike call-next, this unlocks before sending and ignores the busy flag.
		unlock();
		messageHandler.requestNoShow();
	}

	@Override
	public void onBrandingColor(String name) {
		delegate.onBrandingColor(name);
	}

	@Override
	public void requestCloseCounter() {
		unlock();
		messageHandler.requestCloseCounter();
	}

	public void scheduleAppLaunch() {
		boolean errorState;
		unlock();
		errorState = ((WidgetNotifier)delegate).isErrorState();
		int delay = 0;
		if(errorState){
			// In the error state the launch is delayed by one second; otherwise it is posted with
			// no delay.
			delay = 1000;
		}
		handler.postDelayed(new BackgroundLaunchRunnable(this, errorState), delay);
	}

	@Override
	public void requestEndVisit() {
		unlock();
		messageHandler.requestEndVisit();
	}
	
	@Override
	public void requestCallNext(){
		if(!busy){
			messageHandler.requestCallNext();
			lock();
			pending = true;
		}
	}
	public void activate(){
		active = true;
		// Re-arming this makes the next current-state response load the service point again.
		branchInfoPending = true;
	}
	
	public void onTicketBlinkComplete(){
		Log.d("DEBUG_LOG", "onTicketIdBlinkComplete");
		unlock();
		messageHandler.requestNpsCheck();
	}
	
	public void deactivate(){
		unlock();
		// Clearing busy here means a later activate starts with requests enabled, while responses
		// are dropped until then.
		active = false;
	}

}
