package wear.qmatic.com.wearconnect.ui;

import android.graphics.Color;

/**
 * Paints the next button in the work profile's highlight colour, once one has come.
 */
class CallScreenColorTask implements Runnable {

    final ActivityCallScreen owner;

    CallScreenColorTask(ActivityCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String color = owner.app.getAppState().getHighlightColor();
        // No colour yet leaves the background as is; a malformed colour makes parseColor throw
        // IllegalArgumentException.
        if (color != null) {
            owner.nextContainer.setBackgroundColor(Color.parseColor(color));
        }
    }
}
