/*
 * Stand-in for the Flic button SDK (a device and its companion app), which no registry serves.
 * A grabbed button. a(flags) registers it for the events named by the flags; only registered
 * events reach the receiver (c.a.a.f).
 */
package c.a.a;

import java.util.HashMap;
import java.util.Map;

public class g {

    public static final int EVENTS_UP_OR_DOWN = 4;
    public static final int EVENTS_CLICK_DOUBLE_HOLD = 8;
    public static final int EVENTS_REMOVED = 16;

    private static final Map<String, Integer> registered = new HashMap<String, Integer>();

    private final String id;

    public g(String id) {
        this.id = id;
    }

    public void a(int flags) {
        synchronized (registered) {
            registered.put(id, flags);
        }
    }

    public void stop() {
        a(0);
    }

    static boolean isRegistered(String id, int events) {
        synchronized (registered) {
            Integer flags = registered.get(id);
            return flags != null && (flags & events) != 0;
        }
    }

    public void forget() {
        synchronized (registered) {
            registered.remove(id);
        }
    }
}
