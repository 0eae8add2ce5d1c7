package wear.qmatic.com.wearconnect.ui;

import android.support.wearable.view.WatchViewStub;

import com.raltarel.staffapp.R;

import wear.qmatic.com.wearconnect.util.ActivityHelper;

/**
 * Sets up the call screen once its layout is inflated; swipes on the container go to the helper.
 */
class CallScreenLayoutListener implements WatchViewStub.OnLayoutInflatedListener {

    final ActivityCallScreen owner;
    final ActivityHelper helper;

    CallScreenLayoutListener(ActivityCallScreen owner, ActivityHelper helper) {
        this.owner = owner;
        this.helper = helper;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        // Views exist only after inflation, so both the touch hook and the setup have to wait for
        // this callback.
        stub.findViewById(R.id.container).setOnTouchListener(helper);
        ActivityCallScreen.setupLayoutOf(owner, stub);
    }
}
