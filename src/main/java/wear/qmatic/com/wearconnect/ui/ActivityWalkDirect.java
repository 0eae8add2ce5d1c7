/*
 * Shows a time screen on the watch. While resumed, the activity is registered as a listener on the
 * application's event notifier, and setTime writes the time it receives into timeView. onResume
 * starts the notifier and then adds this listener; onPause removes the listener and then stops the
 * notifier. A top-to-bottom swipe on the container opens the end screen, and the other swipes do
 * nothing.
 */
package wear.qmatic.com.wearconnect.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.raltarel.staffapp.R;

import wear.qmatic.com.wearconnect.util.ActivityHelper;
import wear.qmatic.com.wearconnect.util.ScreenCallbacks;
import wear.qmatic.com.wearconnect.util.SwipeDirection;
import wear.qmatic.com.wearconnect.util.SwipeListener;
import wear.qmatic.com.wearconnect.util.WearApplication;

public class ActivityWalkDirect extends Activity implements SwipeListener, ScreenCallbacks{
	TextView timeView;
	WearApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_layout);
		application = (WearApplication) getApplication();
		ActivityHelper helper = new ActivityHelper(this);
		WatchViewStub stub = findViewById(R.id.watch_view_stub);
		stub.setOnLayoutInflatedListener(new WalkLayoutListener(this, helper));

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		application.getEventNotifier().removeListener(this);
		application.getEventNotifier().stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		application.getEventNotifier().start();
		application.getEventNotifier().addListener(this);
	}

    @Override
    public void setTime(String time) {
        // setTime may arrive before timeView has been set; in that case the time is dropped.
        if(timeView != null)
            timeView.setText(time);
    }

    @Override
	public void top2bottom(View view) {
		Log.d("Swipe", "swipe top2bottom " );
		if(view.getId() == R.id.container) {
			// Only the swipe direction is passed; no visit or ticket extras go to the end screen
			// from here.
			Intent intent = new Intent(ActivityWalkDirect.this, ActivityEndScreen.class);
			intent.putExtra("swipe_type", SwipeDirection.TOP_TO_BOTTOM);
			startActivity(intent);
		}
	}

	@Override
	public void left2right(View view) {
	}

	@Override
	public void right2left(View view) {
	}

	@Override
	public void bottom2top(View view) {
	}
}
