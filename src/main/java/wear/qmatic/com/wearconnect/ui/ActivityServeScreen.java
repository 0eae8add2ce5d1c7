/*
 * Runs the watch screen for the visit being served. It shows the ticket and customer, tracks
 * whether a delivered service or outcome still has to be set, and hands off to the call or end
 * screen. Visit details arrive either as intent extras in onCreate or as visit JSON through
 * onSessionData and onRecallNext, both of which feed loadVisit. Changes triggered by callbacks are
 * posted to the UI thread as small task objects that receive this activity. Several handlers
 * return early while isActive is false.
 */
package wear.qmatic.com.wearconnect.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.staffapp.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wear.qmatic.com.wearconnect.entity.QueueInfo;
import wear.qmatic.com.wearconnect.util.ActivityHelper;
import wear.qmatic.com.wearconnect.util.SwipeDirection;
import wear.qmatic.com.wearconnect.util.SwipeListener;
import wear.qmatic.com.wearconnect.util.WearApplication;

public class ActivityServeScreen extends WearBaseActivity implements SwipeListener {
	int visitId;
	int branchId;
	String ticketId = "";
	String customerName = "";
	boolean hasDeliveryService = false;
	/**
	 * Stays true unless extras with a branchId say otherwise, because getBoolean yields false when
	 * the key is absent.
	 */
	boolean flashTicket = true;
	TextView ticketView;
	TextView customerView;
	RelativeLayout nextContainer;
	ViewStub includeStub;
	private TextView messageView;
	private RelativeLayout messageContainer;
	private QueueInfo queueInfo;
	boolean isActive = false;
	WearApplication app;

    BroadcastReceiver timeTickReceiver;

	private final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm");

	/**
	 * Inflates call_screen into the include stub before the lookups that follow, then fills the
	 * ticket and customer views from the current fields and wires the click listeners.
	 */
	void setupViews(WatchViewStub stub) {
		includeStub = findViewById(R.id.lyt_include);
		includeStub.setLayoutResource(R.layout.call_screen);
		includeStub.inflate();

		ticketView = stub.findViewById(R.id.tv_ticket);
		ticketView.setText(ticketId);
		if (flashTicket)
			startFlashAnimation();

		customerView = stub.findViewById(R.id.tv_customer);
		customerView.setText(customerName);
		nextContainer = stub.findViewById(R.id.lyt_next_container);
		messageContainer = stub.findViewById(R.id.lyt_msg_container);
		messageView=stub.findViewById(R.id.tv_message);
		nextContainer.setOnClickListener(new NextClickListener(this));
		ImageView iv_position=stub.findViewById(R.id.iv_screen_position);
		iv_position.setBackground(getResources().getDrawable(R.drawable.pos_top));
		iv_position.setOnClickListener(new ScreenPositionClickListener(this));
		// Messages shown at setup come from shared app state (NPS pending) and from
		// hasDeliveryService, which extras may already have set.
		if(app.getAppState().isNpsPending())
			showNpsMessage(getString(R.string.nps_message));
		if(hasDeliveryService)
			showServiceMessage(getString(R.string.set_del_service));
		refreshColor();
	}
	
