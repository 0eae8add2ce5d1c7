package wear.qmatic.com.wearconnect.ui;

import android.support.wearable.view.WatchViewStub;

import com.raltarel.staffapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import wear.qmatic.com.wearconnect.util.ActivityHelper;

/**
 * Sets up the clock screen once its layout is inflated: the time shows at once, and swipes on the
 * container go to the helper.
 */
class WalkLayoutListener implements WatchViewStub.OnLayoutInflatedListener {

    final ActivityWalkDirect owner;
    final ActivityHelper helper;

    WalkLayoutListener(ActivityWalkDirect owner, ActivityHelper helper) {
        this.owner = owner;
        this.helper = helper;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        stub.findViewById(R.id.container).setOnTouchListener(helper);
        owner.timeView = stub.findViewById(R.id.tv_time);
        // Setting the time here makes the clock show at once, not blank; "HH:mm" is 24-hour with
        // leading zeros, e.g. 09:05.
        owner.setTime(new SimpleDateFormat("HH:mm").format(new Date()));
    }
}
