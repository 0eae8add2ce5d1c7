package wear.qmatic.com.wearconnect.ui;

import android.support.wearable.view.WatchViewStub;

import com.raltarel.staffapp.R;

import wear.qmatic.com.wearconnect.util.ActivityHelper;

/**
 * Sets up the serve screen once its layout is inflated; from then on the screen takes visit
 * updates, and swipes on the container go to the helper.
 */
class ServeLayoutListener implements WatchViewStub.OnLayoutInflatedListener {

    final ActivityServeScreen owner;
    final ActivityHelper helper;

    ServeLayoutListener(ActivityServeScreen owner, ActivityHelper helper) {
        this.owner = owner;
        this.helper = helper;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        // Swipes on the container are hooked before any other setup.
        stub.findViewById(R.id.container).setOnTouchListener(helper);
        // isActive turns true only once the views exist, and before setupViews runs.
        owner.isActive = true;
        owner.setupViews(stub);
    }
}
