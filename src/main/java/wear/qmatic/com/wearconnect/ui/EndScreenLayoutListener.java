package wear.qmatic.com.wearconnect.ui;

import android.support.wearable.view.WatchViewStub;

import com.raltarel.staffapp.R;

import wear.qmatic.com.wearconnect.util.ActivityHelper;

/**
 * Sets up the end screen once its layout is inflated; swipes on the container go to the helper.
 */
class EndScreenLayoutListener implements WatchViewStub.OnLayoutInflatedListener {

    final ActivityEndScreen owner;
    final ActivityHelper helper;

    EndScreenLayoutListener(ActivityEndScreen owner, ActivityHelper helper) {
        this.owner = owner;
        this.helper = helper;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        // The container exists only after inflation, so swipes can be hooked only here.
        stub.findViewById(R.id.container).setOnTouchListener(helper);
        // uiActive turns true only once the views exist, and before setupLayoutOf runs.
        owner.uiActive = true;
        ActivityEndScreen.setupLayoutOf(owner, stub);
    }
}
