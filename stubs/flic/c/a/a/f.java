/*
 * Stand-in for the Flic button SDK (a device and its companion app), which no registry serves.
 * Receives the companion app's broadcasts (action ACTION_BUTTON_EVENT) and calls the override for
 * the event: EXTRA_EVENT is one of EVENT_*, EXTRA_BUTTON the button id, EXTRA_QUEUED and
 * EXTRA_TIME_DIFF the delivery, EXTRA_UP the button state, EXTRA_CLICK one of CLICK_*.
 */
package c.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns each ACTION_BUTTON_EVENT broadcast into one of the empty overridable callbacks. A ready
 * event always gets through, but the other events get through only if the button's flags in g
 * include that event. A removal forgets the button before its callback, so later events for that
 * id are dropped until it registers again.
 */
public abstract class f extends BroadcastReceiver {

    public static final String ACTION_BUTTON_EVENT = "flic.lib.action.BUTTON_EVENT";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_BUTTON = "button";
    public static final String EXTRA_QUEUED = "wasQueued";
    public static final String EXTRA_TIME_DIFF = "timeDiff";
    public static final String EXTRA_UP = "up";
    public static final String EXTRA_CLICK = "click";

    public static final String EVENT_READY = "ready";
    public static final String EVENT_UP_OR_DOWN = "upOrDown";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_REMOVED = "removed";

    public static final String CLICK_SINGLE = "single";
    public static final String CLICK_DOUBLE = "double";
    public static final String CLICK_HOLD = "hold";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_BUTTON_EVENT.equals(intent.getAction())) {
            return;
        }
        String event = intent.getStringExtra(EXTRA_EVENT);
        String id = intent.getStringExtra(EXTRA_BUTTON);
        boolean wasQueued = intent.getBooleanExtra(EXTRA_QUEUED, false);
        int timeDiff = intent.getIntExtra(EXTRA_TIME_DIFF, 0);

        if (EVENT_READY.equals(event)) {
            a(context);
        } else if (EVENT_UP_OR_DOWN.equals(event) && g.isRegistered(id, g.EVENTS_UP_OR_DOWN)) {
            boolean up = intent.getBooleanExtra(EXTRA_UP, false);
            c(context, new g(id), wasQueued, timeDiff, up, !up);
        } else if (EVENT_CLICK.equals(event) && g.isRegistered(id, g.EVENTS_CLICK_DOUBLE_HOLD)) {
            String click = intent.getStringExtra(EXTRA_CLICK);
            a(context, new g(id), wasQueued, timeDiff,
                    CLICK_SINGLE.equals(click), CLICK_DOUBLE.equals(click), CLICK_HOLD.equals(click));
        } else if (EVENT_REMOVED.equals(event) && g.isRegistered(id, g.EVENTS_REMOVED)) {
            g button = new g(id);
            button.forget();
            a(context, button);
        }
    }

    protected void a(Context context) {
    }

    public void c(Context context, g button, boolean wasQueued, int timeDiff, boolean isUp, boolean isDown) {
    }

    public void a(Context context, g button) {
    }

    public void a(Context context, g button, boolean wasQueued, int timeDiff, boolean isSingleClick,
            boolean isDoubleClick, boolean isHold) {
    }
}
