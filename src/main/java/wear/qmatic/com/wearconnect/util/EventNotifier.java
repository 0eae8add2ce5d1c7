package wear.qmatic.com.wearconnect.util;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A clock for the screens: while started, it calls setTime with the time ("HH:mm") on its
 * listeners on the main thread at the start of every minute.
 */
public class EventNotifier {

    /** A screen that acts on visits. */
    public interface VisitActions {
    }

    private final List<ScreenCallbacks> listeners = new ArrayList<ScreenCallbacks>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MinuteTick tick = new MinuteTick(this);
    private boolean running;

    public void start() {
        // Calling start twice schedules only one tick.
        if (!running) {
            running = true;
            scheduleTick();
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void addListener(ScreenCallbacks listener) {
        // Duplicates are ignored, so a listener gets each tick once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScreenCallbacks listener) {
        listeners.remove(listener);
    }

    void onTick() {
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        // Iterates over a copy, so a listener may add or remove itself during setTime.
        for (ScreenCallbacks listener : new ArrayList<ScreenCallbacks>(listeners)) {
            listener.setTime(time);
        }
        scheduleTick();
    }

    private void scheduleTick() {
        // Delay to the next whole minute: at 12:00:45.300 the remainder is 45300, so it waits
        // 14700 ms.
        handler.postDelayed(tick, 60000 - System.currentTimeMillis() % 60000);
    }
}
