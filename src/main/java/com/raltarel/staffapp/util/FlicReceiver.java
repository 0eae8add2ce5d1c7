/*
 * Receiver for the button library's callbacks. Of its four overrides, two are empty, one only
 * logs, and the seven-argument a turns a click into a FlicMessageRouter action. That routing
 * happens only when the event is not queued and the feature is enabled in preferences.
 */
package com.raltarel.staffapp.util;

import android.content.Context;
import android.util.Log;

public class FlicReceiver extends c.a.a.f {

    @Override
    protected void a(Context context)
    {
        // Nothing to do here
    }

    @Override
    public void c(Context context, c.a.a.g button, boolean wasQueued, int timeDiff, boolean isUp, boolean isDown)
    {
        // Nothing to do here
    }

    @Override
    public void a(Context context, c.a.a.g button)
    {
        Log.i("FlicTest","FlicReceiver | onButtonUpOrDown | Button removed");
    }

    @Override
    public void a(Context context, c.a.a.g button, boolean wasQueued, int timeDiff, boolean isSingleClick, boolean isDoubleClick, boolean isHold)
    {
        FlicMessageRouter router = FlicMessageRouter.getInstance(context);

        // The flags are tested in the order single, double, hold. If several are true, only the
        // first takes effect; if none is true, only "Unknown click" is logged.
        if (!wasQueued && router.getApplication().getPreferences().isFlicEnabled()) {
            String clickType = "";

            if (isSingleClick) {
                router.onCallNextPressed();
                clickType = "Single Click";
            } else if (isDoubleClick) {
                router.onWalkDirectPressed();
                clickType = "Double Click";
            } else if (isHold) {
                router.onEndVisitPressed();
                clickType = "Hold";
            } else {
                clickType = "Unknown click";
            }

            Log.i("FlicTest","FlicReceiver | onButtonUpOrDown | " + clickType);
        }
    }

}