	/**
	 * Expects JSON shaped as {branchId, visit:{id, ticketId, parameterMap, currentVisitService}}.
	 * Any missing required key throws JSONException and falls back to the call screen with the
	 * no-customer message.
	 */
	private void loadVisit(JSONObject visitObj, boolean reset) {
		if(!isActive)
			return;
		try {
			JSONObject visit = visitObj.getJSONObject("visit");
			visitId = visit.getInt("id");
			branchId = visitObj.getInt("branchId");
			ticketId = visit.getString("ticketId");
			JSONObject parameterObj = visit.getJSONObject("parameterMap");
			// The customer name is the empty string when parameterMap has no "customers" key.
			customerName = parameterObj.has("customers") ? parameterObj.getString("customers") : "";
			JSONObject currentService = visit.getJSONObject("currentVisitService");
			boolean serviceExists = currentService.getBoolean("deliveredServiceExists");
			boolean outcomeExists = currentService.getBoolean("outcomeExists");
			JSONArray visitDeliveredServices = currentService.getJSONArray("visitDeliveredServices");
			// With org.json, a JSON null for visitOutcome equals null. Example:
			// deliveredServiceExists true, visitDeliveredServices [] and visitOutcome null sets
			// hasDeliveryService and shows the set-service message. One delivered service in the
			// array shows the normal screen instead. A missing visitOutcome key throws and opens
			// the call screen.
			if((serviceExists || outcomeExists) && visitDeliveredServices.length() == 0 && currentService.get("visitOutcome").equals(null)) {
				hasDeliveryService = true;
				showServiceMessage(getString(R.string.set_del_service));			
			} else {
				hasDeliveryService = false;
				showNormalScreen();
			} 
			// reset is true when called from onRecallNext and false from onSessionData, so
			// onVisitUpdated runs only for session data.
			runOnUiThread(new VisitLoadTask(this, reset));
			if(!reset)
				onVisitUpdated();
		} catch (JSONException e) {
			openCallScreen(true);
			e.printStackTrace();
		}
	}

