package wear.qmatic.com.wearconnect.util;

import android.os.Bundle;
import android.util.Log;

import app.wear.WearCallback;

/**
 * Logs the state of the watch's link to the phone.
 */
class WearLinkCallback implements WearCallback {

    @Override
    public void onSuspended(int i) {
        // The int is the cause as the link reports it, logged unchanged.
        Log.d("watch", "link to the phone suspended: " + i);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("watch", "link to the phone connected");
    }
}
