/*
 * Shows an error message from the launching intent, and the extras present decide whether back is
 * allowed, where the back button leads and whether the task moves to the background. On create the
 * page registers itself with the application as the primary or, for server errors, the secondary
 * error page, schedules a one-time reconnect task and listens for the SHOW_RECONNECT broadcast.
 * onDestroy undoes each of these and resets the widget error state.
 */
package com.raltarel.staffapp.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.notification.ActionSource;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.service.NetworkChangeListener;
import com.raltarel.staffapp.service.NetworkMonitor;
import com.raltarel.staffapp.system.CallbackMarker;
import com.raltarel.staffapp.util.FlicNotificationHandler;
import com.raltarel.staffapp.util.StaffController;
import com.raltarel.staffapp.util.WidgetNotifier;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityErrorPage extends ActivityMain implements NetworkChangeListener {

	/**
	 * onCreate sets the flags below only from whether each extra is present; the extras' values
	 * are not read.
	 */
	boolean networkError = false;
	boolean serverError = false;
	boolean loadBackground = false;
	boolean backHide = false;
	boolean redirectToUserSettings = false;
	boolean blockNetworkChanges = false; // Block all network changes
	Button reconnectButton = null;
	Handler handler = new Handler();
	Timer reconnectTimer;
	CallbackMarker connectionHelper = null;
	NetworkMonitor service;

	private BroadcastReceiver reconnectReceiver = new ErrorPageReceiver(this);

	private void cancelReconnectTimer() {
		if (reconnectTimer != null) {
			reconnectTimer.cancel();
		}
	}

	private void finishWithCancelled() {

		setResult(RESULT_CANCELED, new Intent());
		finish();

	}
	
	/**
	 * Fires on the timer thread, so the work is posted to the UI thread through runOnUiThread.
	 */
	class ReconnectTask extends TimerTask {
		final ActivityErrorPage errorPage = ActivityErrorPage.this;

		private ReconnectTask() {
		}

		@Override
		public void run() {
			ActivityErrorPage.this.runOnUiThread(new ErrorPageRunnable(this));
		}

	}

	@Override
	public void openSettings() {
		Intent intent = new Intent(this, ActivitySettings.class);
		// NEW_TASK with CLEAR_TASK drops every activity in the current task, this page included,
		// so settings becomes the root and back cannot return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	public void cancelFlicNotifications() {
		if ((FlicNotificationHandler.getNotificationManager()) != null) {
			FlicNotificationHandler.getNotificationManager().cancel(NotificationEvent.FLIC.getId());
			FlicNotificationHandler.getNotificationManager().cancel(NotificationEvent.PING_STOPPED.getId());
		}
	}
	
	public void openLoginFromErrorPage() {
		Intent intent = new Intent(this, ActivityLogin.class);
		// ActivityLogin reads this extra into openedFromErrorPage, which stops its next onResume
		// from auto-logging in.
		intent.putExtra("isOpnFrmErrorPage", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	@Override
	public void onNetworkChanged(boolean wifi, boolean mobile, boolean ethernet) {
		
	}

	void showReconnectButton(Intent intent) {
		if (intent.getAction().equalsIgnoreCase("com.raltarel.ping.SHOW_RECONNECT")) {
			reconnectButton.setVisibility(View.VISIBLE);
		}
	}

	// METHODS FROM XML ============================================================

	public void backClick(View view) {
		app.alertsSilenced = false;
		// The global block is lifted only by a page started with blockAllOtherNetworkChanges.
		if (blockNetworkChanges) app.networkChangesBlocked = false;
		// A network error wins over redirectToUserSettings; with neither, the page closes with
		// RESULT_CANCELED.
		if (networkError) {
			openSettings();
		} else if (redirectToUserSettings) {
			openLoginFromErrorPage();
		} else {
			finishWithCancelled();
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing on network or server errors, so the user must use the page's own
		// buttons.
		if (!networkError && !serverError) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_screen);
		service = app.getConnectionService(this);
		TextView title = findViewById(R.id.tv_err_title);
		TextView tvError = findViewById(R.id.tv_error);
		Button backBtn = findViewById(R.id.btnCancel);
		reconnectButton = findViewById(R.id.btnRcnt);
		String msg = getIntent().getStringExtra("error_msg");
		networkError = getIntent().hasExtra("networkError");
		serverError = getIntent().hasExtra("serverError");
		blockNetworkChanges = getIntent().hasExtra("blockAllOtherNetworkChanges");
		backHide = getIntent().hasExtra("backHide");
		loadBackground = getIntent().hasExtra("load_bg");
		ActivityWebLoader.isLoading = false;
		redirectToUserSettings = getIntent().hasExtra("redirectToUserSettings");
		tvError.setText(msg);
		if (loadBackground) {
			moveTaskToBack(true);
		}

        // The title depends on which origin started the failing action: SYSTEM gives
        // system_settings, and anything else, such as the USER origin that
        // ActivityLogin.submitLogin sets, gives user_settings.
        title.setText(getString(ActionSource.SYSTEM.name().equalsIgnoreCase(app.getErrorOrigin().name()) ? R.string.system_settings : R.string.user_settings));

		// Server errors take the secondary slot, leaving any primary error page registered.
		if (serverError) {
			app.setSecondaryErrorPage(this);
		} else {
			app.setErrorPage(this);
		}
		if (backHide) {
			backBtn.setVisibility(View.GONE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
		}
		if (networkError) StaffController.getInstance(getApplicationContext()).onMessageTextReceived("3", true);
		// The delay 60 * 60 * 1000 works out to 3,600,000 ms and the task runs once; onDestroy
		// cancels it if the page closes first.
		reconnectTimer = new Timer();
		// Run the reconnect task after 60 minutes
		reconnectTimer.schedule(new ReconnectTask(), 60 * 60 * 1000);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.raltarel.ping.SHOW_RECONNECT");
		registerReceiver(reconnectReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelReconnectTimer();
		unregisterReceiver(reconnectReceiver);
		cancelFlicNotifications();
		// Only the slot this page registered in is cleared.
		if (app.getErrorPage() == this) app.setErrorPage(null);
		if (app.getSecondaryErrorPage() == this) app.setSecondaryErrorPage(null);
		WidgetNotifier.getInstance(getApplicationContext()).setErrorState(false);
		WidgetNotifier.getInstance(getApplicationContext()).refreshCurrentState();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the page, so a loader opened elsewhere is closed and Flic alerts
		// stay cleared while the error shows.
		app.closeProgressLoader();
		cancelFlicNotifications();
	}

	public void reconnectClick(View view) {
		Log.d("ReconnectClicked", "================> RECONNECT CLICKED");
		// Restarts the connection watcher with the stored ping delay and duration, then hides the
		// button until another SHOW_RECONNECT broadcast.
		app.startConnectionWatcher(app.getConWatcher(), app.getPreferences().getPingDelay(), -1, app.getPreferences().getPingDuration());
		reconnectButton.setVisibility(View.GONE);
	}

}