	private void openCallScreen(boolean showNocustomer) {
		Intent intent = new Intent(ActivityServeScreen.this, ActivityCallScreen.class);
		if(showNocustomer)
			intent.putExtra("showNocustomerMessage", true);
		// NEW_TASK with CLEAR_TASK empties the current task, so the call screen becomes its only
		// activity and back does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	/**
	 * Swaps the next-visit container for the message container; both occupy the same spot and only
	 * one is visible at a time.
	 */
	void showMessageText(String msg) {
		if(!isActive)
			return;
		nextContainer.setVisibility(View.INVISIBLE);
		messageContainer.setVisibility(View.VISIBLE);
		messageView.setText(msg);
	}
	
	private void showServiceMessage(String msg) {
		runOnUiThread(new ShowServiceMessageTask(this, msg));
	}
	
	private void showNpsMessage(String msg) {
		runOnUiThread(new ShowNpsMessageTask(this, msg));
	}
	
	final void startFlashAnimation() {
		// Fades the ticket from transparent to opaque over 200 ms after a 20 ms offset. REVERSE
		// with repeat count 3 gives four passes (in, out, in, out), about 820 ms in total. No
		// fill-after is set, so the view returns to its normal look afterwards.
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(200); //You can manage the blinking time with this parameter
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(3);
		ticketView.startAnimation(anim);
	}
	
	private void showNormalScreen() {
		if(!isActive)
			return;
		runOnUiThread(new ShowNormalScreenTask(this));
	}
	
	final void showNextContainer() {
		if(!isActive)
			return;
		nextContainer.setVisibility(View.VISIBLE);
		messageContainer.setVisibility(View.INVISIBLE);
	}

	private void refreshColor() {
		runOnUiThread(new RefreshScreenTask(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_layout);
		app = (WearApplication) getApplication();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			ticketId = bundle.getString("ticketId");
			// The stored SwipeDirection picks the enter and exit animations that match the swipe
			// that opened this screen.
			if(bundle.containsKey("swipe_type")) {
				SwipeDirection direction = (SwipeDirection) bundle.get("swipe_type");
				switch (direction) {
				case RIGHT_TO_LEFT:
					overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
					break;
				case LEFT_TO_RIGHT:
					overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
					break;
				case BOTTOM_TO_TOP:
					overridePendingTransition(R.anim.trans_bottom_in, R.anim.trans_top_out);
					break;
				case TOP_TO_BOTTOM:
					overridePendingTransition(R.anim.trans_top_in, R.anim.trans_bottom_out);
					break;
				}
			}
			//Visit details handed over in the extras
			if(bundle.containsKey("branchId")) {
				branchId = bundle.getInt("branchId");
				visitId = bundle.getInt("visitId");
				customerName = bundle.getString("cusName");
				hasDeliveryService = bundle.getBoolean("hasDelSer");
				flashTicket=bundle.getBoolean("flashTicket");
			}			
		}
		ActivityHelper helper = new ActivityHelper(this);
		WatchViewStub stub = findViewById(R.id.watch_view_stub);
		stub.setOnLayoutInflatedListener(new ServeLayoutListener(this, helper));
	}



    @Override
    public void onStart() {
        super.onStart();

        // The receiver gets the per-minute time tick broadcast only between onStart and onStop.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregister the time tick receiver
        if (timeTickReceiver != null)
            unregisterReceiver(timeTickReceiver);
    }

	@Override
	protected void onPause() {
		super.onPause();
		app.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.activityResumed();
		// Marks the serve screen as active in the shared app state each time the activity resumes.
		app.getAppState().setServeScreenActive(true);
	}

	@Override
	public void applySettings(JSONObject colorConfig) {
		if(!isActive)
			return;
		// A missing or mistyped key aborts the rest of the try block. For example, without
		// highlightColor the voice-command setting is not applied either. super.applySettings
		// still runs afterwards.
		try {
			String color = colorConfig.getString("highlightColor");
			app.getAppState().setHighlightColor(color);
			refreshColor();
			boolean voiceCommand= colorConfig.getBoolean("isEnableVoiceCommand");
			app.setVoiceCommandEnabled(voiceCommand);
			app.updateVoiceCommand();
		} catch (JSONException e) {
			
		}
		super.applySettings(colorConfig);
	}
	
	@Override
	public void bottom2top(View view) {
		Log.d("Swipe", "swipe bottom2top " );
		if(view.getId() == R.id.container) {
			//No end screen while a delivered service still has to be set
			if(!hasDeliveryService) {
				Intent intent = new Intent(ActivityServeScreen.this, ActivityEndScreen.class);
				intent.putExtra("swipe_type", SwipeDirection.BOTTOM_TO_TOP);
				intent.putExtra("ticketId", ticketId);
				intent.putExtra("visitId", visitId);
				intent.putExtra("branchId", branchId);
				intent.putExtra("cusName", customerName);
				// Queue limits are forwarded only once onQueueUpdate has delivered them.
				if (queueInfo != null) {
					intent.putExtra("maxNoWaitingCustomers",queueInfo.maxWaitingCustomers);
					intent.putExtra("maxWaitingTime",queueInfo.maxWaitingTime);
					intent.putExtra("enabled",queueInfo.enabled);
				}
				// CLEAR_TOP removes any activities above an existing end screen instance in the
				// task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	@Override
	public void top2bottom(View view) {
		Log.d("Swipe", "swipe top2bottom " );
	}

	@Override
	public void left2right(View view) {
		Log.d("Swipe", "swipe left2right " );
		navigateBack();
	}

	@Override
	public void right2left(View view) {
		Log.d("Swipe", "swipe right2left " );
	}

	@Override
	public void onExit() {
		// Exit and visit end both return to the call screen without the no-customer message;
		// onNoCustomers passes true to show it.
		openCallScreen(false); 
	}

	@Override
	public void onVisitEnded(JSONObject data) {
		openCallScreen(false); 
	}

	@Override
	public void onNoCustomers() {
		openCallScreen(true);
	}

	@Override
	public void onServiceDelivered() {
		// Clearing the flag lets a bottom-to-top swipe open the end screen again.
		hasDeliveryService = false;
		showNormalScreen();
	}

	@Override
	public void onSessionData(JSONObject visit) {
		loadVisit(visit, false);
	}

	public void onTimeout() {
		runOnUiThread(new ResetViewTask(this));
	}

	@Override
	public void onRecallNext(JSONObject visit) {
		loadVisit(visit, true);
	}

	@Override
	public void onQueueUpdate(QueueInfo queueInfo) {
		// The queue info is stored before the isActive check, so bottom2top can forward the limits
		// even if the update arrived while the screen was inactive.
		this.queueInfo=queueInfo;
		if(!isActive)
			return;
		runOnUiThread(new UpdateTicketTask(this, queueInfo));
	}

	public void onVoiceCommand(JSONObject object) {
		if(!isActive)
			return;
		runOnUiThread(new ShowVisitTask(this, object));
	}

	@Override
	public void showMessage(String msg) {
		runOnUiThread(new ShowTextTask(this, msg));
	}

}
